/*
 * Builds the screen for scheduling a meeting. It collects the subject, start time, duration, room,
 * members, passwords and media switches, writes them into the presenter's appointRoomInfo and
 * startTime, and submits them through presenter.appointRoom. initData attaches a listener to every
 * view: ClickListener and SwitchCheckListener by kind code, and debounced lambdas for the commit
 * button and the popups. initListeners fills in defaults, adds the logged-in user as a member,
 * builds the date and duration pickers and requests room settings. The presenter calls back
 * through showRooms, setRoomCount, showMessage, close and showCallDurationRunOut; all of these
 * except showMessage switch to the main thread.
 */
package com.ralterio.meeting.meeting.reservation

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.dialog.HostPwdPopup
import app.dialog.SettingChoosePopup
import app.history.MeetingHistory
import app.ui.popup.SettingMeetingNumberPopupWindow
import app.common.DateUtils
import app.common.DebouncedClickListener
import app.common.DialogHelper
import app.common.KeyValueStore
import app.common.ScreenUtil
import app.common.ToastUtil
import app.meeting.invite.TimePickerDialog
import app.meeting.invite.ReservationDateListener
import app.meeting.invite.DurationPickedListener
import app.meeting.invite.ReservationPresenter
import app.meeting.invite.ReservationView
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.entity.SudiMeetingRoom
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.view.CircleTextImageView
import com.ralterio.meeting.base.view.EmojiEditText
import com.ralterio.meeting.meeting.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.avatar.AvatarLoader
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.view.OptionsPickerView
import com.gyf.immersionbar.ImmersionBar
import java.util.ArrayList
import java.util.Calendar

@Route(path = "/meet/reservationactivity")
class ReservationActivity : BaseActivity<ReservationView, ReservationPresenter>(), ReservationView {
    /**
     * Whether the extra-settings group is shown; ClickListener kind 6 flips it.
     */
    var moreExpanded: Boolean = false
    /**
     * Set by the password switch (SwitchCheckListener kind 3); while true, commit requires a
     * trimmed password of at least 6 characters.
     */
    var pwdEnabled: Boolean = false
    /**
     * Copy of the last list from showRooms; it stays null until the presenter delivers rooms, and
     * until then the room popup opens without a list.
     */
    private var meetingRooms: ArrayList<SudiMeetingRoom>? = null
    /**
     * Last room picked in the room popup; applyRoom is what copies a room into appointRoomInfo.
     */
    private var selectedRoom: SudiMeetingRoom? = null
    private var roomPopup: SettingMeetingNumberPopupWindow? = null
    /**
     * Read once when the activity is constructed, defaulting to an empty string; initListeners
     * uses it as both the account and the uuid of the self member.
     */
    private val loginAccount = KeyValueStore.instance.getString("login_account", "")

    override fun getLayoutId(): Int {
        return R.layout.activity_reservation_meeting
    }

