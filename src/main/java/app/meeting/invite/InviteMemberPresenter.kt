package app.meeting.invite

import androidx.lifecycle.Observer
import cn.meldenia.netprotocol.JNIAppointRoomInfo
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnConfirmChooseMembers
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.meeting.R

class InviteMemberPresenter : BasePresenter<ReservationView>() {
    private var selectMode: Int = 0
    var keywords: String? = null
    private var selectMembers: ArrayList<JNIOrgMemberInfo>? = null
    var pageIndex = 1

    var appointRoomInfo = JNIAppointRoomInfo()
    var newMembers = ArrayList<JNIOrgMemberInfo>()

    override fun detachView() {
        this.view = null
        // The listener was registered with observeForever in attachView, so it must be removed
        // here. Otherwise it keeps receiving events after the view is gone and keeps this
        // presenter reachable.
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onConfirmChooseMembers()
            .removeObserver(chooseMembersListener)
    }

    override fun attachView(view: ReservationView) {
        super.attachView(view)
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onConfirmChooseMembers()
            .observeForever(chooseMembersListener)
    }

    private val chooseMembersListener = object : Observer<OnConfirmChooseMembers?> {
        override fun onChanged(selectData: OnConfirmChooseMembers?) {
            if (selectMembers == null) {
                selectMembers = ArrayList()
            }
            // Each event replaces the earlier selection instead of adding to it. A null event or a
            // null member list leaves both lists empty.
            selectMembers?.clear()
            selectData?.members?.let { selectMembers?.addAll(it) }

            val contacts = ArrayList<JNIOrgMemberInfo>()
            selectMembers?.let { contacts.addAll(it) }
            newMembers.clear()

            if (contacts.isNotEmpty()) {
                newMembers.addAll(contacts)
                // The count is shown only for a non-empty selection. For example, three members
                // formats str_person_number with 3.
                val personNumber = view?.context?.resources?.getString(R.string.str_person_number, contacts.size)
                personNumber?.let {
                    view?.showMessage(it)
                }
            }
        }
    }
}
