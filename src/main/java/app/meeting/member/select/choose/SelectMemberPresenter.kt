/*
 * Shows the selected-member list on the attached view by forwarding each list posted to the
 * LiveDataBus selected-members channel to showOrgList. attachView subscribes the observer via
 * observeStickyForever, and detachView clears the view and removes that same observer.
 */
package app.meeting.member.select.choose

import app.ui.BaseView
import com.ralterio.meeting.base.entity.OrgInfo
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BasePresenter
import androidx.lifecycle.Observer

open class SelectMemberPresenter : BasePresenter<OrgSelectView>() {
    override fun attachView(view: BaseView) {
        super.attachView(view)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
            .onSelectMembers().observeStickyForever(observer)
    }


    override fun detachView() {
        this.view = null
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
            .onSelectMembers().removeObserver(observer)
    }

    /**
     * One instance is shared by registration and removeObserver, so removal finds the registered
     * observer; the view check skips updates arriving after detach.
     */
    val observer = object : Observer<ArrayList<OrgInfo>> {
        override fun onChanged(value: ArrayList<OrgInfo>?) {
            view?.showOrgList(value)
        }
    }
}
