/*
 * Asks for a meeting password and sends a join request for a room with it. The room id travels in
 * the fragment arguments and is read back through a getter, so it is not kept in a field. initView
 * looks up the views, and one nested listener class serves all three clickable views, choosing its
 * action by the index it was built with. Confirming with text hides the keyboard, logs the request
 * and passes the room id, the password and the stored video and audio switches to JoinRoomManager.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import app.common.isIdInRoom
import app.common.KeyValueStore
import app.common.ToastUtil
import app.dialog2.BaseDialogFragment
import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam
import com.ralterio.meeting.base.R
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.base.util.manager.JoinRoomManager
import com.alvovik.rtcengine.entity.SudiUser

class InputJoinPwdDialog(): BaseDialogFragment() {

    /**
     * Only roomId is kept, and it goes into arguments so it survives the system recreating the
     * fragment through the no-argument constructor.
     */
    constructor(isShowEdit:Boolean = true,roomId:String, isCreator:Boolean) : this() {
        arguments = Bundle().apply { putString("roomId", roomId) }
    }

    private var ivCancel: ImageView? = null
    @JvmField
    var etInput: EditText? = null
    private var tvLeft: TextView? = null
    private var tvRight: TextView? = null
    private val tag: String = "InputJoinPwdDialog"

    /**
     * Yields an empty string when there are no arguments or no roomId entry.
     */
    private val roomId: String
        get() = arguments?.getString("roomId") ?: ""



    override val layoutId: Int
        get() = R.layout.dialog_input_join

    override fun initView() {
        var  mTvTitle = findView<View>(R.id.tv_title) as TextView
        ivCancel = findView<ImageView>(R.id.iv_cancel)
        etInput = findView<EditText>(R.id.et_input)
        tvLeft = findView<TextView>(R.id.tv_left)
        tvRight = findView<TextView>(R.id.tv_right)

        ivCancel?.setOnClickListener(InputJoinClickListener(0, this))
        tvLeft?.setOnClickListener(InputJoinClickListener(1, this))
        tvRight?.setOnClickListener(InputJoinClickListener(2, this))
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    /**
     * Index 0 is the close icon, 1 the left text and 2 the right text; the first two only dismiss
     * the dialog.
     */
    private class InputJoinClickListener(private val index: Int,private val owner: InputJoinPwdDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (index) {
                0 -> owner.dismiss()
                1 -> owner.dismiss()
                2 -> {
                    owner.run {
                        // An empty field only shows a toast and leaves the dialog open for another
                        // try.
                        if (TextUtils.isEmpty(etInput?.text.toString())) {
                            ToastUtil.showToast(getString(R.string.base_str_error_psd_null))
                        } else {
                            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(etInput?.windowToken, 0)
                            val roomPwd = etInput?.text.toString()
                            // Copied before the apply block because inside it roomId names the
                            // parameter object's own property; isIdInRoom below therefore sees the
                            // value that was just assigned.
                            val mRoomId =roomId
                            val sp: KeyValueStore = KeyValueStore.instance

                            // Logs only whether a password was entered, never the password text
                            // itself.
                            AppLogger.getInstance().log(
                                tag + " joinRoom send roomId = " + mRoomId +
                                        " needPWd = " + (roomPwd != "") +
                                        " account = " + SudiUser(KeyValueStore.instance.getString("login_account", "")).toString(), AppLogger.LogLevel.INFO
                            )

                            JoinRoomManager(PasswordErrorCallback(owner)).joinRoomEx(
                                JNiJoinRoomParam().apply {
                                    roomId = mRoomId
                                    password = roomPwd
                                    useIdInRoom = isIdInRoom(roomId)
                                    // Both switches default to on when no value has been saved
                                    // yet.
                                    videoStatus = sp.getBoolean("video_status", true)
                                    audioStatus = sp.getBoolean("audio_status", true)
                                },
                                ""
                            )
                        }
                    }
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }

    }
}
