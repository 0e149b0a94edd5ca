/*
 * Shows a join screen where the user types a room number, sets the camera and mute switches, and
 * starts joining through JoinRoomPresenter. Clicks and switch changes go to small nested listener
 * classes. Each one picks its action by an index and casts its owner back to this activity. A join
 * click builds InviteParams from the field and the switches, then asks MeetingProtocol whether a
 * room is still unfinished. Depending on the answer it joins, rejoins, or first leaves the other
 * room through JoinRoomCallback. The presenter answers through the JoinRoomView methods here:
 * navigateToMeeting on success, and showPasswordDialog or a toast on failure.
 */
package com.sellavo.video.meeting.join

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import com.app.video.meeting.join.JoinRoomCallback
import com.app.video.meeting.join.JoinRoomView
import com.app.video.meeting.near.NearRoomFragment
import com.app.video.base.util.ErrorHandler
import com.app.video.base.util.PrefsHelper
import com.app.video.base.util.CoroutineHelper
import com.app.video.base.dialog.InviteCallDialog
import app.meeting.MeetingProtocol
import com.app.video.base.sdk.model.InviteParams
import com.app.video.base.cache.RoomInfoCache
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.rtc.engine.MeetingManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.meeting.R
import cn.meldenia.netprotocol.JNIUnfinishedRoomInfo
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_join_room.*

