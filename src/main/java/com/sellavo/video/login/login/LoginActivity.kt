/*
 * Runs the password login screen. It pre-fills the account field from the presenter's saved
 * account list and styles two tappable agreement links inside the read_private text. It checks the
 * account and password before passing them to LoginPresenter.loginWithPwd. The presenter answers
 * through the LoginView callbacks: setting agreement URLs, setting the account text, or reporting
 * success, which routes to the home page and closes the activity. The agreement URLs are read only
 * when a link is tapped, so each link opens whatever URL the presenter last delivered.
 * IconClickListener instances hold the activity and act on its views and popup according to a type
 * code.
 */
package com.sellavo.video.login.login

import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import app.common.router.nav.RouteNavigator
import app.video.lib.base.mvp.BasePresenter
import app.video.lib.base.util.ErrorHandler
import app.video.lib.base.util.PrefsHelper
import app.video.lib.base.util.SafeClickListener
import app.video.lib.base.util.checkInput
import app.video.lib.base.util.dpToPx
import app.video.lib.base.widget.LoginInputFilter
import app.video.lib.login.account.AccountPopup
import app.video.lib.login.account.AccountSource
import app.video.lib.login.account.AccountSubscriber
import app.video.lib.login.account.LoginPresenter
import app.video.lib.login.account.LoginView
import b.i.a.h_2
import i.a.a.b.i_2
import kit.android.core.common.util.hideKeyboard
import kit.android.core.common.util.isPhoneRegexp

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.login.R
import kotlinx.android.synthetic.main.activity_login.*

import java.util.Collections

@Route(path = "/login/loginactivity")
class LoginActivity : BaseActivity(), LoginView, AccountPopup.Listener {
    /**
     * Set by setAgreementUrl with type 0 and read when the service-agreement link is tapped.
     */
    var userAgreementUrl: String = ""
    /**
     * Set by setAgreementUrl with type 1 and read when the privacy link is tapped.
     */
    var privacyAgreementUrl: String = ""
    /**
     * Created by IconClickListener type 2 on the first arrow tap and reused afterwards, so later
     * taps only refresh its data.
     */
    var popup: AccountPopup? = null


    override fun onLoginSuccess() {
        // Finishing after navigating removes the login screen, so going back from the home page
        // does not return here.
        ARouter.getInstance().build("/home/homepage").navigation()
        finish()
    }

    /**
     * Type 0 sets the user agreement URL and type 1 the privacy URL; any other type changes
     * nothing.
     */
    override fun setAgreementUrl(url: String, type: Int) {
        if (type == 0) userAgreementUrl =
            url else if (type == 1) privacyAgreementUrl = url
    }

    override fun setAccount(account: String) {
        et_account.setText(account)
        // Puts the cursor after the inserted account so that typing continues at its end.
        et_account.setSelection(account.length)
    }

    override fun createPresenter(): BasePresenter {
        // Every presenter cast in this class assumes this LoginPresenter type.
        return LoginPresenter()
    }

    override fun initViews() {

    }

