/*
 * Lets the host choose who may use in-meeting chat, and sends that choice to the room. On start,
 * initListeners marks the radio button that matches the room's stored imPermission code. Each
 * later selection goes through the listener set in initData: it clears every check icon, shows one
 * on the chosen button, writes the matching code into roomInfo and sends a full JNIRoomInfo copy
 * of the room to JNISudiNetProtocol.setRoomInfo. resetRadioIcons and showCheckedIcon share the
 * work of keeping one check drawable visible, so a caller must reset before it shows.
 */
package com.ralterio.meeting.meeting.chat.set

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import app.meeting.chat.choose.presenter.ChooseMemberPresenter
import app.rtc.RtcEngine
import app.alvovik.model.RoomConfig

import cn.meldenia.netprotocol.JNIRoomInfo
import cn.meldenia.netprotocol.JNISudiNetProtocol

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.ralterio.meeting.base.mvp.BaseActivity
import app.ui.BaseView
import com.ralterio.meeting.meeting.R

@Route(path = "/meet/MeetChatSettingActivity")
class MeetChatSettingActivity : BaseActivity<BaseView, ChooseMemberPresenter>() {


    /**
     * ARouter fills this from the "room_id" extra, and JvmField makes it a plain Java field that
     * the injection can write.
     */
    @Autowired(name = "room_id")
    @JvmField
    var roomId: String? = null

    /**
     * This is read once, when the activity object is built. The listener below mutates this same
     * object, so the local imPermission changes along with the value that is sent out.
     */
    var roomInfo: RoomConfig = RtcEngine.getInstance().getRoomInfo(roomId)



    override fun initListeners() {
        resetRadioIcons()
        // Codes 0 to 3 map to radio_free, radio_public, radio_justhost and radio_forbid. Any other
        // value leaves every button without an icon.
        when (roomInfo.imPermission) {
            0 -> showCheckedIcon(R.id.radio_free)
            1 -> showCheckedIcon(R.id.radio_public)
            2 -> showCheckedIcon(R.id.radio_justhost)
            3 -> showCheckedIcon(R.id.radio_forbid)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_meet_setting
    override fun initView() {
    }

    override fun initData() {
        ImmersionBar.with(this).statusBarDarkFont(true, .0f).run {
            init()
            fullScreen(true)
        }
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        findViewById<RadioGroup>(R.id.radio_group).setOnCheckedChangeListener { group, checkedId ->
            resetRadioIcons()
            showCheckedIcon(checkedId)
            // This reverses the mapping in initListeners, so a code round-trips. Choosing
            // radio_justhost stores 2, and a later open shows radio_justhost again.
            when (checkedId) {
                R.id.radio_free -> roomInfo.imPermission = 0
                R.id.radio_public -> roomInfo.imPermission = 1
                R.id.radio_justhost -> roomInfo.imPermission = 2
                R.id.radio_forbid -> roomInfo.imPermission = 3
            }
            // presenter is only checked for null here; the update itself goes straight to the
            // native protocol.
            presenter?.let {
                // The native call takes a whole room record, so each field is copied from roomInfo
                // rather than sending imPermission alone. A field left out here would not carry
                // roomInfo's value.
                val info = JNIRoomInfo()
                info.roomId = roomInfo.roomId
                info.password = roomInfo.password
                info.subject = roomInfo.subject
                info.mediaMode = roomInfo.mediaMode
                info.createTimeMs = roomInfo.createTimeMs
                info.capacity = roomInfo.capacity
                info.duration = roomInfo.duration
                info.joinRoomMuteMode = roomInfo.joinRoomMuteMode
                info.joinRoomVideoStatus = roomInfo.joinRoomVideoStatus
                info.permissionMic = roomInfo.permissionMic
                info.permissionShare = roomInfo.permissionShare
                info.permissionJoinRoomById = roomInfo.permissionJoinRoomById
                info.joinRoomMuteMode = roomInfo.joinMuteMode
                info.allowPartOperSpeaker = roomInfo.allowPartOperSpeaker
                info.isLocked = roomInfo.isLocked
                info.allowPartCancelMute = roomInfo.allowPartCancelMute
                info.allowPartInviteOthers = roomInfo.allowPartInviteOthers
                info.allowCallInType = roomInfo.allowCallInType
                // confLayout is taken from info and edited in place, so the layout settings travel
                // inside the same record.
                val confLayout = info.confLayout
                confLayout.automatically = roomInfo.autoLayout
                confLayout.mode = roomInfo.layoutMode
                info.hostPasswd = roomInfo.hostPasswd
                info.inviteUrl = roomInfo.inviteUrl
                // This is the only value this screen changes; the other fields echo the current
                // room state.
                info.imPermission = roomInfo.imPermission
                info.hostInfo = roomInfo.hostInfo
                info.ruid = roomInfo.ruid
                JNISudiNetProtocol.setRoomInfo(7, info)
            }

        }

    }

    override fun createPresenter(): ChooseMemberPresenter? {
        return ChooseMemberPresenter()
    }

    /**
     * This removes every compound drawable, not only the right-hand one, from each of the four
     * buttons.
     */
    fun resetRadioIcons() {
        findViewById<RadioButton>(R.id.radio_free).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        findViewById<RadioButton>(R.id.radio_public).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        findViewById<RadioButton>(R.id.radio_justhost).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        findViewById<RadioButton>(R.id.radio_forbid).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

    /**
     * Puts the check drawable on the right side of the matching button. Ids other than these four
     * do nothing.
     */
    fun showCheckedIcon(checkedId: Int) {
        when (checkedId) {
            R.id.radio_free -> findViewById<RadioButton>(R.id.radio_free).setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.module_meet_icon_chose), null)
            R.id.radio_public -> findViewById<RadioButton>(R.id.radio_public).setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.module_meet_icon_chose), null)
            R.id.radio_justhost -> findViewById<RadioButton>(R.id.radio_justhost).setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.module_meet_icon_chose), null)
            R.id.radio_forbid -> findViewById<RadioButton>(R.id.radio_forbid).setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.module_meet_icon_chose), null)
        }
    }

}
