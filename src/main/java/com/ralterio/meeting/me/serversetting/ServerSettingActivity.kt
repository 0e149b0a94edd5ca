/*
 * Lets the user view and change the conference server host and its HTTP and HTTPS ports. The
 * stored values are read into fields once, when the activity is created, and initListeners copies
 * them into the three inputs. The change button validates each input and hands the parsed values
 * to the LoginPresenter. It then clears two application-wide flags and may trigger a relogin. The
 * reset link only refills the inputs with the defaults, so nothing is saved until the change
 * button is pressed.
 */
package com.ralterio.meeting.me.serversetting

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.application.MiguVideoApplicaition
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.me.R
import com.alvovik.rtcengine.constants.SudiErrorCode
import app.common.KeyValueStore
import app.common.ToastUtil
import e.a.a.a.login.LoginPresenter
import e.a.a.a.login.LoginView
import app.rtc.RtcEngine
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_server_setting.*
import app.common.validateInput

@Route(path = "/me/serversettingactivity")
class ServerSettingActivity: BaseActivity<LoginView, LoginPresenter>() , LoginView {

    /**
     * Each value falls back to its default when the key was never stored, and the reset link
     * writes the same three defaults back into the inputs.
     */
    private var host = KeyValueStore.instance.getString("sp_host", "conference.example")
    private var httpPort = KeyValueStore.instance.getInt("sp_http", 5000)
    private var httpsPort = KeyValueStore.instance.getInt("sp_https", 443)


    override fun getLayoutId() = R.layout.activity_server_setting

    override fun initView() {
    }

    override fun initListeners() {
        et_input_url.setText(host)
        et_input_http_port.setText(httpPort.toString())
        et_input_https_port.setText(httpsPort.toString())
    }

    override fun initData() {
        val statusBar = ImmersionBar.with(this)
        statusBar.statusBarDarkFont(true, 0.0f)
        statusBar.transparentStatusBar()
        statusBar.init()
        btn_change.setOnClickListener {
            // A null result from validateInput makes the elvis return abandon the whole click, so
            // the presenter is called only when all three inputs pass; these locals shadow the
            // fields, which keep their original values.
            val host = validateInput(et_input_url, getString(R.string.str_error_input_url_null)) ?: return@setOnClickListener
            val httpPort = validateInput(et_input_http_port, getString(R.string.str_error_input_http_port)) ?: return@setOnClickListener
            val httpsPort = validateInput(et_input_https_port, getString(R.string.str_error_input_https_port)) ?: return@setOnClickListener
            presenter?.modifyServerConfig(host, Integer.parseInt(httpPort), Integer.parseInt(httpsPort))
            ToastUtil.showToast(getString(R.string.base_str_modify_success))
            // defaultTag and isHost are reset after every successful change, whether or not a
            // relogin follows.
            MiguVideoApplicaition.defaultTag = ""
            MiguVideoApplicaition.isHost = false
            // Log in again against the new server when the engine reports an active login
            val loginStatus = RtcEngine.getInstance().loginStatus
            if (loginStatus.index == SudiErrorCode.SUCCESS.value() && loginStatus.enabled) {
                presenter?.relogin()
            }
        }
        tv_reset.setOnClickListener {
            et_input_url.setText("conference.example")
            et_input_http_port.setText("5000")
            et_input_https_port.setText("443")
            et_input_url.requestFocus()
            // Puts the cursor after the restored host text; a null text gives position 0.
            et_input_url.setSelection(et_input_url.text?.length ?: 0)
        }
        iv_back.setOnClickListener {
            finish()
        }
        btn_swich_server.visibility = View.GONE
    }


    override fun createPresenter(): LoginPresenter {
        return LoginPresenter()
    }
}
