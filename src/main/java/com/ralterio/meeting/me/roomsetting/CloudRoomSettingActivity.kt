/*
 * Drives a meeting-room settings screen whose working state is the roomInfo object, saved as Gson
 * JSON under "room_info" in KeyValueStore after each edit. initData sets up the meeting-number
 * popup, the password popup, the shared click listeners and two watchers on the title field.
 * initListeners adds the logged-in user to the presenter's selected members, then builds the
 * offered rooms from the permission lists filled by RtcEngine. It passes them to showRooms either
 * directly or through the presenter's paged addFixedMeetingRooms. showRooms picks a room, and
 * applyRoom copies that room's type, capacity and id into roomInfo and updates the labels.
 */
package com.ralterio.meeting.me.roomsetting

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.meldenia.netprotocol.JNIOrgMemberInfo
import cn.meldenia.netprotocol.JNIRoomInfo
import cn.meldenia.netprotocol.basicDataStructure.JNIAllMeetingRooms
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.ralterio.meeting.base.entity.SudiMeetingRoom
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.view.CircleTextImageView
import com.ralterio.meeting.base.view.EmojiEditText
import com.ralterio.meeting.me.R

import app.meeting.room.ChooseMembersPresenter
import app.meeting.room.MeetingRoomListView
import app.meeting.room.MoreSettingsClickListener
import app.common.DebouncedClickListener
import app.common.DialogHelper
import app.common.KeyValueStore
import app.common.ScreenUtil
import app.dialog.SettingChoosePopup
import app.history.MeetingHistory
import app.rtc.RtcEngine
import app.ui.BaseView
import app.ui.popup.SettingMeetingNumberPopupWindow
import app.avatar.AvatarLoader
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.launch

import kotlinx.coroutines.GlobalScope

import unnamed.CloudRoomClickListener

@Route(path = "/me/cloudroomsettingactivity")
class CloudRoomSettingActivity : BaseActivity<MeetingRoomListView, ChooseMembersPresenter>(), MeetingRoomListView {
    /**
     * Null until onRoomInfo assigns it, so every `roomInfo?.` write before that is skipped, and
     * saveRoomInfo would store the JSON literal null.
     */
    var roomInfo: JNIRoomInfo? = null
    /**
     * Recomputed in refresh from the presenter's selected members, falling back to 0 when the
     * presenter or its list is null.
     */
    var memberCount = 0
    /**
     * Replaced by a fresh copy on each showRooms call; while it is null, the number popup opens
     * without a new room list.
     */
    var meetingRooms: ArrayList<SudiMeetingRoom>? = null
    /**
     * Set only by the number popup's selection callback.
     */
    private var selectedRoom: SudiMeetingRoom? = null
    /**
     * Created on the first tap of the number row and reused for later taps.
     */
    private var popupMenu: SettingMeetingNumberPopupWindow? = null

    override fun createPresenter(): ChooseMembersPresenter {
        return ChooseMembersPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cloud_room_setting
    }

    override fun initView() {

    }

