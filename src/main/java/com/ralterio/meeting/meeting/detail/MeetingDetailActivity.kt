/*
 * Shows the details of one reserved meeting and lets the user join, copy, modify, cancel or delete
 * it, or change its participants. Loading starts with presenter.getDetail(meetingRuid), and the
 * presenter answers through showRoomInfo, showMembers, setRoomStatus and close, so view work in
 * those callbacks is wrapped in runOnUiThread. showRoomInfo is the main sink: it stores
 * appointRoomInfo, derives meetingStatus and isCreator, fills the header views, rebuilds members
 * and selectedMembers from the participant list and binds them to the grid adapter. Screens opened
 * for a result lead to a fresh getDetail on RESULT_OK, so the page redraws from new presenter
 * data.
 */
package com.ralterio.meeting.meeting.detail

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager

import app.history.MeetingHistory
import app.common.DateUtils
import app.common.DialogHelper
import app.common.KeyValueStore
import app.avatar.AvatarLoader
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.gyf.immersionbar.ImmersionBar
import pub.devrel.easypermissions.EasyPermissions
import app.common.ScreenUtil
import app.common.ToastUtil
import e.a.a.b.meetingdetail.AutoCancelRunnable
import e.a.a.b.meetingdetail.DeleteRoomPopup
import e.a.a.b.meetingdetail.MemberListAdapter
import e.a.a.b.meetingdetail.ShowPopupClickListener
import e.a.a.b.meetingdetail.WaitMeetingDialog
import e.a.a.b.meetingdetail.MeetingDetailView
import app.meeting.gesture.GridSpacingDecoration

import cn.meldenia.netprotocol.JNIAppointParticipantInfo
import cn.meldenia.netprotocol.JNIAppointRoomInfo
import cn.meldenia.netprotocol.JNICommType
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import cn.meldenia.netprotocol.basicDataStructure.JNIMeetingRoom

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.entity.OrgInfo
import com.ralterio.meeting.base.entity.SudiMeetingRoom
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnConferenceCanceledMsg
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.base.view.CircleTextImageView
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.view.CustomScrollbarRecyclerView
import com.alvovik.rtcengine.constants.SudiErrorCode


import java.util.ArrayList
import java.util.HashMap

/**
 * The suppression covers the unchecked `as T` cast in findViewByIdCached; the class also acts as
 * the DeleteRoomPopup listener for the more-menu actions.
 */
@Suppress("UNCHECKED_CAST")
@Route(path = "/meet/detailactivity")
class MeetingDetailActivity : BaseActivity<MeetingDetailView, MeetingDetailPresenter>(), MeetingDetailView, DeleteRoomPopup.ActionListener {
    /**
     * Fetches the meeting as soon as listeners are set up; the reply arrives in showRoomInfo or,
     * on error, setRoomStatus.
     */
    override fun initListeners() {
        presenter?.getDetail(meetingRuid)
    }

    override fun getLayoutId() = R.layout.activity_reser_meet_details

    /**
     * Sets a transparent status bar with dark icons and wires the three static clicks through
     * ClickHandler; the join and more buttons are wired later in showRoomInfo because what they do
     * depends on the loaded room.
     */
    override fun initData() {
        val statusBar = ImmersionBar.with(this)
        statusBar.statusBarDarkFont(true, 0.0f)
        statusBar.transparentStatusBar()
        statusBar.init()

        findViewByIdCached<ImageView>(R.id.iv_back).setOnClickListener(ClickHandler(TYPE_FINISH, this))
        findViewByIdCached<TextView>(R.id.reservation_room).setOnClickListener(ClickHandler(TYPE_SELECT, this))
        findViewByIdCached<ImageView>(R.id.iv_copy).setOnClickListener(ClickHandler(TYPE_COPY, this))
    }

