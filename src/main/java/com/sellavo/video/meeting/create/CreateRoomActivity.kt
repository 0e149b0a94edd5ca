/*
 * Lets the user start a meeting room, where a switch chooses between a room tied to the login
 * account and one with a random six-digit password, and a camera switch is passed along on
 * creation. The activity holds the login account and capacity in fields that the presenter reads
 * or fills, sends room creation and password checks to CreateRoomPresenter, and opens the meeting
 * room screen with the room id when the presenter calls navigateToRoom.
 */
package com.sellavo.video.meeting.create

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import b.i.a.h_2

import cn.meldenia.netprotocol.JNIRoomInfo

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.base.mvp.BasePresenter
import com.sellavo.video.base.util.DismissClickListener
import com.sellavo.video.base.util.PrefsHelper
import com.sellavo.video.meeting.R
import com.sellavo.video.base.R as BaseR

import java.security.SecureRandom

@Route(path = "/meet/createroomactivity")
class CreateRoomActivity : BaseActivity(), CreateRoomView {

    override fun getLayoutId(): Int = R.layout.activity_create_room

    private var loginAccount: String? = null

    /**
     * Capacity sent with each new room; stays 3 until the presenter calls setRoomCapacity.
     */
    private var roomCapacity = 3

    override fun createPresenter(): BasePresenter? = CreateRoomPresenter(loginAccount)

    override fun showTipsDialogAsync() {
        // Posts a runnable built from this activity to the UI thread, so callers need not be on
        // it.
        runOnUiThread(ShowTipsDialogRunnable(this))
    }

    override fun initData() {
        h_2.e(this).a(true, 0.2f).f().c()
        loginAccount = PrefsHelper.getString("login_account", "")
        findViewById<ImageView>(R.id.iv_tips).setOnClickListener {
            showTipsDialog(this)
        }
        findViewById<TextView>(R.id.tv_start).setOnClickListener {
            createRoom(this)
        }
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }
        findViewById<Switch>(R.id.switch_room_type).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                showTipsDialogAsync()
            } else {
                (findViewById<Group>(R.id.group_no_pwd)).visibility = View.GONE
            }
        }
        findViewById<TextView>(R.id.tv_modify_room_setting).setOnClickListener {
            ARouter.getInstance().build("/me/cloudroomsettingactivity").navigation(this, PERSONAL_SETTING_REQUEST_CODE)
        }
    }

    override fun initViews() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The password check runs for this request code whatever the result code is, including
            // when the user backs out of the settings screen.
            PERSONAL_SETTING_REQUEST_CODE -> (presenter as? CreateRoomPresenter)?.checkPwd()
        }
    }

    override fun navigateToRoom(roomId: String) {
        ARouter.getInstance().build("/meet/meetingroomactivity")
                .withString("room_id", roomId)
                .navigation()
    }

    override fun initListeners() {
        (presenter as? CreateRoomPresenter)?.getRoomSetting()
    }

    override fun setRoomCapacity(capacity: Int) {
        // Both the field and the stored meet_room_capacity string change on the UI thread; a
        // capacity of 8 is saved as "8".
        runOnUiThread {
            roomCapacity = capacity
            PrefsHelper.putString("meet_room_capacity", roomCapacity.toString())
        }
    }

    companion object {

        private const val PERSONAL_SETTING_REQUEST_CODE = 1000

        fun showTipsDialog(activity: CreateRoomActivity){
            // Back and outside touches do not close this dialog, so it is closed through the
            // cancel view wired below.
            with(AlertDialog.Builder(activity, BaseR.style.AppCompatDialogStyle)) {
                setCancelable(false)
                create()
            }.also { dialog ->
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
                // The layout is set on the window after show(), and the cancel view is looked up
                // in that window, so the lookup has to follow setContentView.
                dialog.window?.setContentView(BaseR.layout.dialog_personal_room_tips)
                (dialog.window?.findViewById<TextView>(BaseR.id.tv_cancel))?.setOnClickListener(
                        DismissClickListener(dialog)
                )
            }
        }

        fun createRoom(activity: CreateRoomActivity){
            val isSecret = activity.findViewById<Switch>(R.id.switch_room_type).isChecked
            val jniRoomInfo = JNIRoomInfo().also {
                // For the personal room the login account becomes the room id and the password
                // comes from the presenter's room info, and is null if that info is missing.
                it.roomId = if (isSecret) activity.loginAccount
                else ""
                it.password =
                        if (isSecret) (activity.presenter as? CreateRoomPresenter)?.roomInfo?.password
                        else String.format("%06d", SecureRandom().nextInt(999999))
                it.capacity = activity.roomCapacity
            }
            //判断开关是否打开，false表示关闭摄像头。
            (activity.presenter as? CreateRoomPresenter)?.createRoom(jniRoomInfo, activity.findViewById<Switch>(R.id.switch_camera).isChecked, isSecret)
        }
    }
}
