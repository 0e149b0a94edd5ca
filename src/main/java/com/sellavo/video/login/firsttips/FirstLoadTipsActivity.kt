/*
 * Shows a consent screen whose text links to the user agreement and privacy policy. The presenter
 * fetches the links and calls showProtocolLinks once per entry. Each call stores that URL by type
 * and rebuilds the clickable text. The agree button saves a preference flag, opens the login route
 * and finishes; the exit button asks for confirmation in a dialog.
 */
package com.sellavo.video.login.firsttips

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.WindowManager
import app.video.core.common.mvp.BasePresenter
import app.video.core.common.util.DialogUtils
import app.video.core.common.util.PrefsHelper
import app.video.core.login.firsttips.ExitDialogCallback
import app.video.core.login.firsttips.FirstTipsPresenter
import app.video.core.login.firsttips.TipsView
import app.video.core.login.firsttips.UrlClickableSpan
import b.i.a.h_2
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.login.R
import kotlinx.android.synthetic.main.acitivity_first_tips.*
import java.util.regex.Matcher
import java.util.regex.Pattern

@Route(path = "/login/firstloadtipsactivity")
class FirstLoadTipsActivity: BaseActivity(), TipsView {
    override fun createPresenter(): BasePresenter<*> {
        return FirstTipsPresenter()
    }

    override fun initListeners() {
        // Casting to the nullable type lets a null presenter skip the fetch; createPresenter
        // supplies a FirstTipsPresenter.
        val firstTipsPresenter = presenter as FirstTipsPresenter?
        firstTipsPresenter?.run {
            getH5Page()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.acitivity_first_tips
    }

    override fun initData() {
        val bar = h_2.e(this)
        bar.a(true, 0.2f)
        bar.f()
        bar.c()
        // Both arguments are FLAG_FULLSCREEN, so only that flag is changed, and it is set.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The int selects the listener branch: 0 agrees, and any other value, here 1, exits.
        tv_agree.setOnClickListener(ButtonClickListener(0, this))
        tv_exit.setOnClickListener(ButtonClickListener(1, this))

    }

    /**
     * Filled by showProtocolLinks according to type; each call rebuilds every span from the
     * current values, so a link whose URL has not arrived keeps the initial value until a later
     * call.
     */
    var agreementUrl: String = ""
    var privacyUrl: String = ""
    override fun showProtocolLinks(url: String, type: Int) {
        // The presenter calls in from a background coroutine, so the fields and tv_content are
        // updated on the UI thread.
        runOnUiThread {
            // Types other than 0 and 1 store nothing but still rebuild the text.
            if (type == 0) {
                agreementUrl = url
            } else if (type == 1) {
                privacyUrl = url
            }
            val colorArray = arrayOf<String>(
                resources.getString(R.string.login_str_user_agreement),
                resources.getString(R.string.login_str_privacy_policy)
            )
            val content = resources.getString(R.string.login_str_first_content)
            val spanableString = SpannableString(content)
            for (index in colorArray.indices) {
                // The localized title is used as a regular expression, and every occurrence gets
                // its own span; two mentions of the agreement title give two spans with the same
                // URL.
                val pattern: Pattern = Pattern.compile(colorArray[index])
                val matcher: Matcher = pattern.matcher(spanableString)
                while (matcher.find()) {
                    val start: Int = matcher.start()
                    val end: Int = matcher.end()
                    // Index 0 is the agreement title and 1 the privacy title, matching colorArray
                    // order.
                    var contentUrl = if (index == 0) {
                        agreementUrl
                    } else {
                        privacyUrl
                    }
                    var linkName = if (index == 0) {
                        resources.getString(R.string.login_str_a_user_agreement)
                    } else {
                        resources.getString(R.string.login_str_a_privacy_policy)
                    }
                    val urlSpan = UrlClickableSpan(contentUrl, linkName)
                    spanableString.setSpan(urlSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                }
            }
            tv_content.text = spanableString
            // Without LinkMovementMethod the ClickableSpans would not receive taps.
            tv_content.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    class ButtonClickListener(private val type: Int, private val activity: FirstLoadTipsActivity) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            // Type 0 writes the show_server_tips flag, opens the login route, then finishes so
            // Back does not return here.
            if (type == 0) {
                //存储已显示服务协议隐私政策
                PrefsHelper.putBoolean("show_server_tips", true)
                ARouter.getInstance().build("/login/loginactivity").navigation()
                activity.finish()
            } else {
                // Any other type asks for confirmation, passing ExitDialogCallback alongside the
                // exit label and null alongside the keep-using label.
                val content = activity.resources.getString(R.string.login_str_exit_app)
                val confirm = activity.resources.getString(R.string.login_str_exit)
                val cancel = activity.resources.getString(R.string.login_str_keep_use)
                DialogUtils.showDialog(activity, content, confirm, ExitDialogCallback, cancel, null);
            }
        }
    }

    override fun initViews() {
    }
}
