/*
 * Lets the user type a room number, and as a visitor also a nickname, and joins that meeting. The
 * injected isVisitor flag decides the layout in initData, the listeners in initListeners and the
 * path taken on each join tap: a member goes straight to joinRoomByNumber, while a visitor first
 * logs in through the presenter unless MiguVideoApplicaition.defaultTag is set, then continues in
 * onLoginSuccess. joinRoomByNumber validates input, asks for permissions and hands a filled
 * JNiJoinRoomParam to JoinRoomManager. Switch states are stored inverted as "video_status" and
 * "audio_status", and two shared empty flags pick the join button's background.
 */
package com.ralterio.meeting.meeting.join

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import app.common.DebouncedClickListener
import app.common.KeyValueStore
import app.common.ScreenUtil
import app.common.isIdInRoom
import app.common.validateInput
import app.history.MeetingHistory
import app.meeting.history.MeetHistoryFragment
import app.meeting.joinroom.JoinRoomCallback
import app.meeting.joinroom.JoinRoomPresenter
import app.meeting.joinroom.JoinRoomView

import cn.meldenia.netprotocol.JNICommType
import cn.meldenia.netprotocol.JNISudiNetProtocol
import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.application.MiguVideoApplicaition
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.base.util.manager.JoinRoomManager
import com.ralterio.meeting.base.view.EmojiEditText
import com.ralterio.meeting.meeting.R

import com.tencent.mmkv.MMKV

import com.alibaba.android.arouter.launcher.ARouter
import pub.devrel.easypermissions.EasyPermissions
import com.gyf.immersionbar.ImmersionBar

import java.io.BufferedReader
import java.io.InputStreamReader

import kotlin.jvm.JvmField

/**
 * 功能描述：输入房间号,加入会议界面
 */
@Route(path = "/meet/joinroomactivity")
class JoinRoomActivity : BaseActivity<JoinRoomView, JoinRoomPresenter>(), JoinRoomView {


    @JvmField
    @Autowired(name = "is_visitor")
     var isVisitor  = false
    /**
     * Set in onLoginSuccess from JNISudiNetProtocol.getDeployEnv; when true the phone validation
     * step is skipped and the join goes ahead directly.
     */
    private var isPrivateDeploy = false

     /**
      * Both flags start true and are updated only by the visitor-mode watchers, plus the random
      * nickname prefill; the join button gets the active background only when both are false.
      */
     private var roomNumberEmpty = true
    private var nicknameEmpty = true


    /**
     * Request code for the phone validation screen; onActivityResult does not check it and acts on
     * any RESULT_OK.
     */
    private val loginRequestCode = 100

