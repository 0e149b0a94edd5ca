/*
 * Lets the user edit an existing scheduled meeting. initListeners asks the presenter to load the
 * appointment for meetingRuid on a background coroutine, and showRoomDetail then fills the form on
 * the UI thread. Each switch and click is sent through a listener keyed by an integer case id, and
 * most of them write straight into presenter.roomInfo. Saving copies the trimmed title into that
 * object and runs doModify in the background. onSaved then posts an event, returns RESULT_OK and
 * finishes. The back key and the back icon both open a confirmation dialog, and confirming closes
 * the screen without saving.
 */
package com.ralterio.meeting.meeting.detail.modify

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import cn.meldenia.netprotocol.JNIAppointRoomInfo
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.entity.OrgInfo
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.view.CircleTextImageView
import com.ralterio.meeting.base.view.EmojiEditText
import com.ralterio.meeting.meeting.R
import app.meeting.liveevents.EventPayload
import app.meeting.liveevents.LiveEventProvider
import app.dialog.HostPwdPopup
import app.dialog.SettingChoosePopup
import app.common.DateUtils
import app.common.DebouncedClickListener
import app.common.DialogHelper
import app.common.KeyValueStore
import app.common.ScreenUtil
import app.common.ToastUtil
import app.meeting.participant.DatePickerListener
import app.meeting.participant.HourMinutePickerListener
import app.meeting.participant.ModifyDetailView
import app.meeting.participant.ParticipantPresenter
import app.meeting.invite.TimePickerDialog
import app.rtc.RtcEngine
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.view.OptionsPickerView
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.avatar.AvatarLoader
import java.util.ArrayList
import java.util.Date

@Route(path = "/meet/ModifyDetailActivity")
class ModifyDetailActivity : BaseActivity<ModifyDetailView, ParticipantPresenter>(), ModifyDetailView {

    /**
     * Hour/minute picker built in initListeners, and shown by click case 2; it stays null until
     * initListeners runs.
     */
    var optionPicker: OptionsPickerView<String>? = null

    /**
     * Toggled by click case 0, it decides whether group_more is shown and which arrow icon
     * more_arrow uses.
     */
    var moreExpanded = false

    /**
     * Set from the loaded room's capacity, or 0 if none was loaded, and passed to the member
     * chooser as the maximum selection size.
     */
    var roomCapacity: Int = 0

    override fun createPresenter(): ParticipantPresenter {
        return ParticipantPresenter()
    }