    /**
     * Asks for confirmation before removing the meeting: with meetingStatus 2 the dialog and its
     * confirm action target the history record, with any other status they cancel the room.
     */
    override fun onDelete() {
        // Closes the more-menu popup first so it is not left open behind the dialog.
        popupWindow?.dismiss()

        val title: String
        val cancelBtn: String
        val okBtn: String
        if (meetingStatus == 2) {
            title = resources.getString(R.string.meeting_str_sure_delete_meeting_history)
            cancelBtn = resources.getString(R.string.str_think_again)
            okBtn = resources.getString(R.string.str_delete)
        } else {
            title = resources.getString(R.string.meeting_str_sure_cancel_meeting)
            cancelBtn = resources.getString(R.string.str_think_again)
            okBtn = resources.getString(R.string.str_cancel_meeting)
        }
        // The status is read again when confirm is tapped, so a showRoomInfo refresh while the
        // dialog is open decides which presenter call runs.
        val listener = View.OnClickListener {
            if (meetingStatus == 2) { // 历史会议
                presenter?.deleteRecord(appointRoomInfo)
            } else {
                presenter?.cancelRoom(appointRoomInfo)
            }
        }
        DialogHelper.showConfirmDialog(this, title, cancelBtn, null, okBtn, listener, false, null)
    }

    /**
     * Information only; the single button gets no listener.
     */
    override fun showCallDurationRunOut() {
        val title = getString(R.string.base_str_prompt)
        val msg = getString(R.string.base_str_call_duraion_run_out)
        val sendBtn = resources.getString(R.string.str_get_it)
        DialogHelper.showSingleButtonDetailDialog(this, title, msg, sendBtn, null)
    }

