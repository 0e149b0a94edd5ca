/*
 * Backs the reservation screen: it keeps the picked start time, duration and members, and turns
 * them into a reservation request. attachView subscribes chooseMembersListener to the
 * member-choice event and detachView unsubscribes it, so the two must be called in pairs; while
 * attached, each confirmed choice replaces memberList. addFixedMeetingRooms and appointRoom show
 * the loading dialog first; they and getRoomSetting hand the network work to the same-named
 * functions of the reservation package on a GlobalScope coroutine.
 */
package app.meeting.invite

import androidx.lifecycle.Observer
import app.common.DateUtils
import app.common.KeyValueStore
import app.rtc.RtcEngine
import app.ui.BaseView
import cn.meldenia.netprotocol.basicDataStructure.JNIAllMeetingRooms
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo
import com.ralterio.meeting.base.entity.SudiMeetingRoom
import com.ralterio.meeting.meeting.reservation.addFixedMeetingRooms
import com.ralterio.meeting.meeting.reservation.appointRoom
import com.ralterio.meeting.meeting.reservation.getRoomSetting as loadRoomSetting
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import cn.meldenia.netprotocol.JNIAppointRoomInfo
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnConfirmChooseMembers
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.meeting.R

class ReservationPresenter : BasePresenter<ReservationView>() {
    /**
     * The picked duration parts; appointRoom sends durationHours * 60 + durationMinutes, so the
     * defaults give 60 minutes and 1 hour 30 minutes gives 90.
     */
    @JvmField var durationMinutes: Int = 0
    @JvmField var startTime: String? = null
    private var selectMembers: ArrayList<JNIOrgMemberInfo>? = null
    @JvmField var durationHours = 1

    /**
     * Reused by every appointRoom call, so fields set by an earlier request stay unless they are
     * overwritten.
     */
    var appointRoomInfo = JNIAppointRoomInfo()
    var memberList = ArrayList<JNIOrgMemberInfo>()

    override fun detachView() {
        this.view = null
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onConfirmChooseMembers()
            .removeObserver(chooseMembersListener)
    }

    override fun attachView(view: BaseView) {
        super.attachView(view)
        // observeForever has no lifecycle owner, so the listener stays subscribed, and holds this
        // presenter, until detachView removes it.
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onConfirmChooseMembers()
            .observeForever(chooseMembersListener)
    }

    private val chooseMembersListener = object : Observer<OnConfirmChooseMembers> {
        override fun onChanged(selectData: OnConfirmChooseMembers?) {
            // Replaces the previous selection rather than adding to it; a null event leaves both
            // lists empty.
            if (selectMembers == null) {
                selectMembers = ArrayList()
            }
            selectMembers?.clear()
            selectData?.members?.let { selectMembers?.addAll(it) }

            val contacts = ArrayList<JNIOrgMemberInfo>()
            selectMembers?.let { contacts.addAll(it) }
            memberList.clear()

            // An empty choice clears memberList and shows no count; a choice of three members
            // shows the count string filled with 3.
            if (contacts.isNotEmpty()) {
                memberList.addAll(contacts)
                val personNumber = view?.getActivityContext()?.resources?.getString(R.string.str_person_number, contacts.size)
                personNumber?.let {
                    view?.showMessage(it)
                }
            }
        }
    }

    /**
     * The rooms the reservation may take: the personal room and a random number first, then the
     * company's fixed rooms, which the background step appends.
     */
    fun addFixedMeetingRooms() {
        view?.showDialogOnUi()
        val rooms = ArrayList<SudiMeetingRoom>()
        val context = view?.getActivityContext()
        // Reads only the room value already cached for the logged-in account; with none cached,
        // rooms starts empty and only the fixed rooms get added.
        RtcEngine.getInstance().getMeetingRoom(KeyValueStore.instance.getString("login_account", "")).value?.let {
            // Type 1 puts the personal room first; the random-number entry always follows, with
            // type 0 and an empty id, and reuses the account room's capacity and other fields.
            if (it.type == 1) rooms.add(SudiMeetingRoom(it.type, it.id, context?.getString(R.string.base_str_personal_meeting_id),
                it.status, it.capacity, it.shortNum, it.expiredDate, it.roomIcon, false))
            rooms.add(SudiMeetingRoom(0, "", context?.getString(R.string.base_str_random_meeting_id),
                0, it.capacity, it.shortNum, it.expiredDate, it.roomIcon, false))
        }
        val infoIn = JNIDataPageInfo().apply { pageSize = 20; pageNum = 1; upToAll = true }
        // Four arguments select the imported top-level function, not this method; it appends the
        // fixed rooms to rooms in the background.
        GlobalScope.launch { addFixedMeetingRooms(infoIn, JNIAllMeetingRooms(), JNIDataPageInfo(), rooms) }
    }

    fun getRoomSetting() {
        // The import alias keeps this call from resolving to this method itself.
        GlobalScope.launch { loadRoomSetting() }
    }

    /**
     * The start time is the picked "yyyy-MM-dd HH:mm" and the duration the picked hours and minutes.
     */
    fun appointRoom(subject: String, pwd: String) {
        view?.showDialogOnUi()
        appointRoomInfo.roomInfo.subject = subject
        appointRoomInfo.roomInfo.password = pwd
        // When parsing gives null, createTimeMs keeps whatever value it held before.
        DateUtils.parseDate(startTime, "yyyy-MM-dd HH:mm")?.let { appointRoomInfo.roomInfo.createTimeMs = it.time }
        appointRoomInfo.roomInfo.duration = durationHours * 60 + durationMinutes
        // The one-argument call resolves to the imported appointRoom, not to this method.
        GlobalScope.launch { appointRoom(appointRoomInfo) }
    }
}
