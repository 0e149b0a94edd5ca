package com.sellavo.video.me.eidtperson

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.video.core.base.util.CoroutineHelper
import app.video.core.base.util.PrefsHelper
import app.video.core.base.util.SafeClickListener
import app.video.core.me.editperson.EditNickRequest
import app.video.core.me.editperson.EditNickSubscriber
import app.video.core.me.editperson.EditPersonPresenter
import app.video.core.me.editperson.EditPersonView
import app.video.core.me.editperson.TitleClickListener
import b.i.a.h_2
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.me.R
import i.a.a.a.a.a
import i.a.a.b.i_2

/**
 * ARouter opens this screen by this path string.
 */
@Route(path = "/me/editpersonactivity")
class EditPersonInfoActivity : BaseActivity<EditPersonView, EditPersonPresenter>() ,EditPersonView{
    override fun initViews() {
    }

    override fun createPresenter(): EditPersonPresenter {
        return EditPersonPresenter()
    }

    /**
     * The layout holds password, email and nick groups; this screen shows only the nick group.
     */
    override fun initListeners() {
        val groupEditPwd = findViewById<Group>(R.id.group_edit_pwd)
        groupEditPwd.visibility = View.GONE
        val groupEditEmail = findViewById<Group>(R.id.group_edit_email)
        groupEditEmail.visibility = View.GONE
        val groupEditNick = findViewById<Group>(R.id.group_edit_nick)
        groupEditNick.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).text =resources.getString(R.string.str_info_nick)
        // Prefills the field with the stored nick, or an empty string when none is stored.
        val nickName: String = PrefsHelper.getString("login_nick_name", "")
        findViewById<EditText>(R.id.et_input_nick).setText(nickName)
        findViewById<TextView>(R.id.tv_save).setOnClickListener(SafeClickListener {
           // checkInput gets the field and the error text; a null result skips the save.
           val nick =  CoroutineHelper.checkInput(findViewById(R.id.et_input_nick),getString(R.string.str_error_common_input_null))
            // A null presenter sends nothing; the subscriber gets the presenter and the submitted
            // nick.
            if(nick!=null){
                (presenter as EditPersonPresenter?)?.run {
                // Submit the new nick name in the background and handle the result on the main thread
                i_2.a(EditNickRequest(nick))
                    .b(i.a.a.f.a.a_4)
                    .a(a.b())
                    .a(
                        EditNickSubscriber(
                            this,
                            nick
                        )
                    )
                }
            }
        })
       findViewById<TextView>(R.id.tv_title).setOnClickListener(TitleClickListener(this))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_info
    }

    override fun initData() {
        val with = h_2.e(this)
        with.f()
        with.a(true, 0.2f)
        with.c()

    }

    override fun close() {
        finish()
    }

}
