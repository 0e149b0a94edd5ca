/*
 * Handles PhoneValidateActivity's buttons by type. Type 0 requests a code for the trimmed phone
 * number in a coroutine. Type 1 checks the number format, then submits number, code and visitor
 * account through an RxJava chain. Type 2 closes the activity. A null presenter makes types 0 and
 * 1 do nothing.
 */
package com.ralterio.meeting.login.login

import android.view.View
import app.common.ToastUtil
import app.login.account.PhoneValidatePresenter
import app.login.account.ValidateCodeConsumer
import app.login.account.ValidateCodeSubscriber
import com.ralterio.meeting.base.view.EmojiEditText
import com.ralterio.meeting.login.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ValidateClickListener(private val type: Int, private val activity: PhoneValidateActivity) :
    View.OnClickListener {
    /**
     * Created on the first code request and reset to null when its view detaches, so a later click
     * builds a fresh scope.
     */
    private var scope: CoroutineScope? = null

    /**
     * Reuses the current scope, or creates a MainScope tied to the clicked view, falling back to
     * the decor view when v is null. On detach the listener is removed and the scope cancelled.
     * The field is cleared only if it still holds that scope, so a newer one is kept.
     */
    private fun scopeFor(v: View?): CoroutineScope =
        scope ?: MainScope().also { created ->
            scope = created
            (v ?: activity.window.decorView).addOnAttachStateChangeListener(
                object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(view: View) {}
                    override fun onViewDetachedFromWindow(view: View) {
                        view.removeOnAttachStateChangeListener(this)
                        created.cancel()
                        if (scope === created) scope = null
                    }
                })
        }

    override fun onClick(v: View?) {
        when (type) {
            0 -> {//验证码
                val number =
                    activity.findViewById<EmojiEditText>(R.id.edt_phone_number).text.toString()
                        .trim()
                // An empty number returns silently without a toast; unlike type 1, no format check
                // is made.
                if (number.isEmpty()) return
                (activity.presenter as PhoneValidatePresenter?)?.apply {
                    scopeFor(v).launch { getValidateCode(number) }
                }
            }
            1 -> {
                val number =
                    activity.findViewById<EmojiEditText>(R.id.edt_phone_number).text.toString()
                        .trim()
                val code =
                    activity.findViewById<EmojiEditText>(R.id.edt_validate_code).text.toString()
                        .trim()
                if (number.isEmpty() || code.isEmpty()) return
                // A valid number has exactly 11 characters after trimming and starts with 1, e.g.
                // "13812345678"; "2381234567" gets the wrong-format toast.
                if (number.length == 11 && number.startsWith("1")) {
                    (activity.presenter as PhoneValidatePresenter?)?.apply {
                        // The subscriber's work runs on the io scheduler, and the consumer
                        // receives its result on the Android main thread.
                        Observable.create(ValidateCodeSubscriber(number, code, activity.visitorAccount))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(ValidateCodeConsumer(this, code))
                    }
                } else {
                    ToastUtil.showToast(activity.getString(R.string.base_str_wrong_format_phone))
                }

            }
            2 -> {//关闭页面
                activity.finish()
            }
        }
    }

}
