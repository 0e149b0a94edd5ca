package com.sellavo.video.me.roomsetting

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import app.video.core.common.mvp.BasePresenter
import app.video.core.common.util.ErrorHandler
import app.video.core.common.util.PrefsHelper
import app.video.core.common.util.SafeClickListener
import app.video.core.meeting.room.HostPwdPopup
import app.video.core.meeting.room.InboundPopup
import app.video.core.meeting.room.JoinMeetingPopup
import app.video.core.meeting.room.MuteModePopup
import app.video.core.meeting.room.PasswordPopup
import app.video.core.meeting.room.RoomInfoView
import app.video.core.meeting.room.RoomRepository
import app.video.core.meeting.room.RoomSettingObserver
import app.video.core.meeting.room.RoomSettingPresenter
import cn.meldenia.netprotocol.JNIRoomInfo
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.me.R
import kotlinx.android.synthetic.main.activity_cloud_room_setting.*

@Route(path = "/me/cloudroomsettingactivity")
class CloudRoomSettingActivity : BaseActivity(), RoomInfoView {
    // Working copy of the room settings. The show method fills it, the popups below change its
    // fields, and the save button writes it to preferences as JSON.
    var roomInfo: JNIRoomInfo? = null
    // Holds either "onlyModerator" or "allParticipants". The labels shown here treat any value
    // other than "onlyModerator" as all participants.
    var joinLimitType: String? = null
    // When true, the host password field shows the random-password label instead of the stored
    // host password. It is read from preferences in injectView and written back only on save.
    var hostPwdRandom = true

    // Labels for the host password and the join limit come from hostPwdRandom and joinLimitType,
    // not from roomInfo. Those fields should be loaded from preferences before this runs, or the
    // defaults (true and null) decide what is shown.
    override fun showRoomInfo(roomInfo: JNIRoomInfo?) {
        this.roomInfo = roomInfo
        tv_room_setting_pwd_edt?.text =
            if (TextUtils.isEmpty(roomInfo?.password)) getString(R.string.setting_no_pwd) else roomInfo?.password
        tv_author_setting_pwd_edt?.text =
            if (hostPwdRandom) getString(R.string.room_random_password) else roomInfo?.hostPasswd
        tv_setting_join_meeting_edt?.text = if (joinLimitType == "onlyModerator") {
            getString(R.string.only_host)
        } else {
            getString(R.string.all_participant)
        }
        edt_room_setting_title?.text = roomInfo?.subject
        edt_room_setting_capacity?.text = roomInfo?.capacity.toString()
        edt_room_setting_number.text = roomInfo?.roomId
        // Mode 0 shows the no-mute label and mode 1 the all-mute label. Any other value,
        // including null, shows the intelligent-mute label.
        tv_setting_mute_edt?.text =
            when (roomInfo?.joinRoomMuteMode) {
                0 -> "不静音"
                1 -> getString(R.string.all_mute)
                else -> getString(R.string.intelligent_mute)
            }
        // The capacity is formatted into a string resource, so the remark follows the loaded
        // room's capacity.
        tv_capacity_remark.text =
            getString(R.string.me_str_room_capacity_with_num, roomInfo?.capacity)


    }

    override fun initViews() {
    }

    // initListeners casts the presenter back to this type, so the two must stay in step.
    override fun createPresenter(): BasePresenter<*>? = RoomSettingPresenter()

