/*
 * Click handler for the cancel-account screen. Index 0 asks for a validation code for the stored
 * phone, and index 1 submits the typed code to cancel the account. Both launch the presenter's
 * suspend extensions on main-dispatcher coroutines, and the presenter reports back through the
 * activity's LogoutView methods.
 */
package com.ralterio.meeting.me.personinfo

import android.view.View
import android.widget.EditText
import app.common.KeyValueStore
import com.ralterio.meeting.me.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ActionClickListener(private val index:Int, private val activity: CancelAccountActivity) : View.OnClickListener{
    // One scope per listener, cancelled when the screen's window goes away.
    private val scope = MainScope().also { s ->
        activity.window.decorView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            // Cancelling the scope stops a get-code request still in flight once the window is
            // detached.
            override fun onViewDetachedFromWindow(v: View) { s.cancel() }
        })
    }
    override fun onClick(v: View?) {
        when(index){
            0 -> {
                //获取验证码
                val phone = KeyValueStore.instance.getString("phone", "")
                // The phone is read from the store at click time. An empty value sends nothing.
                if (phone.isNotEmpty()) {
                    // A null presenter skips the request silently.
                    val presenter = activity.presenter
                    presenter?.apply {
                        scope.launch {
                            getValidateCode(phone)
                        }
                    }
                }
            }
            1 -> {
                //注销
                val validateCode = activity.findViewById<EditText>(R.id.edt_input_code).text.toString().trim()
                // The text is trimmed first, so input of only spaces counts as empty and sends
                // nothing.
                if (validateCode.isNotEmpty()){
                    val presenter = activity.presenter
                    presenter?.apply {
                        // This uses a fresh MainScope that is not tied to the window, so the
                        // window-detach hook does not cancel this request.
                        MainScope().launch {
                            // activity.phone is the value read when the activity was constructed,
                            // not at click time.
                            cancelAccount(activity.phone, validateCode)
                        }
                    }
                }
            }
            else -> throw NullPointerException()
        }
    }
}
