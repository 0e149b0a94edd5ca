/*
 * Lets the user edit three room settings through bottom popups: join-by-ID permission, host
 * password and mute-on-join mode. Each change is saved as JSON in KeyValueStore. initListeners
 * starts the room-info load through the presenter, and onRoomInfo stores the result in roomInfo
 * and fills the three labels. Each popup reads roomInfo to preselect its state. Its confirm
 * callback updates the label, writes the field and calls saveRoomInfo. Edits reach storage only
 * after roomInfo has been set.
 */
package com.ralterio.meeting.me.roomsetting

import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.meldenia.netprotocol.JNIRoomInfo

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.me.R

import app.common.DebouncedClickListener
import app.common.KeyValueStore
import app.meeting.room.InviteMembersPresenter
import app.meeting.room.JoinRoomSettingPopup
import app.meeting.room.MuteModelPopup
import app.meeting.room.RoomInfoCallback
import app.meeting.room.RoomInfoConsumer
import app.meeting.room.RoomInfoSource
import app.dialog.HostPwdPopup

import com.gyf.immersionbar.ImmersionBar
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * 描述：会议设置
 */
@Route(path = "/me/MettingMoreSettingsActivity")
class MettingMoreSettingsActivity : BaseActivity<RoomInfoCallback, InviteMembersPresenter>(), RoomInfoCallback {
    /**
     * Stays null until onRoomInfo runs. Edits made before then still change the labels, but the
     * nullable assignments are skipped, and nothing is saved.
     */
    var roomInfo: JNIRoomInfo ?= null

    override fun getLayoutId(): Int {
        return R.layout.activity_meeting_more_settings
    }

