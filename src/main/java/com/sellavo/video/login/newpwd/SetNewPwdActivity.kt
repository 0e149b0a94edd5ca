/*
 * Set-new-password screen reached by route; it receives the verification code under the key
 * "verify_code" into mVerifyCode, which PwdClickListener sends with the reset request. initData
 * wires the screen: watchers on both fields refresh the submit button, PwdClickListener handles
 * submit, back and the two clear icons, and FocusIconListener shows each clear icon only while its
 * field is focused. close() satisfies SetNewPwdContract by finishing the activity.
 */
package com.sellavo.video.login.newpwd

import android.text.Editable
import android.text.TextWatcher
import app.base.mvp.BasePresenter
import app.login.newpwd.SetNewPwdContract
import app.login.newpwd.SetNewPwdPresenter
import b.i.a.h_2
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.login.R
import kotlinx.android.synthetic.main.activity_set_new_pwd.*

@Route(path = "/login/setnewpwdactivity")
class SetNewPwdActivity : BaseActivity(), SetNewPwdContract {
    // The name must match the key that RetrievePwdActivity.onCodeVerified routes with, or the code
    // arrives as null.
    @Autowired(name = "verify_code")
    @JvmField
    var mVerifyCode: String? = null

    override fun close() {
        finish()
    }

    override fun createPresenter(): BasePresenter<*> {
        return SetNewPwdPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_set_new_pwd
    }


    override fun initData() {
        val mreImmersionBar = h_2.e(this)
        mreImmersionBar.a(true, 0.2f)
        mreImmersionBar.f()
        mreImmersionBar.c()



        et_newpwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateButtonState()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })

        et_confirm.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateButtonState()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })

        tv_modify.setOnClickListener(PwdClickListener(0,this))

        tv_back.setOnClickListener(PwdClickListener(1,this))

        et_newpwd?.setOnFocusChangeListener(FocusIconListener(0,this))
        iv_newpwd.setOnClickListener(PwdClickListener(2,this))

        et_confirm?.setOnFocusChangeListener(FocusIconListener(1,this))
        iv_confirm.setOnClickListener(PwdClickListener(3,this))
    }

    // Checks only that both trimmed fields have at least six characters, as a cheap gate. For
    // example, "abc12" in either field keeps tv_modify greyed and unclickable. The full pattern
    // check and the equality check run in PwdClickListener on click.
    private fun updateButtonState() {
        val newpwdText = et_newpwd.text.toString().trim()
        val confirmText = et_confirm.text.toString().trim()

        if (newpwdText.length >= 6 && confirmText.length >= 6) {
            tv_modify.setBackgroundResource(R.drawable.bg_shape_r25_login)
            tv_modify.isClickable = true
        } else {
            tv_modify.setBackgroundResource(R.drawable.bg_shape_r25_login_uninput)
            tv_modify.isClickable = false
        }
    }

    override fun initViews() {

    }

    override fun initListeners() {
    }
}
