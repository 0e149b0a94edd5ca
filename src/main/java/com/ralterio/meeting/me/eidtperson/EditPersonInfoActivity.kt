/*
 * Edits the user's nickname. The layout holds several edit groups. initListeners hides the
 * password and email groups, shows the nickname group and prefills it with the stored
 * "login_nick_name". On save the field is validated, UsernameUpdater is run on the io scheduler,
 * and its output is delivered on the main thread to NickNameSaver along with the presenter and the
 * new value. The screen closes when showSaved is invoked.
 */
package com.ralterio.meeting.me.eidtperson

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.me.R
import app.common.DebouncedClickListener
import app.common.KeyValueStore
import userinfo.FinishClickListener
import userinfo.NickNameSaver
import userinfo.UserInfoPresenter
import userinfo.UserInfoView
import userinfo.UsernameUpdater
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.common.validateInput

@Route(path = "/me/editpersonactivity")
class EditPersonInfoActivity : BaseActivity<UserInfoView, UserInfoPresenter>(), UserInfoView {
    override fun getLayoutId(): Int {

        return R.layout.activity_edit_info
    }

    override fun initData() {
        // status bar setup
        val immersionBar = ImmersionBar.with(this)
        immersionBar.transparentStatusBar()
        immersionBar.statusBarDarkFont(true, 0f)
        immersionBar.init()
    }

    override fun initView() {

    }

    override fun initListeners() {
        // The layout is shared, so the groups that do not belong to nickname editing are hidden
        // here.
        findViewById<Group>(R.id.group_edit_pwd).visibility = View.GONE
        findViewById<Group>(R.id.group_edit_email).visibility = View.GONE

        findViewById<Group>(R.id.group_edit_nick).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.str_info_nick)
        findViewById<EditText>(R.id.et_input_nick)
            .setText(KeyValueStore.instance.getString("login_nick_name", ""))
        findViewById<TextView>(R.id.tv_save).setOnClickListener(
            DebouncedClickListener {
                val editText = findViewById<EditText>(R.id.et_input_nick)
                // When validateInput returns null nothing is sent, and the error string is handed
                // to it for that case.
                validateInput(editText, getString(R.string.str_error_common_input_null))
                    ?.let { value ->
                        val presenter = presenter ?: return@let
                        Observable
                            .create(UsernameUpdater(value))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                NickNameSaver(presenter, value)
                            )
                    }
            }
        )
        findViewById<TextView>(R.id.tv_title).setOnClickListener(
            FinishClickListener(this)
        )
    }

    /**
     * The activity closes without setting a result, so callers get no value back from it.
     */
    override fun showSaved() {
        finish()
    }

    override fun createPresenter(): UserInfoPresenter {
        return UserInfoPresenter()
    }
}
