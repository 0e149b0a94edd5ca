package com.ralterio.meeting.me.modifypwd

import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import app.meeting.module.base.ui.ShowResultCodeTask
import app.meeting.module.base.ui.ShowToastTask
import alvivio.ModifyPwdCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvvm.BaseMVVMActivity
import com.ralterio.meeting.base.view.EmojiEditText
import com.ralterio.meeting.me.R
import e.i.a.i

/**
 * This route path is the navigation key for this screen, so changing it breaks callers that
 * navigate by path.
 */
@Route(path = "/me/modifypwdactivity")
class ModifyPwd : BaseMVVMActivity<ModifyPwdViewModel>() {

    var viewModel2: ModifyPwdViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        i.e(this).apply {
            a(true, 0f)
            d()
            c()
        }

        // All three inputs are masked as password text, including the one with the code field's
        // id.
        val editText = findViewById<EmojiEditText>(R.id.edt_input_code)
        //密码隐藏
        editText.transformationMethod = PasswordTransformationMethod.getInstance()

        val editText2 = findViewById<EmojiEditText>(R.id.edt_input_new_pwd)
        //密码隐藏
        editText2.transformationMethod = PasswordTransformationMethod.getInstance()

        val editText3 = findViewById<EmojiEditText>(R.id.modify_pwd_sure)
        //密码隐藏
        editText3.transformationMethod = PasswordTransformationMethod.getInstance()

        // The observer is bound to this activity's lifecycle, so results are not delivered after
        // it is destroyed.
        viewModel2?.resultData?.observe(this, ModifyPwdCallback(this))
    }

    companion object {

        /**
         * Both helpers post to the UI thread, so they can be called from background work.
         */
        fun showToast(activity: ModifyPwd, message: String) {
            activity.runOnUiThread(ShowToastTask(activity, message))
        }

        fun showResultCode(activity: ModifyPwd, message: Int) {
            activity.runOnUiThread(ShowResultCodeTask(activity, message))
        }
    }
}