@Route(path = "/meet/joinroomactivity")
class JoinRoomActivity :
    BaseActivity(), JoinRoomView {

    // Set only by showPasswordDialog, so it stays null until a join has failed with the password
    // error code.
    private var inviteDialog: InviteCallDialog? = null

    override fun showPasswordDialog() {
        // The dialog receives the number currently in the field and whether the last submitted
        // roomNumber equals the stored login account; the first argument is always true here.
        inviteDialog = InviteCallDialog(
            true,
            edt_room_number?.text.toString(),
            roomNumber == PrefsHelper.getString("login_account", "")
        )
        inviteDialog?.show(supportFragmentManager, "")
    }

    // Written by the join click before the presenter runs, so showPasswordDialog compares against
    // the number that was just submitted.
    var roomNumber: String = ""

    // The meeting screen receives the joined id under the "room_id" extra.
    override fun navigateToMeeting(roomId: String) {
        ARouter.getInstance()
            .build("/meet/MeetingAsParticipantActivity")
            .withString("room_id", roomId)
            .navigation()
    }

    override fun createPresenter(): JoinRoomPresenter? {
        return JoinRoomPresenter()
    }

    override fun initListeners() {
        // The presenter is attached first because the join listener reaches it through presenter
        // and its view.
        presenter?.attachView(this)
        join_room?.setOnClickListener(ActionClickListener(0, this))
        // Both flags start as true; each later switch change overwrites its flag with the inverse
        // of the checked state, e.g. an unchecked camera switch stores video_status = true.
        PrefsHelper.putBoolean("video_status", true)
        switch_camera.setOnCheckedChangeListener(SwitchListener(0, this))
        PrefsHelper.putBoolean("audio_status", true)
        switch_mute.setOnCheckedChangeListener(SwitchListener(1, this))
        tv_back.setOnClickListener(ActionClickListener(1, this))
        // Only afterTextChanged does work: it gives the join button one background when the field
        // has any text and another when it is empty.
        edt_room_number.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                if (edt_room_number.text.toString().isNotEmpty()) {
                    join_room.setBackgroundResource(R.drawable.bg_shape_r25_login)
                } else {
                    join_room.setBackgroundResource(R.drawable.bg_shape_r25_login_uninput)
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
        tv_clear?.setOnClickListener(ActionClickListener(2, this))
        tv_me?.setOnClickListener(HomeClickListener)
    }

    override fun initViews() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_join_room
    }

    override fun initData() {
        ImmersionBar.with(this).run {
            a(true, 0.2f)
            f()
            c()
        }
        // With both switches unchecked, a join without touching them sends cameraOff = false and
        // audioOff = false.
        switch_camera.isChecked = false
        switch_mute.isChecked = false
        // The history fragment is added once here; onResume swaps in a fresh instance each time
        // the screen returns.
        supportFragmentManager.beginTransaction().apply {
            add(R.id.fl_near, NearRoomFragment())
            commit()
        }
    }

    override fun onResume() {
        super.onResume()
        // A new NearRoomFragment on every resume rebuilds the list from the current history.
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fl_near, NearRoomFragment())
            commit()
        }
        // The clear action, the list container and its label are shown or hidden together,
        // depending only on whether any history rooms exist.
        if (RoomInfoCache.getHistoryRooms().size == 0) {
            tv_clear.visibility = View.GONE
            fl_near.visibility = View.GONE
            tv_near.visibility = View.GONE
        } else {
            tv_clear.visibility = View.VISIBLE
            fl_near.visibility = View.VISIBLE
            tv_near.visibility = View.VISIBLE
        }
    }

    // index 0: camera switch, 1: mute switch; the stored status is the inverse of the checked state
    private class SwitchListener(private val index: Int, private val owner: Any) :
        CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?,
                                      isChecked: Boolean
        ) {
            // Index 0 drives the camera switch and video_status; any other index drives the mute
            // switch and audio_status.
            if (index == 0) {
                (owner as JoinRoomActivity).switch_camera.isChecked = isChecked
                PrefsHelper.putBoolean(
                    "video_status",
                    owner.switch_camera.isChecked.not()
                )
            } else {
                (owner as JoinRoomActivity).switch_mute.isChecked = isChecked
                PrefsHelper.putBoolean("audio_status", owner.switch_mute.isChecked.not())
            }
        }
    }

    // index 0: join room, 1: back, 2: clear the meeting history
    private class ActionClickListener(private val index: Int, private val owner: Any) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            when (index) {
                0 -> {
                    // my and owner refer to the same activity; the smart cast after this line lets
                    // owner be used directly.
                    val my: JoinRoomActivity = owner as JoinRoomActivity
                    var input: String? = owner.edt_room_number.text.toString()
                    var errorMessage = owner.resources.getString(R.string.str_error_common_input_null)
                    // Blank or whitespace-only input shows the common error, and nulling input
                    // skips the whole join block.
                    if (input.isNullOrBlank()) {
                        ErrorHandler.showError(errorMessage)
                        input = null
                    }
                    if (input != null) {
                        // The first attempt always goes without a password and with joinType 0;
                        // the camera and audio flags are the inverses of the switch states.
                        val params = InviteParams().apply {
                            roomId = owner.edt_room_number?.text.toString()
                            password = ""
                            joinType = 0
                            hashedRoomId = CoroutineHelper.hash(owner.edt_room_number?.text.toString())
                            cameraOff = !owner.switch_camera.isChecked
                            audioOff = !owner.switch_mute.isChecked
                        }
                        // The submitted number is stored under "room_id" and also kept in
                        // roomNumber for the password dialog.
                        PrefsHelper.putString("room_id", owner.edt_room_number?.text.toString())
                        my.roomNumber = owner.edt_room_number?.text.toString()
                        // Inside run, joinRoom and view resolve to the presenter's members, so
                        // loading is shown before any join path starts.
                        my.presenter?.run {
                            view?.showLoading()
                            val unfinishedRoomInfo = JNIUnfinishedRoomInfo()
                            // fillRoomInfo fills the empty object; an empty roomId afterwards
                            // means no unfinished room, so a plain join follows.
                            MeetingProtocol.getInstance().fillRoomInfo(unfinishedRoomInfo)
                            if (unfinishedRoomInfo.roomId.isEmpty()) {
                                joinRoom(params, false)
                            } else {
                                // another unfinished room is handed over to the callback first
                                if (unfinishedRoomInfo.roomId != params.roomId) {
                                    MeetingManager.StreamSettings.leaveRoom(
                                        unfinishedRoomInfo.roomId,
                                        JoinRoomCallback(this, unfinishedRoomInfo, params)
                                    )
                                } else {
                                    // The unfinished room is the one being joined, so it is joined
                                    // in rejoin mode rather than left first.
                                    joinRoom(params, true)
                                }
                            }
                        }

                    }
                }
                1 -> {
                    (owner as JoinRoomActivity).finish()
                }
                2 -> {
                    // The MMKV instance is chosen by the stored login account. The three history
                    // views are then hidden at once instead of waiting for the next onResume.
                    MMKV.mmkvWithID(PrefsHelper.getString("login_account", ""))
                        .b("history_meeting", "")
                    (owner as JoinRoomActivity).tv_clear.visibility = View.GONE
                    owner.tv_near.visibility = View.GONE
                    owner.fl_near.visibility = View.GONE
                }
            }

        }
    }

    // The listener has no state, so one shared object is enough; it only opens the
    // "/home/meactivity" route.
    private object HomeClickListener : View.OnClickListener {
        override fun onClick(p0: View?) {
            ARouter.getInstance().build("/home/meactivity").navigation()
        }

    }
}