    override fun initListeners() {
        // A null presenter skips the subscription entirely. A non-null presenter of another type
        // would make this cast throw.
        val roomSettingPresenter = presenter as RoomSettingPresenter?
        if (roomSettingPresenter != null) {
            // Feeds RoomRepository.roomInfo into a RoomSettingObserver built on the presenter.
            // Display then goes through showRoomInfo on this view.
            i.a.a.b.i_2.a(RoomRepository.roomInfo).b(i.a.a.f.a.a_4)
                .a(i.a.a.a.a.a.b())
                .a(RoomSettingObserver(roomSettingPresenter))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_cloud_room_setting

    override fun injectView() {
        val immersionBar = b.i.a.h_2.e(this)
        immersionBar.a(true, 0.2f)
        immersionBar.f()
        immersionBar.c()
        iv_back.setOnClickListener {
            finish()
        }
        // Falls back to "allParticipants" when nothing was saved, which matches the label shown
        // for any value other than "onlyModerator".
        joinLimitType = PrefsHelper.readPrefString("join_room_limit_type", "allParticipants")
        hostPwdRandom = PrefsHelper.readPrefBoolean("is_host_pwd_random", true)
        tv_setting_join_meeting_edt?.setOnClickListener(SafeClickListener {
            var joinMeetingPopup = JoinMeetingPopup(baseContext)
            joinMeetingPopup.setOnConfirmClickListener { typer ->
                tv_setting_join_meeting_edt?.text =
                    if (typer == "onlyModerator") {
                        getString(R.string.only_host)
                    } else {
                        getString(R.string.all_participant)
                    }
                joinLimitType = typer
                // Joining by ID is allowed only for "allParticipants". Choosing "onlyModerator"
                // sets it to false.
                roomInfo?.permissionJoinRoomById = joinLimitType == "allParticipants"
                joinMeetingPopup.dismiss()
            }
            joinMeetingPopup.setTitle(getString(R.string.join_meeting_by_id))
            // The popup's preselection is set only when a limit type is known.
            joinLimitType?.let {
                joinMeetingPopup.setDefaultType(it)
            }
            joinMeetingPopup.showAtLocation(
                cl_root,
                Gravity.BOTTOM, 0, 0
            )
            // Restores the window background when the popup closes, whether by confirm or by
            // cancel.
            joinMeetingPopup.setOnDismissListener {
                joinMeetingPopup.setBackgroundAlpha(false)
            }
        })

        tv_author_setting_pwd_edt?.setOnClickListener(SafeClickListener {
            val hostPwdPopup = HostPwdPopup(baseContext)
            // `random` decides what the field shows. The typed hostPwd is still stored in roomInfo
            // in both cases.
            hostPwdPopup.setOnConfirmClickListener { hostPwd, random ->
                hostPwdRandom = random
                tv_author_setting_pwd_edt?.text =
                    if (random) getString(R.string.room_random_password) else hostPwd
                roomInfo?.hostPasswd = hostPwd
                hostPwdPopup.dismiss()
            }
            hostPwdPopup.setTitle(getString(R.string.host_pwd))
            // An absent host password is passed as an empty string, so the popup always receives a
            // non-null value.
            hostPwdPopup.setHostType(hostPwdRandom, roomInfo?.hostPasswd ?: "")
            hostPwdPopup.showAtLocation(
                cl_root,
                Gravity.BOTTOM, 0, 0
            )
            hostPwdPopup.setOnDismissListener {
                hostPwdPopup.setBackgroundAlpha(false)
            }
        })

        tv_room_setting_pwd_edt?.setOnClickListener(SafeClickListener {
            val pwdPopup = PasswordPopup(baseContext)
            pwdPopup.setOnConfirmClickListener { pwd ->
                tv_room_setting_pwd_edt?.text = pwd
                roomInfo?.password = pwd
                // Unlike most fields, the room password is written to preferences at once on
                // confirm, so it persists even if the screen is left without saving.
                PrefsHelper.writePrefString("room_password", pwd)
                pwdPopup.dismiss()
            }
            pwdPopup.setTitle(getString(R.string.room_setting_room_password))
            roomInfo?.password?.let {
                pwdPopup.setPwd(it)
            }
            pwdPopup.showAtLocation(
                cl_root,
                Gravity.BOTTOM, 0, 0
            )
            pwdPopup.setOnDismissListener {
                pwdPopup.setBackgroundAlpha(false)
            }
        })

        tv_setting_inbound_edt?.setOnClickListener {
            val inboundPopup = InboundPopup(baseContext)
            // Inbound values map to labels as follows: 2 is contacts, 3 is all non-anonymous
            // users, and any other value is all users.
            inboundPopup.setOnConfirmClickListener { inbound ->
                tv_setting_inbound_edt?.text =
                    when (inbound) {
                        2 -> "通讯录用户"
                        3 -> "所有非匿名用户"
                        else -> "所有用户"
                    }
                // Stored at once, like the room password. This choice lives only in preferences
                // and is not part of roomInfo.
                PrefsHelper.writePrefInt("room_inbound", inbound)
                inboundPopup.dismiss()
            }
            inboundPopup.setTitle(getString(R.string.room_setting_inbound))
            // Preselection reads the stored value: 1 selects all users, 2 selects contacts, and
            // anything else (including 3) goes to the non-anonymous option.
            when (PrefsHelper.readPrefInt("room_inbound")) {
                1 -> inboundPopup.setAllUsers()
                2 -> inboundPopup.setContactUsers()
                else -> inboundPopup.setAllNonAnymousUsers()
            }
            inboundPopup.showAtLocation(
                cl_root,
                Gravity.BOTTOM, 0, 0
            )
            inboundPopup.setOnDismissListener {
                inboundPopup.setBackgroundAlpha(false)
            }
        }

        tv_setting_mute_edt?.setOnClickListener {
            // The current mute mode is passed in, which may be null when no room info has loaded.
            val mutePopup = MuteModePopup(baseContext, roomInfo?.joinRoomMuteMode)
            mutePopup.setOnConfirmClickListener { mode ->
                tv_setting_mute_edt?.text =
                    when (mode) {
                        0 -> "不静音"
                        1 -> "全部静音"
                        else -> "智能静音"
                    }
                // Only the in-memory roomInfo changes here. The mode reaches preferences only
                // through the save button's JSON.
                roomInfo?.joinRoomMuteMode = mode
                mutePopup.dismiss()
            }
            mutePopup.setTitle(getString(R.string.room_setting_mute))
            // Mode 2 calls setAllUsers, mode 1 calls setContactUsers, and 0 or null falls to
            // setAllNonAnymousUsers.
            when (roomInfo?.joinRoomMuteMode) {
                2 -> mutePopup.setAllUsers()
                1 -> mutePopup.setContactUsers()
                else -> mutePopup.setAllNonAnymousUsers()
            }
            mutePopup.showAtLocation(
                cl_root,
                Gravity.BOTTOM, 0, 0
            )
            mutePopup.setOnDismissListener {
                mutePopup.setBackgroundAlpha(false)
            }
        }
        edt_room_setting_title?.setOnClickListener {
            val titleActivity = ARouter.getInstance().build("/me/editroomtitleactivity")
            // Request code 10001 and the extra key "conf_room_info_name" must match the checks in
            // onActivityResult, which reads the edited title back under the same key.
            titleActivity.withString("conf_room_info_name", roomInfo?.subject).navigation(this, 10001)
        }

        tv_save?.setOnClickListener(SafeClickListener {
            // The title is taken from the view's text, so an edit returned by the title screen is
            // saved even though it also updated roomInfo.
            roomInfo?.subject = edt_room_setting_title?.text.toString()
            // Everything edited in roomInfo is serialized here, including password, hostPasswd,
            // mute mode and permissionJoinRoomById.
            val roomInfoJson = Gson().toJson(roomInfo)
            PrefsHelper.writePrefString("room_info", roomInfoJson)
            PrefsHelper.writePrefBoolean("is_host_pwd_random", hostPwdRandom)
            // A null limit type is saved as "allParticipants", the same default used when reading.
            PrefsHelper.writePrefString("join_room_limit_type", joinLimitType ?: "allParticipants")
            ErrorHandler.showTips(getString(R.string.str_save_success))
            // Tells the launching screen the settings changed before closing.
            setResult(Activity.RESULT_OK)
            finish()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or unrelated result leaves the title untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == 10001) {
            // If the extra is missing, the subject becomes null and the title field is set from
            // that null.
            roomInfo?.subject = data?.getStringExtra("conf_room_info_name")
            edt_room_setting_title?.text = roomInfo?.subject
        }
    }
}
