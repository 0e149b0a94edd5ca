/*
 * A presenter that keeps the participant list of an appointment in step with the members chosen
 * elsewhere in the app. attachView subscribes membersCallback to the OnConfirmChooseMembers event
 * on LiveDataBus, and detachView unsubscribes it. Each event replaces selectedMembers, members and
 * roomInfo's participant list, then updates the member-count label on the view. Loading and saving
 * the appointment go to helper objects that receive this presenter.
 */
package app.meeting.participant

import androidx.lifecycle.Observer
import app.ui.BaseView
import cn.meldenia.netprotocol.JNIAppointParticipantInfo
import cn.meldenia.netprotocol.JNIAppointRoomInfo
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnConfirmChooseMembers
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.detail.modify.ModifyDetailDoModify
import com.ralterio.meeting.meeting.detail.modify.ModifyDetailGetAppointDetail

class ParticipantPresenter : BasePresenter<ModifyDetailView>() {

    @JvmField var roomInfo: JNIAppointRoomInfo? = null
    val members = arrayListOf<JNIOrgMemberInfo>()
    var selectedMembers: ArrayList<JNIOrgMemberInfo>? = null


    /**
     * Example: an event with 3 members leaves 3 entries in selectedMembers and members, puts 3
     * participant records into roomInfo, and formats the label with 3. With a null or empty event
     * both lists end up empty, while roomInfo and the label keep their old values.
     */
    val membersCallback = object : Observer<OnConfirmChooseMembers> {
        override fun onChanged(bean: OnConfirmChooseMembers?) {
            if (selectedMembers == null) {
                selectedMembers = arrayListOf()
            }
            selectedMembers?.clear()
            bean?.members?.let {
                selectedMembers?.addAll(it)
            }

            // members is filled from this copy, so it holds the same entries as selectedMembers
            // but is a separate list.
            val tmpList = arrayListOf<JNIOrgMemberInfo>()
            selectedMembers?.let { tmpList.addAll(it) }

            members.clear()
            members.addAll(tmpList)

            if (members.isNotEmpty()) {
                val participants = arrayListOf<JNIAppointParticipantInfo>()
                for (member in members) {
                    // Copies each chosen member's id, name, org and icon into a participant
                    // record.
                    val participant = JNIAppointParticipantInfo().apply {
                        account = member.uuid
                        nickName = member.name
                        orgId = member.orgId
                        userIcon = member.userIcon
                    }
                    participants.add(participant)
                }
                roomInfo?.participantInfoArrayList?.clear()
                roomInfo?.participantInfoArrayList?.addAll(participants)
                // The member count label shows the chosen count and is skipped once the view is
                // detached.
                view?.getActivityContext()?.resources?.getString(R.string.str_person_number, tmpList.size)?.let { it1 ->
                    view?.showMemberCount(it1)
                }

            }
        }
    }

    override fun attachView(view: BaseView) {
        super.attachView(view)
        // observeForever is not tied to any lifecycle, so the observer stays registered until
        // detachView removes it.
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onConfirmChooseMembers().observeForever(membersCallback)
    }

    override fun detachView() {
        // Clearing view makes later events skip the label update. Removing the observer stops
        // events from reaching a presenter that is no longer attached.
        this.view = null
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onConfirmChooseMembers().removeObserver(membersCallback)
    }

    suspend fun getAppointDetail(ruid: String?) = ModifyDetailGetAppointDetail(this, ruid).run()

    suspend fun doModify() = ModifyDetailDoModify(this).run()
}