    /**
     * Wires the back button and the three setting rows. Each click builds a fresh popup, so no
     * popup keeps state between openings.
     */
    override fun initData() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true, 0f)
        immersionBar.transparentStatusBar()
        immersionBar.init()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
       //房间默认 1
       KeyValueStore.instance.getInt("roomIdType", 1)
        findViewById<RelativeLayout>(R.id.rl_setting_join_meeting)?.setOnClickListener(
            DebouncedClickListener {
                val popup = JoinRoomSettingPopup(this)
                // Confirm updates the label first and the model second. While roomInfo is still
                // null, the screen changes but the save below returns without writing.
                popup.onConfirm = { haveRight: Boolean ->
                    if (haveRight) {
                        findViewById<TextView>(R.id.tv_setting_join_meeting_edt)?.text = resources.getString(R.string.all_participant)
                    } else {
                        findViewById<TextView>(R.id.tv_setting_join_meeting_edt)?.text = resources.getString(R.string.only_host)
                    }
                    roomInfo?.permissionJoinRoomById = haveRight
                    popup.dismiss()
                    saveRoomInfo(this)
                }
                popup.titleView?.text = getString(R.string.join_meeting_by_id)

                // With no room info yet, the popup opens with all participants selected, which
                // matches the label onRoomInfo shows for a null value.
                val haveRight = roomInfo?.permissionJoinRoomById ?: true
                popup.allParticipantAllowed = haveRight


                if (haveRight) {
                    popup.allParticipantIcon?.setImageResource(R.drawable.setup_icon_chose)
                    popup.onlyHostIcon?.setImageResource(R.drawable.setup_icon_unchose)
                } else {
                    popup.allParticipantIcon?.setImageResource(R.drawable.setup_icon_unchose)
                    popup.onlyHostIcon?.setImageResource(R.drawable.setup_icon_chose)
                }
                popup.showAtLocation(findViewById<ConstraintLayout>(R.id.cl_root), Gravity.BOTTOM,0,0)

                popup.setOnDismissListener{
                    popup.animateBackground(false)
                }
            }
        )

        findViewById<RelativeLayout>(R.id.rl_author_setting_pwd)?.setOnClickListener(
            DebouncedClickListener {
                val popup = HostPwdPopup(this)
                // A blank password is stored as given but labelled as a random password.
                // onRoomInfo applies the same rule when it reads the value back.
                popup.onPwdConfirm = { pwd: String ->
                    if (pwd.isBlank()) {
                        findViewById<TextView>(R.id.tv_author_setting_pwd_edt)?.text = resources.getString(R.string.room_random_password)
                    } else {
                        findViewById<TextView>(R.id.tv_author_setting_pwd_edt)?.text = pwd
                    }
                    roomInfo?.hostPasswd = pwd
                    popup.dismiss()
                    saveRoomInfo(this)
                }
                popup.setTitleText(getString(R.string.host_pwd))

                // A null room info or null password reaches the popup as an empty string.
                val pwdStr = roomInfo?.hostPasswd ?: ""
                popup.updatePwdState(pwdStr)
                popup.showAtLocation(findViewById<ConstraintLayout>(R.id.cl_root),Gravity.BOTTOM,0,0)

                popup.setOnDismissListener{
                    popup.animateBackground(false)
                }
            }
        )

        findViewById<RelativeLayout>(R.id.rl_setting_mute)?.setOnClickListener{
            val popup = MuteModelPopup(this, roomInfo?.joinRoomMuteMode)
            popup.listener = object : MuteModelPopup.OnMuteSelectedListener {
                override fun onSelected(muteMode: Int) {
                    // Mode 2 and any other value both read as intelligent mute. These labels are
                    // literal strings, while onRoomInfo takes its labels from resources.
                    findViewById<TextView>(R.id.tv_setting_mute_edt)?.text = when (muteMode) {
                        0 -> "不静音"
                        1 -> "全部静音"
                        2 -> "智能静音"
                        else -> "智能静音"
                    }
                    roomInfo?.joinRoomMuteMode = muteMode
                    popup.dismiss()
                    saveRoomInfo(this@MettingMoreSettingsActivity)
                }
            }
            popup.titleView?.text = getString(R.string.room_setting_mute)
            val mode = roomInfo?.joinRoomMuteMode
            // A null or unknown mode preselects no mute here, whereas onRoomInfo labels the same
            // value as intelligent mute.
            when (mode) {
                0 -> popup.selectNoMute()
                1 -> popup.selectAllMute()
                2 -> popup.selectIntelligentMute()
                else -> popup.selectNoMute()
            }
            popup.showAtLocation(findViewById<ConstraintLayout>(R.id.cl_root),Gravity.BOTTOM,0,0)
            popup.setOnDismissListener {
                popup.animateBackground(false)
            }
        }

    }

    /**
     * Serialises the whole JNIRoomInfo with Gson and overwrites the room_info entry, so each save
     * stores every field, not just the edited one. With a null roomInfo it returns without
     * writing.
     */
    private fun saveRoomInfo(context: MettingMoreSettingsActivity) {
        val info = context.roomInfo ?: return
        val roomInfoString = Gson().toJson(info)
        KeyValueStore.instance.putString("room_info", roomInfoString)
    }

    override fun initView() {

    }

    /**
     * If no presenter exists, the load never starts, roomInfo stays null and no edit is saved.
     */
    override fun initListeners() {
        val presenter = this.presenter
        if (presenter != null) {
            // load the room info on a background scheduler and hand it to the presenter on the main thread
            Observable.create(RoomInfoSource.INSTANCE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RoomInfoConsumer<Any>(presenter))
        }
    }

    override fun createPresenter(): InviteMembersPresenter {
        return InviteMembersPresenter()
    }

    /**
     * Replaces roomInfo, then rewrites all three labels. A null argument resets roomInfo, so later
     * edits stop being saved.
     */
    override fun onRoomInfo(roomInfo: JNIRoomInfo?) {
        this.roomInfo = roomInfo
        val hostPwdStr = roomInfo?.hostPasswd

        // Only a non-null blank password shows the random-password text. A null password falls to
        // the else branch and sets null text, which TextView shows as empty.
        if (hostPwdStr != null && hostPwdStr.isBlank()) {
            findViewById<TextView>(R.id.tv_author_setting_pwd_edt)?.text = resources.getString(R.string.room_random_password)
        } else {
            findViewById<TextView>(R.id.tv_author_setting_pwd_edt)?.text = roomInfo?.hostPasswd
        }
        // Only an explicit false shows host-only; true, or a null roomInfo, shows all
        // participants.
        findViewById<TextView>(R.id.tv_setting_join_meeting_edt)?.text = if (roomInfo?.permissionJoinRoomById == false) {
            resources.getString(R.string.only_host)
        } else {
            resources.getString(R.string.all_participant)
        }
        // Modes 0 and 1 map to their own labels; 2, any other value and null all show intelligent
        // mute.
        findViewById<TextView>(R.id.tv_setting_mute_edt)?.text = when (roomInfo?.joinRoomMuteMode) {
            0 -> resources.getString(R.string.no_mute)
            1 -> resources.getString(R.string.all_mute)
            else -> resources.getString(R.string.intelligent_mute)
        }
    }

    override fun refresh() {

    }
}