    /**
     * This may be called off the main thread. A missing meeting record or meeting shows a dialog
     * that closes the page on confirm.
     */
    override fun setRoomStatus(status: Int) {
        // Both not-exist codes share one branch that closes the page on confirm, since there is no
        // meeting left to show; any other status is handed as is to ToastUtil.showToastRes.
        runOnUiThread {
            when (status) {
                SudiErrorCode.CONFERENCE_RECORD_NOT_EXIST.value(),
                SudiErrorCode.CONFERENCE_NOT_EXIST.value() -> {
                    val msg = resources.getString(R.string.meeting_str_meeting_not_exist)
                    val sendBtn = resources.getString(R.string.str_get_it)
                    DialogHelper.showSingleButtonDialog(this, msg, sendBtn, View.OnClickListener { finish() })
                }

                else -> {
                    ToastUtil.showToastRes(status)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are acted on; other result codes fall through with no effect.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SELECT) {
            data?.getSerializableExtra("selected_members")
        } else if (resultCode == Activity.RESULT_OK && requestCode == RESQUEST_CODE_MOD) {
            // After a modification the page reloads, so showRoomInfo redraws with the edited data.
            presenter?.getDetail(meetingRuid)
        } else if (resultCode == Activity.RESULT_OK && requestCode == RESQUEST_CODE_UPDATE_ROOM_STATUS) {
            // The position defaults to 0 when absent; position and room are only logged before the
            // reload.
            val index = data?.getIntExtra("position", 0) ?: 0
            val room = data?.getSerializableExtra("select_meet_num") as SudiMeetingRoom
            AppLogger.getInstance()!!.log("position:$index  bean:$room", AppLogger.LogLevel.DEBUG)
            presenter?.getDetail(meetingRuid)
        }
    }

    /**
     * Uses the ruid of the loaded room rather than meetingRuid; the request code makes
     * onActivityResult reload when the modify screen returns OK.
     */
    override fun onModify() {
        ARouter.getInstance()
                .build("/meet/ModifyDetailActivity")
                .withString("meeting_ruid", appointRoomInfo?.ruid)
                .navigation(this, RESQUEST_CODE_MOD)
    }

    override fun createPresenter() = MeetingDetailPresenter()

    /**
     * Receives the member picker result.
     */
    override fun showMembers(members: List<JNIOrgMemberInfo>?, fromType: String?) {

        // The input is copied first, so clearing selectedMembers below cannot empty it even when
        // the caller passes that same list.
        val selected = ArrayList<JNIOrgMemberInfo>()
        members?.let { selected.addAll(it) }

        // 保存选择的成员列表
        selectedMembers.clear()
        selectedMembers.addAll(selected)

        // 转换成参会人员信息
        if (!selected.isNullOrEmpty()) {
            // Each org member becomes a participant carrying account (from uuid), nick name, org
            // id and icon.
            val peoples = ArrayList<JNIAppointParticipantInfo>()
            selected.forEach {
                val info = JNIAppointParticipantInfo()
                info.account = it.uuid
                info.nickName = it.name
                info.orgId = it.orgId
                info.userIcon = it.userIcon
                peoples.add(info)
            }

            findViewByIdCached<TextView>(R.id.tv_meet_participants).text = resources.getString(R.string.str_room_member_number_with, selectedMembers.size)
            appointRoomInfo?.participantInfoArrayList?.clear()
            appointRoomInfo?.participantInfoArrayList?.addAll(peoples)

            // Only picks started from this page (ClickHandler sets fromType MEEING_DETAIL) hand
            // the updated room info to the presenter.
            if (fromType == "MEEING_DETAIL" && presenter is MeetingDetailPresenter){
                (presenter as MeetingDetailPresenter).updateRoomInfo(appointRoomInfo)
            }

            // 更新UI
            showParticipants()
        }
    }

    override fun close() {
        finish()
    }

    /**
     * Process status copied from appointRoomInfo in showRoomInfo, 0 when no info; it picks the
     * delete or cancel path and which buttons show.
     */
    var meetingStatus: Int = 0

    /**
     * 显示参会人员信息
     */
    private fun showParticipants() {

        // Refreshes the grid from selectedMembers, updating the decoration's itemCount before
        // rebinding so spacing matches the new size. Adapter and decoration are null until the
        // first showRoomInfo, so before that only the lists change.
        members.clear()
        itemDecoration?.itemCount = selectedMembers?.size
        members.addAll(selectedMembers)
        adapter?.run {
            this.members = this@MeetingDetailActivity.members
            notifyDataSetChanged()
        }

        // Rewrites participantInfoArrayList with account-only entries; this runs after showMembers
        // has already handed the fuller records to the presenter.
        val peoples = ArrayList<JNIAppointParticipantInfo>()
        members.forEach {
            val info = JNIAppointParticipantInfo()
            info.account = it.account
            peoples.add(info)
        }

        appointRoomInfo?.participantInfoArrayList?.clear()
        appointRoomInfo?.participantInfoArrayList?.addAll(peoples)

        appointRoomInfo?.ruid = appointRoomInfo?.ruid
    }

    /**
     * Handles the three static clicks by the action code fixed when the listener is built.
     */
    private class ClickHandler(val action: Int, val activity: MeetingDetailActivity) : View.OnClickListener{
        override fun onClick(v: View?) {
            when(action) {
                TYPE_FINISH -> activity.finish()
                TYPE_SELECT -> {
                    // Each current member is wrapped as a selected OrgInfo of type 1 and posted on
                    // the LiveDataBus before the picker is opened.
                    val copyList = ArrayList<OrgInfo>()
                    activity.selectedMembers.forEach {
                        val org = OrgInfo().apply {
                            type = 1
                            memberInfo = it
                            isSelected = true
                        }
                        copyList.add(org)
                    }
                    LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onSelectMembers().postValue(copyList)
                    ARouter.getInstance().build("/home/choosemembersactivity")
                            .withInt("selected_members_lock_type", 101)
                            .withInt("selected_members_max_size", activity.appointRoomInfo?.roomInfo?.capacity ?: 0)
                            .withString("fromType", "MEEING_DETAIL")
                            .withInt("choose_type", 0)
                            .navigation(activity)
                }
                TYPE_COPY -> activity.copyMeetingInfo()
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Filled by ARouter from the meeting_ruid extra; JvmField exposes it as a plain field for that
     * injection.
     */
    @Autowired(name = "meeting_ruid")
    @JvmField
    var meetingRuid: String? = null

    /**
     * Created on the first showRoomInfo and reused after that.
     */
    var adapter: MemberListAdapter? = null
    var itemDecoration: GridSpacingDecoration? = null
    var popupWindow: DeleteRoomPopup? = null
    /**
     * Meeting currently shown; replaced by every showRoomInfo and edited in place by showMembers
     * and showParticipants.
     */
    var appointRoomInfo: JNIAppointRoomInfo? = null
    var isCreator: Boolean = false

    /**
     * List bound to the adapter; selectedMembers holds the same entries in a separate list that
     * picker results replace.
     */
    val members = ArrayList<JNIOrgMemberInfo>()
    var selectedMembers = ArrayList<JNIOrgMemberInfo>()

    override fun showRoomInfo(appointRoomInfo: JNIAppointRoomInfo?, isDelete: Boolean) {
        // The whole render runs on the UI thread because the presenter may call from another
        // thread.
        runOnUiThread {
            this@MeetingDetailActivity.appointRoomInfo = appointRoomInfo
            meetingStatus = appointRoomInfo?.processStatus ?: 0
            // The user counts as creator when createorAccount equals the login_account stored in
            // KeyValueStore.
            isCreator = this@MeetingDetailActivity.appointRoomInfo?.createorAccount == KeyValueStore.instance.getString("login_account", "")
            // The description block is shown only for a non-empty desc and hidden otherwise.
            if(!TextUtils.isEmpty(this@MeetingDetailActivity.appointRoomInfo?.desc)){
                findViewByIdCached<ConstraintLayout>(R.id.contraint_detail).visibility = View.VISIBLE
                findViewByIdCached<TextView>(R.id.tv_meeting_detail_desc).text = this@MeetingDetailActivity.appointRoomInfo?.desc
            }else{
                findViewByIdCached<ConstraintLayout>(R.id.contraint_detail).visibility = View.GONE
            }
        findViewByIdCached<TextView>(R.id.tv_meet_number).text = resources.getString(R.string.str_room_number_with, this@MeetingDetailActivity.appointRoomInfo?.roomInfo?.roomId)
        findViewByIdCached<TextView>(R.id.tv_meet_participants).text = resources.getString(R.string.str_room_member_number_with, this@MeetingDetailActivity.appointRoomInfo?.participantInfoArrayList?.size)

        findViewByIdCached<TextView>(R.id.tv_meet_title).text = appointRoomInfo?.roomInfo?.subject

        findViewByIdCached<TextView>(R.id.tv_meet_anchor).text = appointRoomInfo?.createorUsername
        AvatarLoader.load(this, findViewByIdCached<CircleTextImageView>(R.id.iv_detail_avatar), appointRoomInfo?.createorUsername, 0)

        // Same comparison as the field, kept as a local that shadows it; the this@-qualified reads
        // below use the field, the plain ones this local.
        val isCreator = appointRoomInfo?.createorAccount == KeyValueStore.instance.getString("login_account", "")

        // The more menu is offered to anyone for status 2, otherwise only to the creator.
        if (meetingStatus == 2) {
            findViewByIdCached<ImageView>(R.id.img_more).visibility = View.VISIBLE
        } else {
            findViewByIdCached<ImageView>(R.id.img_more).visibility = if (isCreator) View.VISIBLE else View.GONE
        }

        val timeStart = appointRoomInfo?.roomInfo?.createTimeMs!!
        val timeEnd = appointRoomInfo?.roomInfo?.endTimeMs ?: 0L
        // The yyyyMMdd strings tell whether start and end fall on the same day: same day gives
        // start "-HH:mm", different days give start "-MM/dd HH:mm", and an end of 0 appends a
        // fixed label instead of an end time.
        val timeStartDateStr = DateUtils.formatMillis(timeStart, "yyyyMMdd")
        val timeEndDateStr = DateUtils.formatMillis(timeEnd, "yyyyMMdd")
        val timeStartFormatStr = StringBuilder()
        timeStartFormatStr.append(DateUtils.formatMillis(timeStart, "yyyy-MM-dd HH:mm"))
        timeStartFormatStr.append("-")
        if (timeEnd == 0L) {
            timeStartFormatStr.append("进行中")

        } else {
            if (timeStartDateStr == timeEndDateStr) {
                timeStartFormatStr.append(DateUtils.formatMillis(timeEnd, "HH:mm"))
            } else {
                timeStartFormatStr.append(DateUtils.formatMillis(timeEnd, "MM/dd HH:mm"))
            }
        }
        findViewByIdCached<TextView>(R.id.tv_meet_time).text = resources.getString(R.string.str_time_format, timeStartFormatStr.toString())
        // Status 1 sets the join label and hides reservation_room; status 0 shows join with the
        // creator's in-advance label and shows reservation_room only to the creator when isDelete
        // is false; any other status hides both buttons.
        when (meetingStatus) {
            1 -> {
                findViewByIdCached<TextView>(R.id.join_room).text = getString(R.string.reservation_join_room)
                findViewByIdCached<TextView>(R.id.reservation_room).visibility = View.GONE
            }
            0 -> {
                if (this@MeetingDetailActivity.isCreator) {
                    findViewByIdCached<TextView>(R.id.join_room).text = getString(R.string.reservation_join_room_in_advance)
                } else {
                    findViewByIdCached<TextView>(R.id.join_room).text = getString(R.string.reservation_join_room)
                }
                findViewByIdCached<TextView>(R.id.join_room).visibility = View.VISIBLE
                findViewByIdCached<TextView>(R.id.reservation_room).visibility = if (isCreator && !isDelete) View.VISIBLE else View.GONE
            }
            else -> {
                findViewByIdCached<TextView>(R.id.join_room).visibility = View.GONE
                findViewByIdCached<TextView>(R.id.reservation_room).visibility = View.GONE
            }
        }
        // Listeners are set again on every showRoomInfo so their closures use the latest room
        // data.
        findViewByIdCached<ImageView>(R.id.img_more).setOnClickListener(ShowPopupClickListener(this))
        findViewByIdCached<TextView>(R.id.join_room)?.run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Join check: for roomIdType 2 the room number is looked up through the JNI
                    // call, and when it reports status 1 under a different ruid the join is
                    // blocked. The creator then gets WaitMeetingDialog, which calls enterRoom
                    // through roomNotExistCallback; other users get a toast.
                    this@MeetingDetailActivity.appointRoomInfo?.roomInfo?.let { room ->
                        run {// 检查会议是否可以进入
                            if (room.roomIdType == 2) {
                                val roomType = JNICommType()
                                // The lookup fills roomStatus and roomType as out-parameters and
                                // runs synchronously inside the click.
                                val roomStatus = JNIMeetingRoom().also { JNISudiNetProtocol.getAppointedMeetingRoom(room.roomId, it, roomType) }
                                if (roomStatus.status == 1 &&
                                        roomType.str != this@MeetingDetailActivity.appointRoomInfo?.ruid) {
                                    if (this@MeetingDetailActivity.isCreator) {
                                        val dialog = WaitMeetingDialog(this@MeetingDetailActivity.appointRoomInfo)
                                        dialog.roomNotExistCallback = {
                                            enterRoom()
                                        }
                                        dialog.show(
                                                supportFragmentManager,
                                                WaitMeetingDialog::class.java.simpleName)
                                    } else {
                                        val msg = this@MeetingDetailActivity.getString(R.string.meeting_str_meeting_not_finished)
                                        showToastMessage(msg)
                                    }
                                    // Returns from onClick, so neither the permission check nor
                                    // enterRoom runs for a blocked join.
                                    return
                                }
                            }
                        }
                    }

                    // If any of requiredPermissions is missing they are requested with
                    // permissionRequestCode and this tap ends without joining.
                    if (!EasyPermissions.hasPermissions(this@MeetingDetailActivity, *requiredPermissions)) {
                        EasyPermissions.requestPermissions(
                            this@MeetingDetailActivity,
                            this@MeetingDetailActivity.resources.getString(R.string.str_camera_audio_tips),
                            permissionRequestCode, *requiredPermissions
                        )
                        return
                    }

                    enterRoom()
                }
            })
        }

        // Both lists are rebuilt from the participants and share each entry; uuid and account both
        // take the participant account, so showParticipants can later read it back.
        this@MeetingDetailActivity.members.clear()
        selectedMembers.clear()
        appointRoomInfo?.participantInfoArrayList?.forEach {
            val info = JNIOrgMemberInfo().apply {
                name = it.nickName
                uuid = it.account
                account = uuid
            }
            this@MeetingDetailActivity.members.add(info)
            selectedMembers.add(info)
        }

        // The adapter, the two-column grid and its 10dp spacing decoration are built once; later
        // renders only update itemCount and rebind the list.
        if (null == adapter) {
            adapter = MemberListAdapter(members, this@MeetingDetailActivity)
            val layoutManager = GridLayoutManager(this@MeetingDetailActivity, 2)
            itemDecoration = GridSpacingDecoration(2, ScreenUtil.dpToPx(10f), true, members.size)
            findViewByIdCached<CustomScrollbarRecyclerView>(R.id.recycView).addItemDecoration(itemDecoration!!)
            findViewByIdCached<CustomScrollbarRecyclerView>(R.id.recycView).layoutManager = layoutManager
            findViewByIdCached<CustomScrollbarRecyclerView>(R.id.recycView).adapter = adapter
        } else {
            itemDecoration?.itemCount = selectedMembers?.size
            adapter?.run {
                members = this@MeetingDetailActivity.members
                notifyDataSetChanged()
            }
        }
    }
    }

    /**
     * Request code matched in onActivityResult; that branch only reads the extra.
     */
    private val REQUEST_CODE_SELECT = 1122

    /**
     * Passed by onModify; an OK result reloads the detail.
     */
    private val RESQUEST_CODE_MOD = 100

    /**
     * An OK result with this code logs the returned position and room, then reloads.
     */
    private val RESQUEST_CODE_UPDATE_ROOM_STATUS = 1000

    /**
     * The event may arrive off the main thread, so AutoCancelRunnable is posted to the UI thread
     * with this activity.
     */
    override fun onConferenceCanceled(onConferenceCanceledMsg: OnConferenceCanceledMsg) {
        runOnUiThread(AutoCancelRunnable(this))
    }

    override fun initView() {

    }

    /**
     * Id-to-view cache for findViewByIdCached, created on first use.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * 按id查找控件并缓存
     */
    private fun <T : View> findViewByIdCached(id: Int): T {
        // A found view is cached after the first lookup; a null result is stored but looked up
        // again next time. The cast to T is unchecked here, so a wrong type only fails where the
        // caller uses the view.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view as T
    }

    companion object {
        /**
         * Action codes for ClickHandler; any other value makes its onClick throw.
         */
        private const val TYPE_FINISH = 0
        private const val TYPE_SELECT = 1
        private const val TYPE_COPY = 2
    }
    /**
     * 复制房间信息
     */
    private fun copyMeetingInfo(){
        //创建一个空的StringBuilder对象
        val stringBuilder = StringBuilder()
        // The copied text starts with the formatted room-id line; resources?.run yields null when
        // resources is null.
        stringBuilder.append(resources?.run {
            getString(R.string.str_meeting_info_copy,
                    appointRoomInfo?.roomInfo?.roomId)
        })
        // The password may be null. It is appended only when it is not null or empty.
        if (!appointRoomInfo?.roomInfo?.password.isNullOrEmpty()) {
            stringBuilder.append(resources?.run {
                getString(R.string.str_meeting_info_copy_pwd,
                        appointRoomInfo?.roomInfo?.password)
            })
        }

        //将ClipData内容放到系统剪贴板里。
        val cm = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val mClipData = ClipData.newPlainText(null, stringBuilder.toString())
        // Replaces the system clipboard content with the built text under a null label.
        cm.primaryClip = mClipData

        ToastUtil.showToast(resources?.getString(R.string.str_copy_success))
        stringBuilder.setLength(0)
    }
    /**
     * 点击进入房间
     */
    private fun enterRoom(){
        // A creator joining a meeting with processStatus 0 gets roomIdType set first: a ruid
        // without "appt-" takes it from MeetingHistory.getRoomInfo(), keeping the current value
        // when that is null, and one containing it is set to 1. The change is written into
        // appointRoomInfo, so the roomIdType check on a later tap sees it. Other users, or other
        // statuses, join with the room unchanged; both paths end in the same joinRoom call.
        if (appointRoomInfo?.createorAccount == KeyValueStore.instance.getString("login_account", "")
                && appointRoomInfo?.processStatus == 0
        ){
            if (appointRoomInfo?.ruid?.contains("appt-") != true) {
                val startRoom = MeetingHistory.getRoomInfo()
                appointRoomInfo?.roomInfo?.run {
                    this.roomIdType = startRoom?.roomIdType ?: roomIdType
                }
            } else {
                appointRoomInfo?.roomInfo?.run {
                    this.roomIdType = 1
                }
            }
            this@MeetingDetailActivity.presenter?.joinRoom(appointRoomInfo)
            return
        }
        this@MeetingDetailActivity.presenter?.joinRoom(appointRoomInfo)
    }
}