    override fun initData() {
        // Makes the status bar transparent with dark icons before any views are wired.
        val statusBar = ImmersionBar.with(this)
        statusBar.statusBarDarkFont(true, 0f)
        statusBar.transparentStatusBar()
        statusBar.init()
        // Writes a default room under "room_info" every time initData runs, replacing what was
        // stored; later saveRoomInfo calls overwrite it with roomInfo.
        createNewRoom()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        KeyValueStore.instance.getString("join_room_limit_type", "allParticipants")
        findViewById<RelativeLayout>(R.id.rl_room_setting_number)?.setOnClickListener(DebouncedClickListener {
            if (popupMenu == null) {
                popupMenu = SettingMeetingNumberPopupWindow(this, 1)
            }
            // The callback is reassigned on every opening; choosing a room records it and passes
            // it to applyRoom, which also persists roomInfo.
            popupMenu?.itemSelectedCallback = { _: Int, sudiMeetingRoom: SudiMeetingRoom ->
                selectedRoom = sudiMeetingRoom
                applyRoom(this, sudiMeetingRoom)
            }
            // The popup receives a copy of meetingRooms, so the popup never holds the activity's
            // own list.
            val rooms = ArrayList<SudiMeetingRoom>()
            meetingRooms?.let {
                rooms.addAll(it)
                popupMenu?.showRooms(rooms)
            }
            popupMenu?.animateBackground(true)
            // Anchored on the title field inside cl_root at the bottom, with zero offsets, like
            // the password popup below.
            popupMenu?.showAtLocationHidingKeyboard(
                findViewById(R.id.edt_room_setting_title),
                findViewById(R.id.cl_root),
                Gravity.BOTTOM, 0, 0
            )
            // Reverses the background animation started just before showing.
            popupMenu?.setOnDismissListener {
                popupMenu?.animateBackground(false)
            }
        })
        findViewById<RelativeLayout?>(R.id.rl_room_setting_pwd)?.setOnClickListener(DebouncedClickListener {
            // Unlike the number popup, a new password popup is built on every tap.
            val choosePopup = SettingChoosePopup(this)
            // On confirm, the label, roomInfo and the "room_password" entry all get the same
            // string, and the popup closes before roomInfo is persisted.
            choosePopup.onConfirm = { pwd ->
                findViewById<TextView?>(R.id.tv_room_setting_pwd_edt)?.text = pwd
                roomInfo?.password = pwd
                KeyValueStore.instance.putString("room_password", pwd)
                choosePopup.dismiss()
                saveRoomInfo()
            }
            choosePopup.setTitle(getString(R.string.room_setting_room_password))
            //对密码开关和内容的初始化
            roomInfo?.password?.let {
                choosePopup.updatePwdState(it)
            }

            choosePopup.showAtLocationHidingKeyboard(
                findViewById(R.id.edt_room_setting_title),
                findViewById(R.id.cl_root),
                Gravity.BOTTOM, 0, 0
            )
            choosePopup.setOnDismissListener {
                choosePopup.animateBackground(false)
            }
        })
        // The members row, the create button and the clear icon share CloudRoomClickListener and
        // differ only by the integer 0, 1 or 2 passed with this activity.
        findViewById<RelativeLayout>(R.id.rl_choose_members).setOnClickListener(
            CloudRoomClickListener(
                0, this@CloudRoomSettingActivity
            )
        )
        findViewById<TextView>(R.id.tv_create_meeting).setOnClickListener(
            CloudRoomClickListener(
                1, this@CloudRoomSettingActivity
            )
        )
        findViewById<TextView?>(R.id.tv_more_settings)?.setOnClickListener(
            MoreSettingsClickListener.INSTANCE
        )
        findViewById<ImageView>(R.id.iv_clear_theme).setOnClickListener(
            CloudRoomClickListener(
                2, this@CloudRoomSettingActivity
            )
        )
        // The first of two watchers on the title field keeps roomInfo's subject in step with the
        // text.
        findViewById<EmojiEditText?>(R.id.edt_room_setting_title)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?,
                                           start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?,
                                       start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val input = s?.toString()
                // Null, empty or whitespace-only input falls back to the default subject used in
                // createNewRoom: the stored nickname plus a fixed suffix, or just the suffix when
                // no nickname is stored.
                if (input.isNullOrBlank()) {
                    roomInfo?.subject = KeyValueStore.instance.getString("login_nick_name", "") + "的会议"
                } else {
                    roomInfo?.subject = input
                }
                // Persists roomInfo after every text change, including the changes made by setText
                // in onRoomInfo.
                saveRoomInfo()
            }
        })

        // The second watcher shows the clear icon only while the trimmed text is non-empty.
        findViewById<EmojiEditText>(R.id.edt_room_setting_title).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if ("$editable".trim().isEmpty()) {
                    findViewById<ImageView>(R.id.iv_clear_theme).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.iv_clear_theme).visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    // Stores a default room of the logged-in user under "room_info"
    private fun createNewRoom() {
        // Defaults: subject from the nickname, id from the login account, joinRoomMuteMode 2,
        // roomIdType 1, joining by id allowed.
        val info = JNIRoomInfo()
        info.subject = KeyValueStore.instance.getString("login_nick_name", "") + "的会议"
        info.roomId = KeyValueStore.instance.getString("login_account", "")
        info.joinRoomMuteMode = 2
        info.roomIdType = 1
        info.permissionJoinRoomById = true
        // The default object is only stored; it is not assigned to roomInfo.
        val roomInfoJson = Gson().toJson(info)
        KeyValueStore.instance.putString("room_info", roomInfoJson)
    }

    override fun initListeners() {
        // With no presenter, neither the member list nor the room list is set up.
        presenter?.let {
            // The logged-in user becomes a member whose uuid equals its account.
            val cloudMember = JNIOrgMemberInfo().apply {
                this.account = KeyValueStore.instance.getString("login_account", "")
                this.uuid = this.account
                this.name = KeyValueStore.instance.getString("login_nick_name", "")
            }

            if (it.selectedMembers == null) {
                it.selectedMembers = ArrayList()
            }
            it.selectedMembers?.add(cloudMember)
            // Redraws the member count and avatars through refresh.
            it.view?.refresh()


            (it.view as BaseView?)?.showDialogOnUi()
            //查询权限，判断是否开启
            val assignable = ArrayList<Int>()
            val assigned = ArrayList<Int>()
            // Both lists are filled in place by the engine call.
            RtcEngine.getInstance().queryOperationPermission(assignable, assigned)
            val allRooms = ArrayList<SudiMeetingRoom>()
            // The personal and random entries are built only when assigned has 0 and assignable has
            // 1. The personal room is added only when its type is 1.
            if (assigned.contains(0) && assignable.contains(1)) {
                val roomAccount = KeyValueStore.instance.getString("login_account", "")
                // A null room for the login account skips both the personal and the random
                // entries.
                val fixedRoom = RtcEngine.getInstance().getMeetingRoom(roomAccount).value
                fixedRoom?.let { room ->
                    val mCurrentUserRoom = SudiMeetingRoom(room.type, room.id,
                        (it.view as? BaseView)?.getActivityContext()?.getString(R.string.base_str_personal_meeting_id),
                        room.status, room.capacity, room.shortNum, room.expiredDate, room.roomIcon, false)
                    if (room.type == 1)
                        allRooms.add(mCurrentUserRoom)
                    // The random entry has type 0, an empty id and status 0, so showRooms treats
                    // it as available.
                    val randomRoom = SudiMeetingRoom(0, "",
                        (it.view as? BaseView)?.getActivityContext()?.getString(R.string.base_str_random_meeting_id),
                        0, room.capacity, room.shortNum, room.expiredDate, room.roomIcon, false)
                    allRooms.add(randomRoom)
                    // Without permission 1 there is no paged request, so the list built here is
                    // final and shown at once.
                    if (!assigned.contains(1)) {
                        (it.view as BaseView?)?.hideDialog()
                        it.view?.showRooms(allRooms)
                    }
                }
            }
            // With permission 1, page 1 of 20 rooms with upToAll set goes to the presenter on a
            // GlobalScope coroutine, together with allRooms, which may already hold the personal
            // and random entries.
            if (assigned.contains(1)) {
                val lastPageInfo = JNIDataPageInfo()
                lastPageInfo.pageSize = 20
                lastPageInfo.pageNum = 1
                lastPageInfo.upToAll = true
                val pageInfo = JNIDataPageInfo()
                val allMeetingRooms = JNIAllMeetingRooms()
                GlobalScope.launch { it.addFixedMeetingRooms(lastPageInfo, allMeetingRooms, pageInfo, allRooms) }
            }
            // Example: assigned [0] and assignable [] build no rooms, so an empty list is shown,
            // and showRooms then applies nothing.
            if (!assigned.contains(1) && allRooms.isEmpty()) {
                (it.view as BaseView?)?.hideDialog()
                it.view?.showRooms(allRooms)
            }
        }

    }

    override fun refresh() {
        memberCount = presenter?.selectedMembers?.size ?: 0
        // The person-count string is formatted with the size of the selected-member list.
        resources.getString(R.string.str_person_number,
            presenter?.selectedMembers?.size).run {
            findViewById<TextView>(R.id.tv_room_reser_capital).text = this
        }
        //刷新以后因为是全部重新加载，需要清除所有元素
        findViewById<LinearLayout>(R.id.ll_room_person_img).removeAllViews()

        // At most the first three members are drawn as avatars, 32-dimension square with a
        // 2-dimension left margin; a null list draws nothing.
        presenter?.selectedMembers?.take(3).let {
            it?.forEach { memberInfo ->
                CircleTextImageView(this).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        resources.getDimensionPixelSize(R.dimen.lay_32),
                        resources.getDimensionPixelSize(R.dimen.lay_32))
                    (layoutParams as LinearLayout.LayoutParams).setMargins(
                        resources.getDimensionPixelSize(R.dimen.lay_2), 0, 0, 0)
                    setTextColor(resources.getColor(R.color.white_color))
                    textSize = resources.getDimensionPixelSize(R.dimen.font_14).toFloat()
                    AvatarLoader.load(this@CloudRoomSettingActivity, this, memberInfo.name, memberInfo.accountType)
                    this@CloudRoomSettingActivity.findViewById<LinearLayout>(R.id.ll_room_person_img).addView(this)
                }
            }
        }
    }

    /**
     * Replaces roomInfo; a null or empty password shows the "no password" string instead.
     */
    override fun onRoomInfo(info: JNIRoomInfo?) {
        this.roomInfo = info
        findViewById<TextView>(R.id.tv_room_setting_pwd_edt)?.text = if (TextUtils.isEmpty(info?.password)) {
            resources.getString(R.string.setting_no_pwd)
        } else {
            info?.password
        }
        // setText fires both title watchers, so loading room info also rewrites the subject and
        // saves roomInfo.
        findViewById<EditText>(R.id.edt_room_setting_title)?.setText(info?.subject)
        // The capacity fills both the capacity field and the formatted remark.
        info?.capacity.apply {
            findViewById<TextView>(R.id.edt_room_setting_capacity)?.text = "$this"
            findViewById<TextView>(R.id.tv_capacity_remark).run {
                text = resources.getString(R.string.me_str_room_capacity_with_num, info?.capacity)
            }
        }
    }

    /**
     * On each resume, roomInfo is reloaded from MeetingHistory through the view, replacing
     * in-memory edits when a stored value exists.
     */
    override fun onResume() {
        super.onResume()
        presenter?.let { presenter ->
            MeetingHistory.getRoomInfo()?.let {
                presenter.view?.onRoomInfo(it)
            }
        }

    }


    override fun showRooms(sudiMeetingRoomList: ArrayList<SudiMeetingRoom>) {
        // All work is posted to the UI thread, so callers on background threads can call it.
        runOnUiThread {
            meetingRooms = ArrayList<SudiMeetingRoom>()
            meetingRooms?.addAll(sudiMeetingRoomList)
            val availableRooms = meetingRooms?.filter {
                it.status == 0
            }?.let {
                ArrayList(it)
            }

            // The first room with status 0 wins, otherwise the first room; statuses [1, 0, 0] pick
            // the second room, and [1, 1] pick the first.
            var showRoom: SudiMeetingRoom? = if (availableRooms.isNullOrEmpty())
                meetingRooms?.firstOrNull()
            else
                availableRooms?.get(0)
            // roomInfo is reloaded before applyRoom, so the chosen room's values land on the fresh
            // object.
            presenter?.let { presenter ->
                MeetingHistory.getRoomInfo()?.let {
                    presenter.view?.onRoomInfo(it)
                }
            }
            showRoom?.let { sudiMeetingRoom ->
                sudiMeetingRoom.checked = true
                //设置显示第一个可用会议室
                applyRoom(this, sudiMeetingRoom)

            }

        }
    }

    override fun showMeetingIdOccupied() {
        // Posted to the UI thread because presenter callbacks may come from other threads.
        runOnUiThread {
            DialogHelper.showSingleButtonDialog(this@CloudRoomSettingActivity,
                getResources().getString(R.string.me_meeting_num_occupied),
                getResources().getString(R.string.str_get_it), null)
        }
    }

    override fun showCallDurationRunOut() {
        // Same UI-thread posting as above, for the call-duration notice.
        runOnUiThread {
            DialogHelper.showSingleButtonDetailDialog(this@CloudRoomSettingActivity, getString(R.string.base_str_prompt),
                getString(R.string.base_str_call_duraion_run_out),
                getResources().getString(R.string.str_get_it), null)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 10001 with RESULT_OK acts, and it persists roomInfo; other results are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                10001 -> {
                    data?.getStringExtra("conf_room_info_name")
                    saveRoomInfo()
                }
            }
        }
    }

    fun saveRoomInfo() {
        // Overwrites "room_info" with the current roomInfo, the same key that createNewRoom
        // writes.
        val roomInfoJson = Gson().toJson(roomInfo)
        KeyValueStore.instance.putString("room_info", roomInfoJson)
    }

    companion object {
        /**
         * Applies a room to the activity's roomInfo, status icon and labels, then persists; being
         * static, it needs the activity passed in.
         */
        @JvmStatic
        fun applyRoom(context: CloudRoomSettingActivity, sudiMeetingRoom: SudiMeetingRoom) {
            context.roomInfo?.roomIdType = sudiMeetingRoom.type
            context.roomInfo?.capacity = sudiMeetingRoom.capacity
            context.roomInfo?.roomId = sudiMeetingRoom.id
            // Status 0 shows meeting_poit_ing, and every other status shows the _red variant.
            val statusIcon = if (sudiMeetingRoom.status == 0) {
                R.drawable.meeting_poit_ing
            } else {
                R.drawable.meeting_poit_ing_red
            }
            context.findViewById<ImageView>(R.id.iv_status)?.setImageResource(statusIcon)
            context.saveRoomInfo()
            // Type 0 shows the random label with no number, type 1 the personal label with its id,
            // and type 2 the room's own name with its id; any other type leaves both labels
            // unchanged.
            if (sudiMeetingRoom.type == 0) {
                context.findViewById<TextView>(R.id.tv_room_name).text = context.getString(R.string.me_random_meeting_number)
                context.findViewById<TextView>(R.id.tv_room_setting_number).text = ""
            } else if (sudiMeetingRoom.type == 1) {
                context.findViewById<TextView>(R.id.tv_room_name).text = context.getString(R.string.me_str_personal_meeting_id)
                context.findViewById<TextView>(R.id.tv_room_setting_number).text =
                    context.getString(R.string.me_str_meeting_id, sudiMeetingRoom.id)
            } else if (sudiMeetingRoom.type == 2) {
                context.findViewById<TextView>(R.id.tv_room_name).text = sudiMeetingRoom.name
                context.findViewById<TextView>(R.id.tv_room_setting_number).text = context.getString(R.string.me_str_meeting_id, sudiMeetingRoom.id)
            }
            // Caps the name width at the screen width minus 84 dp minus the measured number text;
            // at 1080 px and density 3, with a 300 px number, that is 1080 − 252 − 300 = 528 px.
            context.findViewById<TextView>(R.id.tv_room_name).maxWidth = ScreenUtil.getScreenWidth(context) -
                    ScreenUtil.dpToPx(84f) - context.findViewById<TextView>(R.id.tv_room_setting_number).paint.measureText(
                context.findViewById<TextView>(R.id.tv_room_setting_number).text.toString()).toInt()
        }
    }

}