    /**
     * Prefills a random nickname, then wires the join, switch, back, clear-history and profile
     * controls; which text watchers are added depends on isVisitor.
     */
    override fun initListeners() {
        //昵称随机取姓名文件中某一个
        var nickName: String? = ""
        // Reads the bundled nickName.txt and joins its lines with ';', so lines "A" and "B" become
        // "A;B;". Any read failure is printed and leaves nickName empty.
        try {
            val isr =
                    InputStreamReader(resources.assets.open("nickName.txt"))
            val br = BufferedReader(isr)
            var line: String?
            val builder = StringBuilder()
            while (br.readLine().also { line = it } != null) {
                builder.append(line)
                if (!TextUtils.isEmpty(";")) {
                    builder.append(";")
                }
            }
            isr.close()
            br.close()
            nickName = builder.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Splitting "A;B;" gives ["A", "B", ""], so the trailing empty entry can be picked; an
        // empty pick, like the single empty entry after a failed read, leaves the field and
        // nicknameEmpty untouched.
        val nickNames = nickName?.split(";")
        val random = nickNames?.random()
        if (!TextUtils.isEmpty(random)) {
            findViewById<EmojiEditText>(R.id.edt_nickname).setText(random)
            nicknameEmpty = false
        }
        findViewById<TextView>(R.id.join_room)?.setOnClickListener(DebouncedClickListener {
            joinMeeting()
        })
        // Both statuses start as true here; the switch listeners later store the negation of each
        // switch's checked state.
        KeyValueStore.instance.putBoolean("video_status", true)
        findViewById<Switch>(R.id.switch_camera).setOnCheckedChangeListener(DeviceSwitchListener(0, this))
        KeyValueStore.instance.putBoolean("audio_status", true)
        findViewById<Switch>(R.id.switch_mute).setOnCheckedChangeListener(DeviceSwitchListener(1, this))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(ClickActionListener(0, this))
        // Members only need a room number, so their watcher checks just that field; visitors need
        // both fields, tracked through the two shared flags.
        if (!isVisitor){
            findViewById<EmojiEditText>(R.id.edt_room_number).addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    if (findViewById<EmojiEditText>(R.id.edt_room_number).text.toString().isNotEmpty()) {
                        findViewById<TextView>(R.id.join_room)
                            .setBackgroundResource(R.drawable.bg_shape_r25_login)
                    } else {
                        findViewById<TextView>(R.id.join_room)
                            .setBackgroundResource(R.drawable.bg_shape_r25_login_uninput)
                    }
                }

            })
        }else{
            findViewById<EmojiEditText>(R.id.edt_room_number).addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    roomNumberEmpty = findViewById<EmojiEditText>(R.id.edt_room_number).text.toString().isEmpty()
                    // Example: room "123" with an empty nickname leaves nicknameEmpty true, so the
                    // button keeps the uninput background.
                    if (!roomNumberEmpty && !nicknameEmpty) {
                        findViewById<TextView>(R.id.join_room)
                            .setBackgroundResource(R.drawable.bg_shape_r25_login)
                    } else {
                        findViewById<TextView>(R.id.join_room)
                            .setBackgroundResource(R.drawable.bg_shape_r25_login_uninput)
                    }
                }

            })
            findViewById<EmojiEditText>(R.id.edt_nickname).addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    nicknameEmpty = findViewById<EmojiEditText>(R.id.edt_nickname).text.toString().isEmpty()
                    if (!nicknameEmpty && !roomNumberEmpty) {
                        findViewById<TextView>(R.id.join_room)
                            .setBackgroundResource(R.drawable.bg_shape_r25_login)
                    } else {
                        findViewById<TextView>(R.id.join_room)
                            .setBackgroundResource(R.drawable.bg_shape_r25_login_uninput)
                    }
                }

            })
        }
        // tv_clear wipes the saved meeting history; tv_me opens the profile screen through
        // HomeNavClickListener.
        findViewById<TextView>(R.id.tv_clear)?.setOnClickListener(ClickActionListener(1, this))
        findViewById<TextView>(R.id.tv_me)?.setOnClickListener(HomeNavClickListener)
    }

    /**
     * Mode 0 closes the screen from the back arrow; mode 1 clears the history stored in the MMKV
     * instance named after the saved login account and hides the history section. Any other mode
     * throws.
     */
    private class ClickActionListener(private val mode:Int, private val activity: JoinRoomActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (mode) {
                0 -> activity.finish()
                1 ->{
                    MMKV.mmkvWithID(KeyValueStore.instance.getString("login_account", "")).encode("history_meeting", "")
                    activity.findViewById<TextView>(R.id.tv_clear).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.tv_near).visibility = View.GONE
                    activity.findViewById<FrameLayout>(R.id.fl_near).visibility = View.GONE
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Shows a field's clear icon only while it has focus and only for visitors; mode 0 is the
     * nickname, 1 the room number, anything else throws.
     */
    private class ClearIconFocusListener(private val mode:Int, private val activity: JoinRoomActivity) : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            when (mode) {
                0 -> if (activity.isVisitor) activity.findViewById<ImageView>(R.id.iv_nickname_clear).visibility = if (hasFocus) View.VISIBLE else View.GONE
                1 -> if (activity.isVisitor) activity.findViewById<ImageView>(R.id.iv_room_number_clear).visibility = if (hasFocus) View.VISIBLE else View.GONE
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Empties the nickname (mode 0) or room number (mode 1); the change fires the text watchers,
     * which refresh the button background.
     */
    private class ClearTextClickListener(private val mode:Int, private val activity: JoinRoomActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            when (mode) {
                0 -> activity.findViewById<EmojiEditText>(R.id.edt_nickname).setText("")
                1 -> activity.findViewById<EmojiEditText>(R.id.edt_room_number).setText("")
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Mode 0 is the camera switch, mode 1 the mute switch. A checked switch means the device is
     * off: checking the camera switch stores "video_status" = false, unchecking it stores true.
     */
    private class DeviceSwitchListener(private val mode:Int, private val activity: JoinRoomActivity) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            when (mode) {
                0 -> {
                    activity.findViewById<Switch>(R.id.switch_camera).isChecked = isChecked
                    KeyValueStore.instance.putBoolean("video_status", !activity.findViewById<Switch>(R.id.switch_camera).isChecked)
                }
                1 -> {
                    activity.findViewById<Switch>(R.id.switch_mute).isChecked = isChecked
                    KeyValueStore.instance.putBoolean("audio_status", !activity.findViewById<Switch>(R.id.switch_mute).isChecked)
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Opens the settings screen with "show_push_log" false; it is attached to tv_setting only in
     * visitor mode.
     */
    private object SettingNavClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            ARouter.getInstance().build("/me/settingactivity").withBoolean("show_push_log", false).navigation()
        }
    }

    private object HomeNavClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            ARouter.getInstance().build("/home/meactivity").navigation()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_join_room
    }

    /**
     * Applies a transparent status bar with dark text, unchecks both switches so camera and
     * microphone start enabled, adds the history fragment, then lays out the visitor or member
     * form.
     */
    override fun initData() {
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true, 0.0f)
            transparentStatusBar()
            init()
        }
        findViewById<Switch>(R.id.switch_camera).isChecked = false
        findViewById<Switch>(R.id.switch_mute).isChecked = false
        val childFragmentManager = supportFragmentManager
        childFragmentManager.beginTransaction()
                .add(R.id.fl_near, MeetHistoryFragment())
                .commit()
        // Visitors get no history section but see the nickname group, clear icons, left-aligned
        // padded inputs and a settings entry; members get the history section and centred inputs
        // without padding.
        if (isVisitor){
            findViewById<TextView>(R.id.tv_clear).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_near).visibility = View.GONE
            findViewById<TextView>(R.id.tv_near).visibility = View.GONE

            findViewById<Group>(R.id.group_visitor).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_nickname_clear).setOnClickListener(ClearTextClickListener(0, this))
            findViewById<ImageView>(R.id.iv_room_number_clear).setOnClickListener(ClearTextClickListener(1, this))
            findViewById<EmojiEditText>(R.id.edt_nickname).gravity = Gravity.CENTER_VERTICAL
            findViewById<EmojiEditText>(R.id.edt_nickname).setPadding(ScreenUtil.dpToPx(20f), 0, 0, 0)
            findViewById<EmojiEditText>(R.id.edt_room_number).gravity = Gravity.CENTER_VERTICAL
            findViewById<EmojiEditText>(R.id.edt_room_number).setPadding(ScreenUtil.dpToPx(20f), 0, 0, 0)
            findViewById<TextView>(R.id.tv_setting).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_setting).setOnClickListener(SettingNavClickListener)
        }else{
            findViewById<TextView>(R.id.tv_clear).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fl_near).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_near).visibility = View.VISIBLE

            findViewById<Group>(R.id.group_visitor).visibility = View.GONE
            findViewById<EmojiEditText>(R.id.edt_nickname).gravity = Gravity.CENTER
            findViewById<EmojiEditText>(R.id.edt_nickname).setPadding(0, 0, 0, 0)
            findViewById<EmojiEditText>(R.id.edt_room_number).gravity = Gravity.CENTER
            findViewById<EmojiEditText>(R.id.edt_room_number).setPadding(0, 0, 0, 0)
            findViewById<TextView>(R.id.tv_setting).visibility = View.GONE

        }
        // Set in both modes, but the listener ignores focus changes unless isVisitor is true.
        findViewById<EmojiEditText>(R.id.edt_nickname).onFocusChangeListener = ClearIconFocusListener(0, this)
        findViewById<EmojiEditText>(R.id.edt_room_number).onFocusChangeListener = ClearIconFocusListener(1, this)
    }

    override fun initView() {

    }

    /**
     * Called after a permission request; joins again only once every permission in
     * requiredPermissions is held, so a partial grant does nothing.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        AppLogger.getInstance().log("$className onPermissionsGranted requestCode:$requestCode  perms:$perms", AppLogger.LogLevel.DEBUG)
        if (EasyPermissions.hasPermissions(this, *requiredPermissions)) {
            joinMeeting()
        }
    }

    /**
     * Members join by number directly. Visitors must enter a nickname; without a defaultTag the
     * presenter logs in as a visitor with that nickname, and with one the login is treated as
     * already done.
     */
    private fun joinMeeting() {
        AppLogger.getInstance().log(" ${JoinRoomActivity::class.java.simpleName}  点击加入会议", AppLogger.LogLevel.DEBUG)
        if (!isVisitor){
            joinRoomByNumber()
            return
        }

        // A null result from validateInput ends the attempt here.
        validateInput(findViewById<EmojiEditText>(R.id.edt_nickname), resources.getString(R.string.str_error_common_input_null)) ?: return
        if (TextUtils.isEmpty(MiguVideoApplicaition.defaultTag)) {
            presenter?.loginAsVisitor(this, findViewById<EmojiEditText>(R.id.edt_nickname)?.text?.toString())
        } else {
            onLoginSuccess()
        }
    }

    /**
     * Stops on an empty room number, or requests permissions and returns, leaving
     * onPermissionsGranted to call back in.
     */
    private fun joinRoomByNumber() {
        validateInput(findViewById<EmojiEditText>(R.id.edt_room_number), resources.getString(R.string.str_error_common_input_null)) ?: return
        if (!EasyPermissions.hasPermissions(this, *requiredPermissions)) {
            val permsMsg: String = resources.getString(R.string.str_camera_audio_tips)
            EasyPermissions.requestPermissions(this, permsMsg, permissionRequestCode, *requiredPermissions)
            return
        }
        // No password and stream type 0; useIdInRoom comes from isIdInRoom applied to the typed
        // room text.
        val jNiJoinRoomParam = JNiJoinRoomParam()
        jNiJoinRoomParam.roomId = findViewById<EmojiEditText>(R.id.edt_room_number)?.text.toString()
        jNiJoinRoomParam.password = ""
        jNiJoinRoomParam.streamType = 0
        jNiJoinRoomParam.useIdInRoom = isIdInRoom(findViewById<EmojiEditText>(R.id.edt_room_number)?.text.toString())
        // Inverted like the stored statuses: an unchecked camera switch sends videoStatus = true.
        jNiJoinRoomParam.videoStatus = !findViewById<Switch>(R.id.switch_camera).isChecked
        jNiJoinRoomParam.audioStatus = !findViewById<Switch>(R.id.switch_mute).isChecked
        // Only visitors send their nickname; members send an empty string.
        if (isVisitor) {
            jNiJoinRoomParam.nickname = findViewById<EmojiEditText>(R.id.edt_nickname)?.text?.toString()
        } else {
            jNiJoinRoomParam.nickname = ""
        }
        findViewById<EmojiEditText>(R.id.edt_room_number)?.text.toString()
        // Shows the waiting dialog before the join starts; JoinRoomCallback receives this activity
        // and the same parameter object to handle the result.
        showDialogOnUi()
        val joinRoomManager = JoinRoomManager(JoinRoomCallback(this, jNiJoinRoomParam))
        joinRoomManager.joinRoomEx(jNiJoinRoomParam, "")
    }

    /**
     * Asks the protocol layer for the deploy environment. In a private deploy, or once
     * MiguVideoApplicaition.initialized is true, it joins directly; otherwise, after both inputs
     * pass validation, it opens phone validation with defaultTag as visitorAccount and waits for
     * the result.
     */
    override fun onLoginSuccess() {
        val value = JNICommType()
        if (presenter is JoinRoomPresenter) {
            JNISudiNetProtocol.getDeployEnv(value)
        }
        isPrivateDeploy = value.boolVar
        if (!isPrivateDeploy) {
            if (!MiguVideoApplicaition.initialized) {
                if (validateInput(findViewById<EmojiEditText>(R.id.edt_room_number), resources.getString(R.string.str_error_common_input_null)) != null) {
                    validateInput(findViewById<EmojiEditText>(R.id.edt_nickname), resources.getString(R.string.str_error_common_input_null))
                            ?: return
                } else {
                    return
                }
                ARouter.getInstance().build("/login/PhoneValidateActivity").withString("visitorAccount", MiguVideoApplicaition.defaultTag).navigation(this, loginRequestCode)
                return
            }
            joinRoomByNumber()
            return
        }
        joinRoomByNumber()
    }

    /**
     * Any OK result sets initialized from the "verify_code" extra, falling back to false when data
     * or the extra is missing; nothing here restarts the join, so the next join tap runs the flow
     * again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            MiguVideoApplicaition.initialized = data?.getBooleanExtra("verify_code", false)
                    ?: false
        }
    }

    /**
     * For members, rebuilds the history fragment on every resume so it shows current entries, and
     * hides the whole history section when MeetingHistory is empty.
     */
    override fun onResume() {
        super.onResume()
        if (!isVisitor){
            val childFragmentManager = supportFragmentManager
            childFragmentManager.beginTransaction()
                    .replace(R.id.fl_near, MeetHistoryFragment())
                    .commit()
            if (MeetingHistory.getHistory().size == 0) {
                findViewById<TextView>(R.id.tv_clear).visibility = View.GONE
                findViewById<FrameLayout>(R.id.fl_near).visibility = View.GONE
                findViewById<TextView>(R.id.tv_near).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_clear).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fl_near).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_near).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Gives BaseActivity a new JoinRoomPresenter for this screen.
     */
    override fun createPresenter(): JoinRoomPresenter {
        return JoinRoomPresenter()
    }
}
