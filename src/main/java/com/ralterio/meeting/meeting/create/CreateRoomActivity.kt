/*
 * Starts a meeting, either as a permanent personal room or as a one-off room. On open it asks the
 * presenter, in a background coroutine, for the room capacity and the personal-room info. The
 * start button builds a JNIRoomInfo from the switches and that loaded state, then hands it to
 * createRoomSession, which moves the view to the room screen. Returning from the room-settings
 * screen reloads the personal-room info. All four clicks go through one ClickListener class, keyed
 * by an action number.
 */
package com.ralterio.meeting.meeting.create

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import app.common.DismissClickListenerAlt
import app.common.KeyValueStore
import app.common.DialogHelper
import app.meeting.create.presenter.RoomInfoPresenter
import app.meeting.create.presenter.CreateRoomView
import app.meeting.create.presenter.PasswordVisibilityRunnable
import com.gyf.immersionbar.ImmersionBar

import cn.meldenia.netprotocol.JNIRoomInfo

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.R as BaseR
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.meeting.R

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.security.SecureRandom

@Route(path = "/meet/createroomactivity")
class CreateRoomActivity : BaseActivity<CreateRoomView, RoomInfoPresenter>(), CreateRoomView {
    /**
     * This is used as the room capacity until setRoomCapacity replaces it with the value read from
     * the room settings.
     */
    var capacity: Int = 3
    var accountId: String? = null

    override fun getLayoutId(): Int = R.layout.activity_create_room
    override fun initView() {

    }

    override fun initListeners() {
        presenter?.run {
            // This runs off the main thread. The result reaches the screen through
            // setRoomCapacity, which posts back to the UI thread.
            GlobalScope.launch { getRoomSettingSession() }
        }
    }

    override fun initData() {
        ImmersionBar.with(this).statusBarDarkFont(true, .0f).run {
            init()
            fullScreen(true)
        }
        // createRoom uses this as the room id when the permanent switch is on.
        accountId = KeyValueStore.instance.getString("login_account", "")

        findViewById<ImageView>(R.id.iv_tips).setOnClickListener(ClickListener(0, this))
        findViewById<TextView>(R.id.tv_start).setOnClickListener(ClickListener(1, this))
        findViewById<TextView>(R.id.tv_back).setOnClickListener(ClickListener(2, this))
        // Turning the switch on posts PasswordVisibilityRunnable. Turning it off hides
        // group_no_pwd directly.
        findViewById<Switch>(R.id.switch_room_type).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                notifyOnUiThread(this)
            } else {
                findViewById<Group>(R.id.group_no_pwd).visibility = View.GONE
            }
        }
        findViewById<TextView>(R.id.tv_modify_room_setting).setOnClickListener(ClickListener(3, this))
    }

    override fun showRoomCreated() {
        runOnUiThread(PasswordVisibilityRunnable(this))
    }


    override fun showRoomNumber(roomId: String) {
        ARouter.getInstance().build("/meet/meetingroommodeactivity")
            .withString("room_id", roomId).navigation()
    }

    /**
     * This is called from a background coroutine, so the field and the stored copy are written on
     * the UI thread. The value is saved as a string under "meet_room_capacity".
     */
    override fun setRoomCapacity(roomCapacity: Int) {
        runOnUiThread(Runnable { 
            capacity = roomCapacity
            KeyValueStore.instance.putString("meet_room_capacity",capacity.toString())
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // This matches request code 1000 from action 3, so coming back from the settings
            // screen reloads the room info whatever resultCode is.
            1000 -> presenter?.let {
                GlobalScope.launch { it.checkPwd() }
            }
        }
    }




    override fun createPresenter(): RoomInfoPresenter = RoomInfoPresenter(accountId)

    /**
     * action picks the behaviour: 0 shows the tips dialog, 1 creates the room, 2 closes the screen
     * and 3 opens settings for a result. Each branch casts target back to the activity.
     */
    private class ClickListener constructor(private val action: Int, private val target: Any) :
        View.OnClickListener {
        override fun onClick(v: View) {
            when (action) {
                0 -> showPersonalRoomTips(target as CreateRoomActivity)
                1 -> createRoom(target as CreateRoomActivity)
                2 -> (target as CreateRoomActivity).finish()
                3 -> ARouter.getInstance()
                    .build("/me/cloudroomsettingactivity")
                    .navigation(target as CreateRoomActivity, 1000)
                else -> throw NullPointerException()
            }
        }
    }

    companion object {

        /**
         * Builds the dialog through DialogHelper, swaps in the tips layout and lets tv_cancel
         * dismiss it.
         */
        fun showPersonalRoomTips(activity: CreateRoomActivity) {
            val dialog = DialogHelper.createDialog(
                AlertDialog.Builder(
                    activity,
                    BaseR.style.AppCompatDialogStyle
                ), false, false, "alert"
            )
            dialog.window?.setContentView(BaseR.layout.dialog_personal_room_tips)
            dialog.window?.findViewById<TextView>(BaseR.id.tv_cancel)
                ?.setOnClickListener(DismissClickListenerAlt(dialog))
        }

        fun createRoom(activity: CreateRoomActivity) {
            // The permanent switch decides both the id and the password. When on, they are the
            // account id and the password loaded into the presenter's roomInfo; when off, the id
            // is left blank and a fresh random code is used.
            val permanent = activity.findViewById<Switch>(R.id.switch_room_type).isChecked
            val roomInfo = JNIRoomInfo()
            roomInfo.run {
                this.roomId = if (permanent) activity.accountId else ""
                // nextInt(999999) gives 0 to 999998, padded to six digits, so 42 becomes "000042".
                // For a permanent room, the password is null if the presenter's roomInfo has not
                // loaded yet.
                this.password = if (permanent) activity.presenter?.roomInfo?.password else String.format("%06d", SecureRandom().nextInt(999999))
                this.capacity = activity.capacity
            }
            activity.presenter?.let {
                val videoOpen = activity.findViewById<Switch>(R.id.switch_camera).isChecked
                // createRoomSession hides this progress dialog once joinRoom returns.
                it.view?.showDialogOnUi()
                GlobalScope.launch {
                    it.createRoomSession(
                        roomInfo,
                        videoOpen,
                        permanent
                    )
                }
            }
        }

        /**
         * Posts the same runnable as showRoomCreated to the UI thread.
         */
        fun notifyOnUiThread(activity: CreateRoomActivity) {
            activity.runOnUiThread(PasswordVisibilityRunnable(activity))
        }

    }
}