    override fun initData() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true, 0f)
        immersionBar.transparentStatusBar()
        immersionBar.init()
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener(ClickListener(1, this))
        // Commit is debounced. A blank trimmed subject stops it with a toast. With pwdEnabled set,
        // an empty password or one shorter than 6 trimmed characters shows the same toast: "12345"
        // is rejected and "123456" passes. With no presenter, nothing is sent.
        findViewById<TextView>(R.id.tv_room_commit)?.setOnClickListener(DebouncedClickListener {
            val subjectLength = findViewById<EmojiEditText>(R.id.edt_room_title)
                .text.toString().trim().length
            if (subjectLength == 0) {
                ToastUtil.showToast(resources.getString(R.string.str_title_not_empty))
                return@DebouncedClickListener
            }
            if (pwdEnabled) {
                if (findViewById<EmojiEditText>(R.id.edt_pwd).text?.trim().toString().isEmpty()) {
                    ToastUtil.showToast(resources.getString(R.string.str_please_input_pwd_by_num))
                    return@DebouncedClickListener
                }
                if ((findViewById<EmojiEditText>(R.id.edt_pwd).text?.trim()?.length ?: 0) < 6) {
                    ToastUtil.showToast(resources.getString(R.string.str_please_input_pwd_by_num))
                    return@DebouncedClickListener
                }
            }
            val reservationPresenter = presenter ?: return@DebouncedClickListener
            val subject =
                findViewById<EmojiEditText>(R.id.edt_room_title).text.toString().trim()
            // The password field is read and sent whether or not pwdEnabled is set.
            val pwd = findViewById<EmojiEditText>(R.id.edt_pwd).text.toString().trim()
            reservationPresenter.appointRoom(subject, pwd)
        })


        // Kind codes map to ClickListener branches: 2 opens the date dialog, 3 the duration
        // picker, 4 the description editor, 5 the member chooser, and 6 toggles the extra
        // settings.
        findViewById<TextView>(R.id.tv_room_time)?.setOnClickListener(ClickListener(2, this))
        findViewById<TextView>(R.id.tv_room_all_time)?.setOnClickListener(ClickListener(3, this))
        findViewById<RelativeLayout>(R.id.rl_room_setting_details)
            .setOnClickListener(ClickListener(4, this))
        findViewById<RelativeLayout>(R.id.rl_room_person).setOnClickListener(ClickListener(5, this))
        findViewById<RelativeLayout>(R.id.rl_room_more).setOnClickListener(ClickListener(6, this))
        // Switch kinds follow SwitchCheckListener: 4 and 5 are host camera and mic, 0 and 1
        // participant camera and mic, 2 autoCall. These listeners fire only on later toggles;
        // initListeners sets the starting flags.
        findViewById<Switch>(R.id.switch_host_camera)
            .setOnCheckedChangeListener(SwitchCheckListener(4, this))
        findViewById<Switch>(R.id.switch_host_mic)
            .setOnCheckedChangeListener(SwitchCheckListener(5, this))
        findViewById<Switch>(R.id.switch_other_camera)
            .setOnCheckedChangeListener(SwitchCheckListener(0, this))
        findViewById<Switch>(R.id.switch_other_mic)
            .setOnCheckedChangeListener(SwitchCheckListener(1, this))
        findViewById<Switch>(R.id.switch_need_invite)
            .setOnCheckedChangeListener(SwitchCheckListener(2, this))
        findViewById<ConstraintLayout>(R.id.rl_room_number).setOnClickListener(
            DebouncedClickListener {
                // A new popup is built on each click; its selection callback records the room and
                // applies it to roomInfo and the labels.
                roomPopup = SettingMeetingNumberPopupWindow(this, 2)
                roomPopup?.itemSelectedCallback = { _, bean ->
                    selectedRoom = bean
                    applyRoom(bean)
                }
                val items = ArrayList<SudiMeetingRoom>()
                // The popup receives a copy of the rooms, and only when showRooms has already
                // delivered a list.
                meetingRooms?.run {
                    items.addAll(this)
                    roomPopup?.showRooms(items)
                }
                roomPopup?.animateBackground(true)
                roomPopup?.showAtLocationHidingKeyboard(findViewById<EmojiEditText>(R.id.edt_room_title), findViewById<ConstraintLayout>(R.id.cl_root), Gravity.BOTTOM, 0, 0)
                // Dismissing the popup reverses the background animation started above.
                roomPopup?.setOnDismissListener {
                    roomPopup?.animateBackground(false)
                }
                AvatarLoader.hideKeyboard(findViewById<EmojiEditText>(R.id.edt_room_title), this)
            })
        findViewById<Switch>(R.id.switch_pwd).setOnCheckedChangeListener(SwitchCheckListener(3, this))
        findViewById<EmojiEditText>(R.id.edt_pwd).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
            override fun afterTextChanged(s: Editable?) {
                // The clear icon appears while the password text is non-empty; the text is not
                // trimmed, so a single space also shows it.
                findViewById<ImageView>(R.id.iv_clear_pwd).visibility = if (s.toString().isEmpty()) View.GONE else View.VISIBLE
            }
        })
        findViewById<ImageView>(R.id.iv_clear_pwd).setOnClickListener(ClickListener(0, this))
        // A blank host password shows the random-password label, but the raw value, blank or not,
        // is stored as hostPasswd.
        findViewById<TextView>(R.id.tv_room_host_meeting_pwd)?.setOnClickListener(DebouncedClickListener {
            val popup = HostPwdPopup(this)
            popup.onPwdConfirm = { value ->
                if (value.trim().isEmpty()) {
                    findViewById<TextView>(R.id.tv_room_host_meeting_pwd)?.text = resources.getString(R.string.room_random_password)
                } else {
                    findViewById<TextView>(R.id.tv_room_host_meeting_pwd)?.text = value
                }
                presenter?.appointRoomInfo?.roomInfo?.hostPasswd = value
                popup.dismiss()
            }
            popup.setTitleText(resources.getString(R.string.room_setting_author_password))
            // The popup opens prefilled with the current host password, or empty when none is set.
            popup.updatePwdState(presenter?.appointRoomInfo?.roomInfo?.hostPasswd ?: "")
            popup.showAtLocationHidingKeyboard(findViewById<EmojiEditText>(R.id.edt_room_title), findViewById<ConstraintLayout>(R.id.cl_root),
                Gravity.BOTTOM, 0, 0)
            popup.setOnDismissListener { popup.animateBackground(false) }
        })
        findViewById<TextView>(R.id.tv_room_meeting_pwd)?.setOnClickListener(DebouncedClickListener {
            val popup = SettingChoosePopup(this)
            // An empty choice shows the no-password label. The value is stored in
            // roomInfo.password and also persisted under room_password.
            popup.onConfirm = {
                findViewById<TextView>(R.id.tv_room_meeting_pwd)?.text = if (TextUtils.isEmpty(it)) resources.getString(R.string.setting_no_pwd) else it
                presenter?.appointRoomInfo?.roomInfo?.password = it
                KeyValueStore.instance.putString("room_password", it)
                popup.dismiss()
            }
            popup.setTitle(resources.getString(R.string.room_setting_room_password))
            // The popup is prefilled only when roomInfo already holds a password.
            presenter?.appointRoomInfo?.roomInfo?.password?.let {
                popup.updatePwdState(it)
            }
            popup.showAtLocationHidingKeyboard(findViewById<EmojiEditText>(R.id.edt_room_title), findViewById<ConstraintLayout>(R.id.cl_root),
                Gravity.BOTTOM, 0, 0)
            popup.setOnDismissListener { popup.animateBackground(false) }
        })
    }

    override fun initListeners() {
        presenter?.addFixedMeetingRooms()

        // The default subject is the str_who_appoint_room text filled with the stored nickname, or
        // an empty string if none is stored.
        findViewById<EmojiEditText>(R.id.edt_room_title).setText(
            resources.getString(
                R.string.str_who_appoint_room,
                KeyValueStore.instance.getString("login_nick_name", "")
            )
        )

        presenter?.let { reservationPresenter ->
            reservationPresenter.appointRoomInfo.apply {
                // Start time is now plus 30 minutes. At 10:00 the start time becomes "yyyy-MM-dd
                // 10:30". Host and participant audio/video and autoCall all start on, and the
                // description starts empty.
                val cur = Calendar.getInstance()
                cur.add(Calendar.MINUTE, 30)
                reservationPresenter.startTime = DateUtils.formatDate(cur.time, "yyyy-MM-dd HH:mm")
                moderatorVideoStatus = true
                moderatorMicStatus = true
                participantVideoStatus = true
                participantMicStatus = true
                autoCall = true
                desc = ""
            }
        }
        // Reads the clock again with the same 30 min offset (30*60*1000 = 1,800,000 ms). A minute
        // rollover between the two reads can make the label differ from the start time.
        findViewById<TextView?>(R.id.tv_room_time)?.text = DateUtils.formatMillis(
            System.currentTimeMillis() + 30 * 60 * 1000,
            "MM-dd HH:mm"
        )
        // The label shows the default duration of 1 hour 0 minutes, built from the localized hour
        // and minute words.
        findViewById<TextView?>(R.id.tv_room_all_time)?.text =
            StringBuilder().append("1").append(resources.getString(R.string.str_hours)).append("0")
                .append(resources.getString(R.string.str_minutes)).toString()
        // The logged-in user is added to memberList, and the count label is then set from the list
        // size, which includes this entry.
        val myinfo = JNIOrgMemberInfo().apply {
            this.account = loginAccount
            uuid = loginAccount
            this.name =
                KeyValueStore.instance.getString("login_nick_name", "")
        }
        presenter?.memberList?.add(myinfo)
        findViewById<TextView>(R.id.tv_room_reser_capital)?.text =
            resources.getString(R.string.str_person_number, presenter?.memberList?.size)
        refreshPersonImages()

        findViewById<ImageView>(R.id.iv_clear_theme).setOnClickListener {
            findViewById<EmojiEditText>(R.id.edt_room_title).setText("")
        }
        // Unlike the password icon, the title clear icon checks trimmed text, so a whitespace-only
        // title hides it.
        var watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s.toString().trim().isEmpty()) {
                    findViewById<ImageView>(R.id.iv_clear_theme).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.iv_clear_theme).visibility = View.VISIBLE
                }
            }

        }
        findViewById<EmojiEditText>(R.id.edt_room_title).addTextChangedListener(watcher)

        // 开始日期选择
        dateDialog = TimePickerDialog().apply {
            selectListener = ReservationDateListener(this@ReservationActivity)
        }
        //Duration picker
        val options1Items = AvatarLoader.getOptionHours()
        val options2Items = AvatarLoader.getOptionMinute()
        // The third wheel gets an empty label and null items, so only the hour and minute wheels
        // carry data.
        timePicker = OptionsPickerView<String>(PickerOptions(1).apply {
            context = this@ReservationActivity
            optionsSelectListener = DurationPickedListener(
                this@ReservationActivity,
                options1Items,
                options2Items
            )
            itemsVisibleCount = 5
            label1 = resources.getString(R.string.str_hour)
            label2 = resources.getString(R.string.str_minute)
            label3 = ""
        }).apply {
            setNPicker(options1Items, options2Items, null)
        }
        timePicker?.apply {
            setSelectOptions(2, 0, 1)
        }

        presenter?.getRoomSetting()

        // Copies subject and roomId from the last meeting in MeetingHistory into roomInfo; with no
        // history, both become null.
        presenter?.let { reservationPresenter ->
            val lastRoom = MeetingHistory.getRoomInfo()
            reservationPresenter.appointRoomInfo?.apply {
                roomInfo?.subject = lastRoom?.subject
                roomInfo?.roomId = lastRoom?.roomId
            }
        }
        // Both password labels are reset to their default texts here, whatever roomInfo holds.
        findViewById<TextView?>(R.id.tv_room_meeting_pwd)?.text = resources.getString(R.string.setting_no_pwd)
        findViewById<TextView?>(R.id.tv_room_host_meeting_pwd)?.text = resources.getString(R.string.room_random_password)
    }

    /**
     * Copies the room's type, id and capacity into roomInfo, then sets the labels by type: 0 shows
     * the random-ID label with no number, 1 the personal-ID label with the id, and 2 the room's
     * own name with the id. Any other type updates roomInfo but leaves the labels as they were.
     */
    private fun applyRoom(room: SudiMeetingRoom) {
        this.presenter?.appointRoomInfo?.roomInfo?.roomIdType = room.type
        this.presenter?.appointRoomInfo?.roomInfo?.roomId = room.id
        this.presenter?.appointRoomInfo?.roomInfo?.capacity = room.capacity
        if (room.type == 0) {
            this.findViewById<TextView>(R.id.tv_room_name)
                .setText(this.getString(R.string.base_str_random_meeting_id))
            findViewById<TextView>(R.id.tv_room_setting_number).text = ""
        } else if (room.type == 1) {
            this.findViewById<TextView>(R.id.tv_room_name)
                .setText(this.getString(R.string.base_str_personal_meeting_id))
            findViewById<TextView>(R.id.tv_room_setting_number).text =
                resources.getString(R.string.base_str_meeting_id, room.id)
        } else if (room.type == 2) {
            this.findViewById<TextView>(R.id.tv_room_name).setText(room.name)
            this.findViewById<TextView>(R.id.tv_room_setting_number).text =
                resources.getString(R.string.base_str_meeting_id, room.id)
        }
        // The name label is capped at the screen width minus 56dp minus the drawn width of the
        // number text. For example, on a 1080 px screen at 3x density with a 300 px number,
        // maxWidth = 1080 - 168 - 300 = 612 px.
        this.findViewById<TextView>(R.id.tv_room_name).maxWidth =
            ScreenUtil.getScreenWidth(this) - ScreenUtil.dpToPx(56f) - this.findViewById<TextView>(R.id.tv_room_setting_number)
                .paint.measureText(this.findViewById<TextView>(R.id.tv_room_setting_number).getText()
                .toString()).toInt()
        // The capacity tip is hidden only for type 2 rooms.
        if (room.type == 2) {
            this.findViewById<TextView>(R.id.tv_capacity_tips).visibility = View.GONE
        } else {
            this.findViewById<TextView>(R.id.tv_capacity_tips).visibility = View.VISIBLE
        }
    }

    /**
     * Rebuilds the avatar row from scratch after removing all old views, drawing at most the first
     * 3 members; later members get no avatar.
     */
    private fun refreshPersonImages() {
        findViewById<LinearLayout>(R.id.ll_room_person_img).removeAllViews()
        presenter?.memberList?.take(3)?.forEach {
            val textImageView = CircleTextImageView(this)
            val params = LinearLayout.LayoutParams(
                resources.getDimensionPixelSize(R.dimen.lay_32),
                resources.getDimensionPixelSize(R.dimen.lay_32)
            )
            params.setMargins(resources.getDimensionPixelSize(R.dimen.lay_2), 0, 0, 0)
            textImageView.layoutParams = params
            textImageView.setTextColor(resources.getColor(R.color.white_color))
            textImageView.textSize = resources.getDimensionPixelSize(R.dimen.font_14).toFloat()
            AvatarLoader.load(
                this,
                textImageView,
                it.name,
                it.accountType
            )
            findViewById<LinearLayout>(R.id.ll_room_person_img).addView(textImageView)
        }
    }


    var timePicker: OptionsPickerView<String>? = null
    var dateDialog: TimePickerDialog? = null

    /**
     * Shared by the back icon (ClickListener kind 1) and the back key. OK finishes the activity,
     * and cancel uses NoOpClickListener, so the dialog closes with no other action.
     */
    fun confirmExit() {
        val content = getString(R.string.meeting_str_sure_to_exit_edit)
        val okContent = getString(R.string.meeting_str_exit_edit)
        val cancelContent = getString(R.string.meeting_str_continue_edit)

        DialogHelper.showConfirmDialog(
            this,
            content,
            okContent,
            View.OnClickListener { viewOK -> finish() },
            cancelContent,
            NoOpClickListener,
            false,
            null
        )
    }

    /**
     * Sets views directly without switching threads, so it has to be called on the UI thread. The
     * message replaces the member-count label, and the avatar row is rebuilt from memberList.
     */
    override fun showMessage(s: String) {
        findViewById<TextView>(R.id.tv_room_reser_capital).text = s
        refreshPersonImages()
    }

    override fun createPresenter(): ReservationPresenter? {
        return ReservationPresenter()
    }

    override fun close() = runOnUiThread { this.finish() }

    /**
     * Stores a copy of the list, then preselects the first room with status 0, or the first room
     * if none has status 0: statuses [1, 0, 0] select index 1, and [1, 1] select index 0. An empty
     * list selects nothing. The chosen room is marked checked and applied.
     */
    override fun showRooms(sudiMeetingRoomList: ArrayList<SudiMeetingRoom>) = runOnUiThread {
        this@ReservationActivity.meetingRooms = ArrayList<SudiMeetingRoom>()
        this@ReservationActivity.meetingRooms!!.addAll(sudiMeetingRoomList)
        var room: SudiMeetingRoom? =
            this@ReservationActivity.meetingRooms!!.filter { item: SudiMeetingRoom -> item.status == 0 }
                .takeIf { it.isNotEmpty() }?.get(0)
        if (room == null && this@ReservationActivity.meetingRooms!!.isNotEmpty()) {
            room = this@ReservationActivity.meetingRooms!![0]
        }
        if (room != null) {
            room.checked = true
            this@ReservationActivity.applyRoom(room)
        }
    }

    override fun setRoomCount(capacity: Int) {
        // Each call creates a new MainScope, so the label update runs on the main dispatcher.
        MainScope().launch {
            findViewById<TextView>(R.id.tv_room_capacity).text = capacity.toString()
        }
    }

    override fun initView() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1122) {
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1123) {
            val roomDesc = data?.getStringExtra("room_desc")
            presenter?.appointRoomInfo?.desc = roomDesc
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed and routed to confirmExit, so pressing back never finishes the
        // activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun showCallDurationRunOut() {
        // Posted to the UI thread; shows a single-button prompt with no click handler.
        runOnUiThread {
            DialogHelper.showSingleButtonDetailDialog(
                this, getString(R.string.base_str_prompt),
                getString(R.string.base_str_call_duraion_run_out),
                resources.getString(R.string.str_get_it), null
            )
        }
    }
}
