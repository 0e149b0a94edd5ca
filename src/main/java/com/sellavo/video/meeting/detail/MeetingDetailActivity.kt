/*
 * Shows one scheduled meeting, fetched by meetingRuid through MeetingDetailPresenter, and lets the
 * user join it, copy its number and password, re-pick participants, or open further actions. The
 * route extras are injected into meetingRuid and currentTab, and initListeners requests the
 * detail. The view callback onRoomInfoLoaded then stores appointRoomInfo, fills every view and
 * rebuilds the shared participants and selectedMembers lists. Buttons dispatch through
 * ActionClickListener by action code. The member picker answers in onActivityResult under request
 * 1122, and a return from the modify screen under request 100 reloads the detail. appointRoomInfo
 * and isCreator are only set by the first load, so actions taken before it see null and false.
 */
package com.sellavo.video.meeting.detail

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import app.client.core.base.dialog.InviteCallDialog
import app.client.core.base.util.DialogUtils
import app.client.core.base.util.ErrorHandler
import app.client.core.base.util.PrefsHelper
import app.client.core.base.util.StatusBarUtils
import app.client.core.base.util.TimeUtils
import app.client.core.meeting.detail.MeetingDetailPresenter
import app.client.core.meeting.detail.MeetingDetailView
import app.client.core.meeting.detail.MeetingMorePopup
import app.client.core.meeting.detail.ParticipantAdapter
import app.client.core.meeting.detail.popup.MeetingDetailNavigator
import app.client.core.meeting.ui.decoration.GridSpacingDecoration
import b.i.a.h
import cn.meldenia.netprotocol.JNIAppointParticipantInfo
import cn.meldenia.netprotocol.JNIAppointRoomInfo
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.sellavo.video.base.entity.OrgInfo
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.base.view.CircleTextImageView
import com.sellavo.video.meeting.R
import com.sellavo.video.meeting.room.view.CustomScrollbarRecyclerView
import imaging.avatar.name.load.util.AvatarLoader
import kotlin.jvm.JvmField

