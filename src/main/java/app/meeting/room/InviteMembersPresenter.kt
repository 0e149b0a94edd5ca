package app.meeting.room

import app.ui.BaseView
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnConfirmChooseMembers
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BasePresenter
import androidx.lifecycle.Observer

/**
 * Keeps the latest member selection delivered through OnConfirmChooseMembers while a view is
 * attached.
 */
class InviteMembersPresenter : BasePresenter<RoomInfoCallback>() {

    var selectedMembers: ArrayList<JNIOrgMemberInfo>? = null

    override fun detachView() {
        // The observer reaches the view only through ?., so an event after this point updates the
        // list but skips refresh.
        view = null
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onConfirmChooseMembers().removeObserver(memberObserver)
    }

    override fun attachView(view: BaseView) {
        super.attachView(view)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onConfirmChooseMembers().observeForever(memberObserver)
    }

    /**
     * Built at construction, so the same instance is passed to observeForever on attach and to
     * removeObserver on detach. Each event replaces the list rather than appending; a null event
     * or null members leaves it empty.
     */
    private val memberObserver = Observer<OnConfirmChooseMembers> { t ->
        if (selectedMembers == null) selectedMembers = arrayListOf()
        selectedMembers?.clear()
        t?.members?.let { selectedMembers?.addAll(it) }
        view?.refresh()
    }
}