    /**
     * Filled by the ARouter injector from the "meeting_ruid" intent extra; it stays null when the
     * extra is absent, and is passed unchanged to getAppointDetail.
     */
    @Autowired(name = "meeting_ruid")
    @JvmField
    var meetingRuid: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_meeting_detail
    }

    override fun initView() {
    }

    override fun initListeners() {
        presenter?.also {
            // The id is copied and the loading dialog is shown on the main thread before the fetch
            // starts; the loaded data comes back through showRoomDetail.
            val ruid = meetingRuid
            it.view?.showDialogOnUi()

            GlobalScope.launch {
                it.getAppointDetail(ruid)
            }
        }

        // The date dialog is only built here and is shown by click case 1; DatePickerListener gets
        // this activity.
        dateDialog = TimePickerDialog().apply {
            selectListener = DatePickerListener(this@ModifyDetailActivity)
        }

        val hour = AvatarLoader.getOptionHours()

        val minute = AvatarLoader.getOptionMinute()

        // The listener receives the same hour and minute lists as the picker columns, so a
        // selected index can be matched to the entry it came from.
        val pickerListener = HourMinutePickerListener(this, hour, minute)
        val pickerConfig = PickerOptions(1)
        pickerConfig.context = this
        pickerConfig.optionsSelectListener = pickerListener
        pickerConfig.itemsVisibleCount = 5

        pickerConfig.label1 = resources.getString(R.string.str_hour)
        pickerConfig.label2 = resources.getString(R.string.str_minute)
        // The third label is left empty because setNPicker below fills only two columns and passes
        // null for the third.
        pickerConfig.label3 = ""

        optionPicker = OptionsPickerView<String>(pickerConfig)
        optionPicker?.setNPicker(hour, minute, null)
        optionPicker?.let {
            // Preselects index 2 in the hour column and index 0 in the minute column; the third
            // index applies to the column that has no data.
            it.setSelectOptions(2, 0, 1)
        }
    }

    /**
     * Assigned in initListeners, so click case 1 does nothing while it is still null.
     */
    var dateDialog: TimePickerDialog? = null

    /**
     * Confirming finishes the activity without saving; the continue-editing button uses
     * NoOpClickListener, so it only closes the dialog.
     */
    fun showExitDialog() {
        val msg = getString(R.string.meeting_str_sure_to_exit_edit)
        val title = getString(R.string.meeting_str_exit_edit)

        val exitListener = View.OnClickListener {
            finish()
        }

        val cancelStr = getString(R.string.meeting_str_continue_edit)

        DialogHelper.showConfirmDialog(this, msg, title, exitListener, cancelStr, NoOpClickListener, false, null)
    }

    /**
     * Wires every control. Click and switch handlers are shared classes chosen by case id, so a
     * new control needs an id that the matching when handles, or it will throw.
     */
    override fun initData() {
        //状态栏设置
        val statusBar = ImmersionBar.with(this)
        statusBar.statusBarDarkFont(true, 0f)
        statusBar.transparentStatusBar()
        statusBar.init()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(ClickListener(4, this))

        findViewById<TextView>(R.id.tv_modify).setOnClickListener(ClickListener(5, this))

        findViewById<ImageView>(R.id.iv_clear_theme).setOnClickListener(ClickListener(6, this))

        findViewById<EmojiEditText>(R.id.edt_room_title).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The title text is trimmed, so a title of only spaces hides the clear icon; the
                // password watcher below does not trim.
                findViewById<ImageView>(R.id.iv_clear_theme).visibility = if (s.toString().trim().isEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        })

        // Case 4 only shows or hides the password field; it does not change the room info.
        findViewById<Switch>(R.id.switch_pwd).setOnCheckedChangeListener(SwitchChangeListener(4, this))

        findViewById<EmojiEditText>(R.id.edt_pwd).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<ImageView>(R.id.iv_clear_pwd).visibility = if (s.toString().isEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        })

        findViewById<RelativeLayout>(R.id.rl_room_setting_details).setOnClickListener(ClickListener(7, this))

        findViewById<RelativeLayout>(R.id.rl_room_person).setOnClickListener(ClickListener(8, this))

        findViewById<Switch>(R.id.switch_need_invite).setOnCheckedChangeListener(SwitchChangeListener(5, this))

        findViewById<RelativeLayout>(R.id.rl_room_more).setOnClickListener(ClickListener(0, this))

        findViewById<Switch>(R.id.switch_host_camera).setOnCheckedChangeListener(SwitchChangeListener(0, this))
        findViewById<Switch>(R.id.switch_host_mic).setOnCheckedChangeListener(SwitchChangeListener(1, this))
        findViewById<Switch>(R.id.switch_other_camera).setOnCheckedChangeListener(SwitchChangeListener(2, this))
        findViewById<Switch>(R.id.switch_other_mic).setOnCheckedChangeListener(SwitchChangeListener(3, this))

        findViewById<TextView>(R.id.tv_room_time)?.setOnClickListener(ClickListener(1, this))

        findViewById<TextView>(R.id.tv_room_all_time)?.setOnClickListener(ClickListener(2, this))

        findViewById<ImageView>(R.id.iv_clear_pwd).setOnClickListener(ClickListener(3, this))

        // The host password popup writes the entered value into roomInfo.roomInfo.hostPasswd even
        // when it is empty. An empty value shows the random-password label instead of the text.
        findViewById<TextView>(R.id.tv_room_host_meeting_pwd)?.setOnClickListener(DebouncedClickListener {
            val hostPwdPopup = HostPwdPopup(this)
            hostPwdPopup.onPwdConfirm = { pwd ->
                if (TextUtils.isEmpty(pwd)) {
                    findViewById<TextView>(R.id.tv_room_host_meeting_pwd)?.text = resources.getString(R.string.room_random_password)
                } else {
                    findViewById<TextView>(R.id.tv_room_host_meeting_pwd)?.text = pwd
                }
                presenter?.roomInfo?.roomInfo?.hostPasswd = pwd
                hostPwdPopup.dismiss()
            }

            hostPwdPopup.setTitleText( getString(R.string.room_setting_author_password))

            // Passes the current host password, or "" when none is loaded, so the popup opens in
            // the matching state.
            hostPwdPopup.updatePwdState(presenter?.roomInfo?.roomInfo?.hostPasswd ?: "")

            // The popup is anchored to the title field so the keyboard is hidden, and it is shown
            // at the bottom of cl_root.
            hostPwdPopup.showAtLocationHidingKeyboard(
                findViewById<EmojiEditText>(R.id.edt_room_title), findViewById<ConstraintLayout>(R.id.cl_root),
                Gravity.BOTTOM, 0, 0
            )

            // Turns the background dimming off again however the popup is closed.
            hostPwdPopup.setOnDismissListener {
                hostPwdPopup.animateBackground(false)
            }
        })

        // The room password popup updates the label, the room info and the "room_password" entry
        // in KeyValueStore. An empty value shows the no-password text.
        findViewById<TextView>(R.id.tv_room_meeting_pwd)?.setOnClickListener(DebouncedClickListener {
            val settingChoosePopup = SettingChoosePopup(this@ModifyDetailActivity)

            settingChoosePopup.onConfirm = { pwd ->

                findViewById<TextView>(R.id.tv_room_meeting_pwd)?.text = if (TextUtils.isEmpty(pwd)) {
                    resources.getString(R.string.setting_no_pwd)
                } else {
                    pwd
                }

                presenter?.roomInfo?.roomInfo?.password = pwd
                KeyValueStore.instance.putString("room_password", pwd)

                settingChoosePopup.dismiss()
            }

            settingChoosePopup.setTitle( getString(R.string.room_setting_room_password))
            val pwd = presenter?.roomInfo?.roomInfo?.password
            // The popup's state is only set when a password exists; a null password leaves the
            // popup's default state.
            if (null != pwd) {
                settingChoosePopup.updatePwdState(pwd)
            }
            settingChoosePopup.showAtLocationHidingKeyboard(
                findViewById<EmojiEditText>(R.id.edt_room_title), findViewById<ConstraintLayout>(R.id.cl_root),
                Gravity.BOTTOM, 0, 0
            )
            settingChoosePopup.setOnDismissListener {
                settingChoosePopup.animateBackground(false)
            }
        })
    }

    /**
     * Request 101 matches click case 7 (the description editor). A missing extra sets desc to
     * null. The member chooser's request 100 is not handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            val desc = data?.getStringExtra("room_desc")
            presenter?.roomInfo?.desc =desc
        }
    }

    /**
     * Returning true consumes the back key, so leaving always goes through the exit dialog.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Cases 0 to 3 write the host and participant camera and mic flags, case 4 toggles the
     * password field, and case 5 writes autoCall. Any other id throws NullPointerException.
     */
    private class SwitchChangeListener(private val caseId: Int, private val activity: ModifyDetailActivity) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            when (caseId) {
                0 -> {
                    activity.presenter?.roomInfo?.moderatorVideoStatus = isChecked
                }
                1 -> {
                    activity.presenter?.roomInfo?.moderatorMicStatus = isChecked
                }
                2 -> {
                    activity.presenter?.roomInfo?.participantVideoStatus = isChecked
                }
                3 -> {
                    activity.presenter?.roomInfo?.participantMicStatus = isChecked
                }
                4 -> {
                    setPasswordVisible(activity, isChecked)
                }
                5 -> {
                    activity.presenter?.roomInfo?.autoCall = isChecked
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Case ids: 0 more section, 1 date, 2 duration picker, 3 clear password, 4 back, 5 save, 6
     * clear title, 7 description, 8 members. Any other id throws NullPointerException.
     */
    private class ClickListener(private val caseId: Int, private val activity: ModifyDetailActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            when (caseId) {
                0 -> {
                    activity.moreExpanded = !activity.moreExpanded

                    activity.findViewById<Group>(R.id.group_more).visibility = if (activity.moreExpanded) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                    activity.findViewById<TextView>(R.id.more_arrow).background = if (activity.moreExpanded) {
                        activity.resources.getDrawable(R.drawable.homepage_icon_up)
                    } else {
                        activity.resources.getDrawable(R.drawable.homepage_icon_down)
                    }
                }
                1 -> {
                    activity.dateDialog?.show(activity.supportFragmentManager, "ChooseDateDialog")
                }
                2 -> {
                    // The keyboard is hidden first so it does not cover the bottom picker.
                    AvatarLoader.hideKeyboard(activity.findViewById<EmojiEditText>(R.id.edt_room_title), activity.baseContext)
                    activity.optionPicker?.show()
                }
                3 -> {
                    activity.findViewById<EmojiEditText>(R.id.edt_pwd).setText("")
                }
                4 -> {
                    onBackClicked(activity)
                }
                5 -> {
                    // Whitespace is trimmed before the check, so "  " becomes "" and shows the
                    // toast. A null text makes the comparison false, and saving goes ahead.
                    val title = activity.findViewById<EmojiEditText>(R.id.edt_room_title).text

                    if (title?.trim()?.isEmpty() == true) {
                        ToastUtil.showToast(activity.resources.getString(R.string.str_title_not_empty))
                        return
                    }

                    activity.presenter?.also {
                        // The subject is written into the nested roomInfo before doModify, so the
                        // save includes the trimmed title.
                        it.roomInfo?.roomInfo?.subject = activity.findViewById<EmojiEditText>(R.id.edt_room_title).text.toString().trim()

                        // Loading is shown before the save starts in the background. onSaved
                        // then closes the screen with RESULT_OK.
                        it.view?.showDialogOnUi()

                        GlobalScope.launch {
                            it.doModify()
                        }
                    }
                }
                6 -> {
                    activity.findViewById<EmojiEditText>(R.id.edt_room_title).setText("")
                }
                7 -> {
                    // The current description is passed in, and the result comes back in
                    // onActivityResult under request 101.
                    ARouter.getInstance().build("/meet/inputdetailsactivity")
                        .withString("room_desc", activity.presenter?.roomInfo?.desc)
                        .navigation(activity, 101)
                }
                8 -> {
                    // Each current member is wrapped as a selected OrgInfo of type 1. The list is
                    // posted on the onSelectMembers channel before navigating.
                    val selectedMemberInfos = ArrayList<OrgInfo>()

                    //将成员放入选中对象集合
                    activity.presenter?.members?.forEach {
                        val orgInfo = OrgInfo()
                        orgInfo.type = 1
                        orgInfo.memberInfo = it
                        orgInfo.isSelected = true
                        selectedMemberInfos.add(orgInfo)
                    }

                    LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onSelectMembers().postValue(selectedMemberInfos)

                    // The selection limit is roomCapacity, so a room that has not loaded yet
                    // passes 0.
                    ARouter.getInstance().build("/home/choosemembersactivity")
                        .withInt("selected_members_max_size", activity.roomCapacity)
                        .withInt("selected_members_lock_type", 101)
                        .withInt("choose_type", 0).navigation(activity, 100)
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Posts an empty EventPayload on LiveEventProvider's events, then returns RESULT_OK to the
     * caller and closes.
     */
    override fun onSaved() {
        LiveDataBus.getInstance()
            .createApi(LiveEventProvider::class.java)
            .getEvents()
            .postValue(EventPayload())
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * The updater touches views, so it is posted to the UI thread.
     */
    override fun showMemberCount(s: String) {
        runOnUiThread(MemberAvatarUpdater(this, s))
    }


    /**
     * Runs its work on the UI thread because the presenter calls it from the background fetch.
     * Setting a switch's isChecked here also fires its listener, so the loaded flags are written
     * back into roomInfo and case 4 shows or hides the password field.
     */
    @SuppressLint("SetTextI18n")
    override fun showRoomDetail(appointRoomInfo: JNIAppointRoomInfo?) {
    runOnUiThread {
            val roomInfo = appointRoomInfo?.roomInfo
            roomCapacity = roomInfo?.capacity ?: 0

            //会议主题
            findViewById<EditText>(R.id.edt_room_title).setText(roomInfo?.subject)

            //会议时间
            findViewById<TextView>(R.id.tv_room_time).text = DateUtils.formatDate(
                roomInfo?.let { Date(it.createTimeMs) },
                "MM-dd HH:mm")

            //会议时长
            val hours = roomInfo?.let { it.duration / 60 }
            val minute = roomInfo?.let { it.duration % 60 }

            // Duration is treated as minutes: 90 gives hours 1 and minute 30. A null roomInfo
            // makes both parts print as "null".
            findViewById<TextView>(R.id.tv_room_all_time).text = hours.toString() + resources.getString(R.string.str_hours) + minute.toString() + resources.getString(R.string.str_minutes)

            //入会密码开关
            findViewById<Switch>(R.id.switch_pwd).isChecked = !roomInfo?.password.isNullOrEmpty()

            //入会密码
            findViewById<EditText>(R.id.edt_pwd).setText(roomInfo?.password)

            //限制成员人数
            findViewById<TextView>(R.id.tv_room_capacity).text = resources.getString(R.string.str_room_capacity_with_num, roomInfo?.capacity)

            // The !! throws if appointRoomInfo is null. After it, the compiler treats the object
            // as non-null, which is why the next lines read it without ?.
            findViewById<Switch>(R.id.switch_need_invite).isChecked = appointRoomInfo?.autoCall!!

            findViewById<Switch>(R.id.switch_host_camera).isChecked =appointRoomInfo.moderatorVideoStatus
            findViewById<Switch>(R.id.switch_host_mic).isChecked = appointRoomInfo.moderatorMicStatus
            findViewById<Switch>(R.id.switch_other_camera).isChecked = appointRoomInfo.participantVideoStatus
            findViewById<Switch>(R.id.switch_other_mic).isChecked = appointRoomInfo.participantMicStatus

            //更新成员数量
            val personNumber = presenter?.members?.size
            // This is already on the UI thread, so the updater runs at once. personNumber is null
            // when the presenter has no member list.
            runOnUiThread(MemberAvatarUpdater(this@ModifyDetailActivity, resources.getString(R.string.str_person_number, personNumber)))

            //更新其它信息
            val roomIdType = roomInfo?.roomIdType
            val roomId = roomInfo?.roomId

            // roomIdType 0 shows the raw roomId as the name with no number. Type 1 shows the
            // personal-meeting label plus the id. Type 2 takes the name from the meeting room in
            // RtcEngine, or null if it is missing. Any other value leaves both texts as they were.
            // The number text set here is measured next to limit the name's width.
            when (roomIdType) {
                0 -> {
                    findViewById<TextView>(R.id.tv_room_name).text = roomId
                    findViewById<TextView>(R.id.tv_room_meeting_number).text = ""
                }
                1 -> {
                    findViewById<TextView>(R.id.tv_room_name).text = getString(R.string.base_str_personal_meeting_id)
                    findViewById<TextView>(R.id.tv_room_meeting_number).text = getString(R.string.base_str_meeting_id, roomId)
                }
                2 -> {
                    val meetingRoom = RtcEngine.getInstance().getMeetingRoom(roomId).value
                    findViewById<TextView>(R.id.tv_room_name).text = meetingRoom?.name
                    findViewById<TextView>(R.id.tv_room_meeting_number).text = getString(R.string.base_str_meeting_id, roomId)
                }
            }

            //限制会议名称宽度
            findViewById<TextView>(R.id.tv_room_name).maxWidth = ScreenUtil.getScreenWidth(this@ModifyDetailActivity) - ScreenUtil.dpToPx(16f + 16f + 24f) -
                    findViewById<TextView>(R.id.tv_room_meeting_number).paint.measureText(findViewById<TextView>(R.id.tv_room_meeting_number).text.toString()).toInt()

            //更新会议密码
            var pwd = roomInfo?.password

            // An empty or null meeting password is shown as the no-password text.
            if (!TextUtils.isEmpty(pwd)) {
                pwd = roomInfo?.password
            } else {
                pwd = getString(R.string.setting_no_pwd)
            }
            findViewById<TextView>(R.id.tv_room_meeting_pwd).text = pwd

            //更新主持人密码
            pwd = roomInfo?.hostPasswd

            // An empty or null host password is shown as the random-password label.
            if (TextUtils.isEmpty(pwd)) {
                pwd =  resources.getString(R.string.room_random_password)
            } else {
                pwd = roomInfo?.hostPasswd
            }
            findViewById<TextView>(R.id.tv_room_host_meeting_pwd).text = pwd
            //更新人数建议
            findViewById<TextView>(R.id.tv_capacity_tips).visibility = if (roomInfo?.roomIdType == 2) {
                // The capacity tips are hidden only for roomIdType 2; any other value, including
                // null, shows them.
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    /**
     * Sets the member count text and rebuilds the avatar row from scratch. It must run on the UI
     * thread.
     */
    private class MemberAvatarUpdater(private val activity: ModifyDetailActivity, private val text: String) : Runnable {
        override fun run() {
            activity.findViewById<TextView>(R.id.tv_room_reser_capital).text = text

            activity.findViewById<LinearLayout>(R.id.ll_room_person_img).removeAllViews()

            // At most the first three members get a 32-size circular avatar, each with a 2-size
            // left margin. A null member list leaves the row empty.
            activity.presenter?.members?.take(3)?.forEach {
                val circle = CircleTextImageView(activity)
                val params = LinearLayout.LayoutParams(activity.resources.getDimensionPixelSize(R.dimen.lay_32),
                    activity.resources.getDimensionPixelSize(R.dimen.lay_32))
                params.setMargins(activity.resources.getDimensionPixelSize(R.dimen.lay_2), 0, 0, 0)
                circle.layoutParams = params
                circle.setTextColor(activity.resources.getColor(R.color.white_color))
                circle.textSize = (activity.resources.getDimensionPixelSize(R.dimen.font_14).toFloat())
                AvatarLoader.load(activity, circle, it.name, it.accountType)

                activity.findViewById<LinearLayout>(R.id.ll_room_person_img).addView(circle)
            }
        }
    }

    companion object {

        /**
         * Used as the dialog's continue-editing action, so pressing it only closes the dialog.
         */
        object NoOpClickListener : View.OnClickListener {
            override fun onClick(v: View?) {
            }
        }

        /**
         * Used by click case 4, so the back icon behaves the same as the back key.
         */
        internal fun onBackClicked(activity: ModifyDetailActivity) {
            activity.showExitDialog()
        }

        internal fun setPasswordVisible(activity: ModifyDetailActivity, visible: Boolean) {
            activity.findViewById<EditText>(R.id.edt_pwd).visibility = if (visible) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // The clear icon shows only when the field is visible and its text is not empty. A
            // null text makes `?.isNotEmpty() != false` true, so the icon then shows.
            activity.findViewById<ImageView>(R.id.iv_clear_pwd).visibility = if (visible && activity.findViewById<AppCompatEditText>(R.id.edt_pwd).text?.isNotEmpty() != false) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }
}