    override fun initListeners() {
        val accountList = (presenter as LoginPresenter?)?.getAccountList()
        // When the presenter or the list is null, ?: 0 sends the flow to the else branch, which
        // hides the dropdown arrow.
        if (accountList?.size ?: 0 > 0) {
            iv_arrow_down.visibility = View.VISIBLE
            // After reversing, index 0 holds the list's former last entry, so [a, b, c] pre-fills
            // c.
            Collections.reverse(accountList)
            et_account.setText(accountList!![0])
        } else {
            iv_arrow_down.visibility = View.GONE
        }
        (presenter as LoginPresenter?)?.attachView(this)
        (presenter as LoginPresenter?)?.let { loginPresenter ->
            i_2.a(AccountSource).b(i.a.a.f.a.a_4)
                .a(i.a.a.a.a.a.b())
                .a(
                    AccountSubscriber(
                        loginPresenter
                    )
                )
        }
        // A missing or empty local_language counts as non-English and selects the non-English span
        // offsets below.
        val string =
            PrefsHelper.prefs.getString("local_language", "")
        val isEn = string == "en"
        /*服务协议*/
        val tvReadPrivate = findViewById<TextView>(R.id.read_private)
        val read = tvReadPrivate.text.toString()
        val styleread = SpannableString(read)
        // The offsets are fixed character positions in the read_private text and must match each
        // language's string; if the resource text becomes shorter than an end offset, setSpan
        // throws for an out-of-range index.
        var start = if (isEn) 31 else 8
        var end = if (isEn) 46 else 14
        styleread.setSpan(
            Color.parseColor("#3258F3"),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        start = if (isEn) 31 else 8
        end = if (isEn) 46 else 14
        // This span both recolors the range and handles taps; onClick only fires because
        // LinkMovementMethod is set on the TextView further down.
        styleread.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                //跳转到服务协议页
                ARouter.getInstance().build("/base/webactivity")
                    .withString("intent_key", userAgreementUrl)
                    .withString(
                        "intent_title",
                        this@LoginActivity.resources.getString(R.string.str_service_agreenment)
                    ).navigation()
            }

            override fun updateDrawState(ds: TextPaint) {
                //改变颜色
                ds.color = Color.parseColor("#3258F3")
                //取消下划线
                ds.isUnderlineText = false
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        /*隐私协议*/
        start = if (isEn) 52 else 15
        // In English the privacy range runs to the end of the text; otherwise it ends at offset 21
        // (23 - 2).
        end = if (isEn) styleread.toString().length else 23 - 2
        styleread.setSpan(
            Color.parseColor("#3258F3"),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Styled like the first link, but it opens privacyAgreementUrl.
        styleread.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                //跳转到隐私协议页
                ARouter.getInstance().build("/base/webactivity")
                    .withString("intent_key", privacyAgreementUrl)
                    .withString(
                        "intent_title",
                        this@LoginActivity.resources.getString(R.string.str_service_agreenment)
                    ).navigation()
            }

            override fun updateDrawState(ds: TextPaint) {
                //改变颜色
                ds.color = Color.parseColor("#3258F3")
                //取消下划线
                ds.isUnderlineText = false
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val readPrivate =
            findViewById<TextView>(R.id.read_private)

        // The spans take effect only once the spannable replaces the view's plain text here.
        readPrivate.text = styleread
        val tvPrivate =
            findViewById<TextView>(R.id.read_private)

        // Without this movement method, taps on the TextView never reach ClickableSpan.onClick.
        tvPrivate.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun injectView() {
        val mImmersionBar = h_2.e(this)
        mImmersionBar.a(true, 0.2f)
        mImmersionBar.f()
        mImmersionBar.c()
        val tvLogin = findViewById<TextView>(R.id.tv_login)
        // Checks run in order: account present, password present, account format, password length.
        // Only then is the keyboard hidden and loginWithPwd called.
        tvLogin?.setOnClickListener(SafeClickListener {
            // The flow continues only on a non-null result; on null this handler does nothing
            // further.
            val s = et_account.checkInput(resources.getString(R.string.str_error_account_null))
            if (s != null) {
                val nextStr = et_confirm.checkInput(resources.getString(R.string.str_error_psd_null))
                if (nextStr != null) {

                    //账号既不是手机号也不是邮箱
                    if (!isPhoneRegexp(s) && (TextUtils.isEmpty(s) || !s.matches(Regex("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")))) {
                        ErrorHandler.showToast(resources.getString(R.string.str_error_phone_is_error))
                        return@SafeClickListener
                    }

                    // Uses the same 6-character minimum as updateLoginButtonState, so "12345"
                    // shows the length toast.
                    if (nextStr.length < 6) {
                        ErrorHandler.showToast(resources.getString(R.string.str_error_psd_mix_length_6))
                        return@SafeClickListener
                    }
                    et_confirm.hideKeyboard(baseContext)
                    (presenter as LoginPresenter?)?.loginWithPwd(s, nextStr)
                }
            }
        })
        val backView = findViewById<ImageView>(R.id.tv_back)
        backView?.setOnClickListener(SafeClickListener {
            finish()
        })

        val tvConfig = findViewById<TextView>(R.id.tv_config)
        tvConfig?.setOnClickListener(SafeClickListener {
            ARouter.getInstance().build("/me/settingactivity")
                .withBoolean("show_push_log", false).navigation()
        }
        )

        // Each field gets its own LoginInputFilter instance.
        et_account?.setFilters(arrayOf<InputFilter>(LoginInputFilter()))
        et_confirm?.setFilters(arrayOf<InputFilter>(LoginInputFilter()))
        // Every edit in either field re-evaluates the login button's clickable state and
        // background.
        et_account?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                updateLoginButtonState()
            }
        })
        et_confirm?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                updateLoginButtonState()
            }
        })
        tv_forget_pwd?.setOnClickListener(ForgetPwdClickListener)

        val view = et_account
        // The clear icon is shown only while the account field has focus.
        view?.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    iv_account.visibility = View.VISIBLE
                } else {
                    iv_account.visibility = View.GONE
                }
            }

        // Type codes: 1 clears the account, 2 opens the saved-account dropdown, 0 toggles password
        // visibility.
        iv_account.setOnClickListener(
            IconClickListener(
                1,
                this
            )
        )
        iv_arrow_down.setOnClickListener(
            IconClickListener(
                2,
                this
            )
        )
        iv_eye.setOnClickListener(
            IconClickListener(
                0,
                this
            )
        )


    }


    /**
     * The button is enabled only when the account is non-empty and the password has at least 6
     * characters, so account "a" with a 5-character password stays disabled.
     */
    fun updateLoginButtonState() {
        val phone = et_account.text.toString()
        val pwd = et_confirm.text
        if (TextUtils.isEmpty(phone) || pwd.length < 6) {
            tv_login.setClickable(false)
            tv_login.setBackgroundResource(R.drawable.bg_shape_r25_login_uninput)
        } else {
            tv_login.isClickable = true
            tv_login.setBackgroundResource(R.drawable.bg_shape_r25_login)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * 忘记密码按钮
     *
     */

    object ForgetPwdClickListener :
        View.OnClickListener {
        /**
         * As a stateless singleton, this one instance serves as the forget-password listener and
         * opens the password recovery route.
         */
        override fun onClick(view: View) {
            RouteNavigator.navigate("/login/retrievepwdactivity")
        }
    }

    /**
     * 账号清除、常用账号列表和密码显示图标的监听器
     */
    class IconClickListener(
        private val type: Int,
        val activity: LoginActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Dispatches on the constructor's type; any value other than 0, 1 or 2 throws
            // NullPointerException on click.
            when (type) {
                1 -> {
                    this.activity.findViewById<EditText>(R.id.et_account).setText("")
                }
                2 -> {
                    // Re-reads the list on every tap, so if it has become empty the arrow is
                    // hidden and no popup is shown.
                    val list = (this.activity.presenter as LoginPresenter?)?.getAccountList()
                    if (list?.size ?: 0 > 0) {
                        this.activity.findViewById<ImageView>(R.id.iv_arrow_down).visibility =
                            View.VISIBLE
                    } else {
                        this.activity.findViewById<ImageView>(R.id.iv_arrow_down).visibility =
                            View.GONE
                        return
                    }
                    // The popup is built once from the list at the first tap. Later taps refresh
                    // its adapter with the current list, then drop it 6 dp below the account
                    // field.
                    if (this.activity.popup == null) {
                        this.activity.popup = AccountPopup(this.activity, list!!)
                        this.activity.popup?.context = this.activity
                    }
                    //刷新
                    this.activity.popup?.adapter?.refreshData(list)
                    //显示
                    this.activity.popup?.showAsDropDown(
                        this.activity.findViewById<EditText>(
                            R.id.et_account
                        ), 0, dpToPx(6f)
                    )

                }
                // Compares against the shared PasswordTransformationMethod instance. If the field
                // is masked, it shows plain text with the open-eye icon; otherwise it masks again
                // with the closed-eye icon.
                0 -> {
                    if (this.activity.findViewById<EditText>(R.id.et_confirm)
                            .transformationMethod
                        == PasswordTransformationMethod.getInstance()
                    ) {
                        this.activity.findViewById<ImageView>(R.id.iv_eye)
                            .setBackgroundResource(R.drawable.load_eye)
                        this.activity.findViewById<EditText>(R.id.et_confirm)
                            .transformationMethod = HideReturnsTransformationMethod.getInstance()
                    } else {
                        this.activity.findViewById<ImageView>(R.id.iv_eye)
                            .setBackgroundResource(R.drawable.load_eye_close)
                        this.activity.findViewById<EditText>(R.id.et_confirm)
                            .transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }

}