@Route(path = "/meet/detailactivity")
class MeetingDetailActivity : BaseActivity<MeetingDetailView, MeetingDetailPresenter>(), MeetingDetailView,
    MeetingDetailNavigator {

    companion object {

        // click actions handled by ActionClickListener
        private const val ACTION_JOIN_ROOM = 0
        private const val ACTION_CLOSE = 1
        private const val ACTION_RESERVATION = 2
        private const val ACTION_COPY = 3

        /**
         * 复制会议信息到剪切板
         */
        fun copyMeetingInfo(activity: MeetingDetailActivity) {
            // The room-number line is always written; the room id comes from appointRoomInfo, so
            // before the first load it is formatted as null.
            val sb = StringBuilder()
            sb.append(
                activity.resources?.getString(
                    R.string.str_meeting_info_copy,
                    activity.appointRoomInfo?.roomInfo?.roomId
                )
            )
            // The password line is added only when the password is neither null nor empty.
            if (!activity.appointRoomInfo?.roomInfo?.password.isNullOrEmpty()) {
                sb.append(
                    activity.resources?.getString(
                        R.string.str_meeting_info_copy_pwd,
                        activity.appointRoomInfo?.roomInfo?.password
                    )
                )
            }
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip has no label, only the plain text built above, and it replaces whatever the
            // clipboard held.
            val copy = ClipData.newPlainText(null, sb.toString())
            clipboard.setPrimaryClip(copy)
            ErrorHandler.show(activity.resources?.getString(R.string.str_copy_success))
            sb.setLength(0)
        }
    }

    @JvmField
    @Autowired(name = "meeting_ruid")
    var meetingRuid: String? = null

    /**
     * It is compared with "pending" and "closed" to choose which buttons appear and which texts
     * the delete dialog uses; any other value behaves like a non-pending tab.
     */
    @JvmField
    @Autowired(name = "current_tab")
    var currentTab: String? = null

    /**
     * It is true when the logged-in account equals the room creator's account, and it is set at
     * the end of each load. It picks joinMyRoom over checkRoom and is passed to the popup and
     * InviteCallDialog.
     */
    var isCreator: Boolean = false

    /**
     * ParticipantAdapter receives this same list object, so clearing and refilling it changes what
     * the grid shows once the adapter is notified.
     */
    val participants = ArrayList<JNIAppointParticipantInfo>()
    var appointRoomInfo: JNIAppointRoomInfo? = null
    /**
     * It holds the participants as org members and is sent to the member picker as the current
     * selection.
     */
    var selectedMembers = ArrayList<JNIOrgMemberInfo>()
    var participantAdapter: ParticipantAdapter? = null
    /**
     * A new popup is built on every tap; the reference is kept so that showDeleteDialog can
     * dismiss it.
     */
    var morePopup: MeetingMorePopup? = null

    override fun initViews() {

    }

    override fun initData() {
        val bar = h.e(this)
        bar.a(true, 0.2f)
        bar.f()
        bar.c()

        // Four buttons share ActionClickListener, each with its own action code and this activity
        // as target.
        findViewById<TextView>(R.id.join_room)
            ?.setOnClickListener(ActionClickListener(ACTION_JOIN_ROOM, this))

        findViewById<ImageView>(R.id.iv_back)
            .setOnClickListener(ActionClickListener(ACTION_CLOSE, this))

        findViewById<ImageView>(R.id.img_more)
            .setOnClickListener {
                // owner is whatever the presenter reports and may be null, and isClosed is true
                // only on the "closed" tab.
                morePopup = MeetingMorePopup(
                    activity = this,
                    owner = presenter?.isOwner,
                    isClosed = currentTab == "closed",
                    isCreator = isCreator
                )
                morePopup?.showAtLocation(
                    findViewById<ConstraintLayout>(R.id.root),
                    Gravity.BOTTOM,
                    0,
                    0
                )
                morePopup?.activity = this@MeetingDetailActivity
                // Dismissing the popup turns its background dim off again.
                morePopup?.setOnDismissListener(PopupWindow.OnDismissListener {
                    morePopup?.let { popup ->
                        popup.setBackgroundDim(false)
                    }
                })
            }

        findViewById<TextView>(R.id.reservation_room)
            .setOnClickListener(ActionClickListener(ACTION_RESERVATION, this))

        findViewById<ImageView>(R.id.iv_copy)
            .setOnClickListener(ActionClickListener(ACTION_COPY, this))
    }

    override fun getLayoutId() = R.layout.activity_reser_meet_details


    override fun createPresenter() = MeetingDetailPresenter()

    /**
     * It is also called from onActivityResult after the modify screen returns, so the same request
     * reloads the detail.
     */
    override fun initListeners() {
        presenter?.getDetail(meetingRuid)
    }

    /**
     * target is typed Any and is cast to MeetingDetailActivity in every branch; an action code
     * other than the four constants throws.
     */
    private class ActionClickListener(
        private val action: Int,
        private val target: Any
    ) : android.view.View.OnClickListener {
        override fun onClick(v: android.view.View?) {
            when (action) {
                ACTION_CLOSE -> {
                    (target as MeetingDetailActivity).finish()
                }
                ACTION_JOIN_ROOM -> {
                    val activity = target as MeetingDetailActivity
                    // The creator joins through joinMyRoom, and anyone else goes through checkRoom
                    // first; both receive appointRoomInfo, which is null before the first load.
                    if (activity.isCreator) {
                        activity.presenter?.joinMyRoom(activity.appointRoomInfo)
                    } else {
                        activity.presenter?.checkRoom(activity.appointRoomInfo)
                    }
                }
                ACTION_RESERVATION -> {
                    // Each selected member is wrapped as an OrgInfo of type 1 and marked selected.
                    val orgMemberInfos = ArrayList<OrgInfo>()
                    (target as MeetingDetailActivity).selectedMembers.forEach { s ->
                        val orgInfo = OrgInfo()
                        orgInfo.setType(1)
                        orgInfo.setMemberInfo(s)
                        orgInfo.setSelected(true)
                        orgMemberInfos.add(orgInfo)
                    }
                    // The selection limit is the room capacity, or 0 when the room or capacity is
                    // missing. Request code 1122 routes the picker's answer to the first branch of
                    // onActivityResult.
                    ARouter.getInstance()
                        .build("/home/choosemembersactivity")
                        .withInt("selected_members_lock_type", 101)
                        .withInt(
                            "selected_members_max_size", (target as MeetingDetailActivity)
                                .appointRoomInfo?.roomInfo?.capacity ?: 0
                        )
                        .withSerializable("selected_members", orgMemberInfos)
                        .withInt("choose_type", 0).navigation(target as MeetingDetailActivity, 1122)
                }
                ACTION_COPY -> {
                    copyMeetingInfo(target as MeetingDetailActivity)
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }
    }


    override fun onRoomInfoLoaded(info: JNIAppointRoomInfo?, isRoomBusy: Boolean) {
        // The view writes run inside runOnUiThread, so they happen on the main thread whichever
        // thread delivers the callback.
        runOnUiThread {
            appointRoomInfo = info

            // The description block is shown only for a non-empty description; a null or empty one
            // hides it with GONE.
            if (!TextUtils.isEmpty(info?.desc)) {
                findViewById<ConstraintLayout>(R.id.contraint_detail).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.tv_meeting_detail_desc).text =
                    appointRoomInfo?.desc
            } else {
                findViewById<ConstraintLayout>(R.id.contraint_detail).visibility = View.GONE
            }

            findViewById<TextView>(R.id.tv_meet_number).text =
                resources.getString(R.string.str_room_number_with, appointRoomInfo?.roomInfo?.roomId)
            findViewById<TextView>(R.id.tv_meet_participants).text =
                resources.getString(
                    R.string.str_room_member_number_with,
                    appointRoomInfo?.participantInfoArrayList?.size
                )
            findViewById<TextView>(R.id.tv_meet_title).text = info?.roomInfo?.subject
            findViewById<TextView>(R.id.tv_meet_anchor).text = info?.createorUsername
            AvatarLoader.load(
                this,
                findViewById<CircleTextImageView>(R.id.iv_detail_avatar),
                info?.createorUsername
            )

            // The comparison uses the stored login_account, which defaults to an empty string.
            val isOwner =
                info?.createorAccount == PrefsHelper.instance.getString(
                    "login_account", ""
                )

            // The more-actions button is visible only to the owner.
            findViewById<ImageView>(R.id.img_more).setVisibility(
                if (isOwner)
                    View.VISIBLE
                else View.GONE
            )

            // start time plus duration (minutes); the end omits the date when on the same day
            val startTime = info?.roomInfo?.createTimeMs!!
            // From here on info is known to be non-null, so later uses drop the safe calls.
            val duration = info.roomInfo.duration
            val startDay = TimeUtils.format(startTime, "yyyyMMdd")
            // Duration is in minutes, so 90 adds 5,400,000 ms. A 09:30 start then ends at 11:00 on
            // the same day and shows as "… 09:30-11:00", while a 23:00 start lasting 120 minutes
            // crosses midnight, so the end also shows its month and day.
            val endTime = duration * 60000L + startTime
            val endDay = TimeUtils.format(endTime, "yyyyMMdd")
            val timeBuilder = StringBuilder()
            timeBuilder.append(TimeUtils.format(startTime, "yyyy-MM-dd HH:mm"))
            timeBuilder.append("-")
            if (startDay == endDay) {
                timeBuilder.append(TimeUtils.format(endTime, "HH:mm"))
            } else {
                timeBuilder.append(TimeUtils.format(endTime, "MM/dd HH:mm"))
            }
            findViewById<TextView>(R.id.tv_meet_time).text =
                resources.getString(
                    R.string.str_time_format,
                    timeBuilder.toString()
                )

            // Joining is offered only on the pending tab. Re-picking members also needs the owner
            // and a room that is not busy.
            if (currentTab == "pending") {
                findViewById<TextView>(R.id.join_room).visibility = View.VISIBLE
                if (isOwner && !isRoomBusy) {
                    findViewById<TextView>(R.id.reservation_room).visibility =
                        View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.reservation_room).visibility =
                        View.GONE
                }
            } else {
                findViewById<TextView>(R.id.join_room).visibility = View.GONE
                findViewById<TextView>(R.id.reservation_room).visibility = View.GONE
            }

            // participants and selectedMembers are rebuilt from scratch on every load. The adapter
            // is given this same list.
            participants.clear()
            selectedMembers.clear()
            // Each participant is also turned into an org member whose uuid and account are both
            // the participant's account.
            info.participantInfoArrayList?.forEach { it ->
                participants.add(it)
                val memberInfo = JNIOrgMemberInfo()
                memberInfo.name = it.nickName
                memberInfo.uuid = it.account
                memberInfo.account = memberInfo.uuid
                selectedMembers.add(memberInfo)
            }
            // A fresh adapter is built on each load around the shared participants list.
            participantAdapter = ParticipantAdapter(participants, this)
            val gridLayoutManager = GridLayoutManager(this, 2)
            findViewById<CustomScrollbarRecyclerView>(R.id.recycView).apply {
                // The grid has two columns with 10dp spacing, edges included, and takes the item
                // count at load time.
                addItemDecoration(
                    GridSpacingDecoration(
                        span = 2,
                        spacing = StatusBarUtils.dpToPx(10f),
                        includeEdge = true,
                        itemCount = participants.size
                    )
                )
            }
            findViewById<CustomScrollbarRecyclerView>(R.id.recycView).layoutManager =
                gridLayoutManager
            findViewById<CustomScrollbarRecyclerView>(R.id.recycView).adapter = participantAdapter


            // isCreator is assigned last, so the lines above still see the value from the previous
            // load.
            isCreator = info.createorAccount == PrefsHelper.instance.getString(
                "login_account", ""
            )
        }
    }


    override fun showNotExistDialog() {
        DialogUtils.show(this,
            resources.getString(R.string.meeting_str_meeting_not_exist),
            resources.getString(R.string.str_get_it), View.OnClickListener {
                finish()
            })

    }


    override fun showError(code: Int) {
        runOnUiThread {
            // Codes 13025 and 13001 get the same "meeting does not exist" dialog as
            // showNotExistDialog, which closes the screen on confirm. Every other code goes to
            // ErrorHandler.
            when (code) {
                13025, 13001 -> {
                    DialogUtils.show(this,
                        resources.getString(R.string.meeting_str_meeting_not_exist),
                        resources.getString(R.string.str_get_it),
                        View.OnClickListener {
                            finish()
                        })
                }
                else -> {
                    ErrorHandler.show(code)
                }
            }
        }
    }

    override fun showDeleteDialog() {
        //删除会议
        morePopup?.dismiss()
        // The pending tab asks about cancelling the meeting; any other tab asks about deleting it
        // from history.
        val message = if (currentTab == "pending")
            resources.getString(R.string.meeting_str_sure_cancel_meeting)
        else
            resources.getString(R.string.meeting_str_sure_delete_meeting_history)
        val positive = if (currentTab == "pending")
            resources.getString(R.string.str_think_again)
        else
            resources.getString(R.string.str_think_again)
        val negative = if (currentTab == "pending")
            resources.getString(R.string.str_cancel_meeting)
        else
            resources.getString(R.string.str_delete)

        // Only the listener after the null does work: it asks the presenter to delete
        // appointRoomInfo.
        DialogUtils.show(this,
            message,
            positive,
            negative,
            null,
            View.OnClickListener {
                presenter?.deleteRoom(appointRoomInfo)
            })
    }


    var bottomDialog: InviteCallDialog? = null
    override fun showRoomDialog() {
        // The dialog is shown only once a room id has loaded; isReserve carries isCreator.
        if (appointRoomInfo != null && appointRoomInfo?.roomInfo != null && appointRoomInfo?.roomInfo?.roomId != null) {
            bottomDialog = InviteCallDialog(
                isCreate = true,
                roomId = appointRoomInfo?.roomInfo?.roomId ?: "",
                isReserve = isCreator
            )
            bottomDialog?.show(supportFragmentManager, "")
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            resultCode == Activity.RESULT_OK && requestCode == 1122 -> {
                data?.getSerializableExtra("selected_members")?.let {
                    // The picker's result is read as a list of JNIOrgMemberInfo.
                    val selectedMemberList = it as java.util.ArrayList<JNIOrgMemberInfo>
                    selectedMembers.clear()
                    // An empty result leaves selectedMembers cleared, while the room, the count
                    // and the grid keep their old contents.
                    if (selectedMemberList.isNotEmpty()) {
                        val participantInfos = ArrayList<JNIAppointParticipantInfo>()
                        selectedMemberList.forEach { memberInfo ->
                            selectedMembers.add(memberInfo)
                            val participantInfo = JNIAppointParticipantInfo()
                            participantInfo.account = memberInfo.uuid
                            participantInfo.nickName = memberInfo.name
                            participantInfo.orgId = memberInfo.orgId
                            participantInfo.userIcon = memberInfo.userIcon
                            participantInfos.add(participantInfo)
                        }
                        findViewById<TextView>(R.id.tv_meet_participants).text =
                            resources.getString(
                                R.string.str_room_member_number_with,
                                selectedMembers.size
                            )
                        // The room's list is replaced with full participant records before
                        // updateRoomInfo is sent.
                        appointRoomInfo?.participantInfoArrayList?.clear()
                        appointRoomInfo?.participantInfoArrayList?.addAll(participantInfos)

                        presenter?.let { p ->
                            p.updateRoomInfo(appointRoomInfo, meetingRuid)
                        }

                        // participants is rebuilt with only account and nickName. Because the
                        // adapter holds this same list, notifyDataSetChanged redraws it.
                        participants.clear()
                        selectedMembers.forEach { jniOrgMemberInfo ->
                            val participant = JNIAppointParticipantInfo()
                            participant.account = jniOrgMemberInfo.uuid
                            participant.nickName = jniOrgMemberInfo.name
                            participants.add(participant)
                        }
                        participantAdapter?.let { adapter ->
                            adapter.dataList = participants
                            adapter.notifyDataSetChanged()
                        }

                        // After the update request, the room's list is replaced again with entries
                        // that carry only the account.
                        val participantArrayList = ArrayList<JNIAppointParticipantInfo>()
                        for (i in 0 until participants.size) {
                            val participantInfo = JNIAppointParticipantInfo()
                            participantInfo.account = participants[i].account
                            participantArrayList.add(participantInfo)
                        }
                        appointRoomInfo?.participantInfoArrayList?.clear()
                        appointRoomInfo?.participantInfoArrayList?.addAll(participantArrayList)
                        appointRoomInfo?.ruid = appointRoomInfo?.ruid
                    }
                }
            }

            // Request 100 comes from navigateToModify; on success the detail is fetched again.
            resultCode == Activity.RESULT_OK && requestCode == 100 -> {
                initListeners()
            }
        }
    }

    override fun navigateToParticipant(roomId: String) {
        ARouter.getInstance().build("/meet/MeetingAsParticipantActivity")
            .withString("room_id", roomId)
            .navigation()
    }

    override fun navigateToRoomMode(roomId: String) {
        ARouter.getInstance().build("/meet/meetingroommodeactivity")
            .withString("room_id", roomId)
            .navigation()
    }

    override fun navigateToModify() {
        // The modify screen gets the loaded ruid, and its result comes back under request 100.
        ARouter.getInstance().build("/meet/ModifyDetailActivity")
            .withString("meeting_ruid", appointRoomInfo?.ruid)
            .navigation(this, 100)
    }

    override fun close() {
        finish()
    }
}
