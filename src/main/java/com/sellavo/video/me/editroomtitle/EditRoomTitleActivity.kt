/*
 * Lets the user edit the conference room name. The current name arrives as the routed extra
 * conf_room_info_name and is put into the edit field, where a watcher shows the live character
 * count. Confirming saves the name in RoomInfoCache under the stored login account. It then
 * returns the name to the caller with RESULT_OK under the same extra key. Back closes the screen
 * without setting a result.
 */
package com.sellavo.video.me.editroomtitle

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import app.video.module.base.cache.RoomInfoCache
import app.video.module.base.util.ErrorHandler
import app.video.module.base.util.PrefsHelper
import app.video.module.me.editroomtitle.EditRoomTitlePresenter
import app.video.module.me.editroomtitle.EditRoomTitleView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.me.R
import kotlinx.android.synthetic.main.activity_edit_room_title.*
import lib.ui.view.util.keyboard.hideKeyboard
import kotlin.jvm.JvmField

@Route(path = "/me/editroomtitleactivity")
class EditRoomTitleActivity : BaseActivity<EditRoomTitlePresenter>(), EditRoomTitleView {
    override fun createPresenter(): EditRoomTitlePresenter? {
        return EditRoomTitlePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_room_title
    }

    override fun initViews() {

    }

    @Autowired(name = "conf_room_info_name")
    @JvmField
    var roomTitle: String? = null

    override fun initData() {
        //Immerse
        ImmersionBar.with(this).reset().statusBarDarkFont(true, 0.2f).init()

        //输入框右侧长度
        edt_title.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                // Shows the character count, e.g. "abc" gives "3".
                tv_length?.text = p0?.length?.toString()
            }

        })

        tv_room_setting?.setOnClickListener {
            // Only a fully empty field is rejected, so a title made only of spaces is saved as it
            // is.
            if (edt_title.text.toString() == "") {
                ErrorHandler.showToast(getString(R.string.room_setting_name_null))
            } else {
                val account = PrefsHelper["login_account", ""]
                // The name is keyed by the stored login account, so each account keeps its own
                // room name.
                RoomInfoCache.saveRoomName(account, edt_title.text.toString())
                hideKeyboard(edt_title, this@EditRoomTitleActivity)
                //返回
                val intent = Intent()
                // This is the same key the title arrived under, so the caller reads it back the
                // way it passed it in.
                intent.putExtra("conf_room_info_name", edt_title.text.toString())
                this@EditRoomTitleActivity.setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        tv_back?.setOnClickListener {
            hideKeyboard(edt_title, this@EditRoomTitleActivity)
            finish()
        }
    }

    override fun initListeners() {
        // Puts the routed title into the field for editing.
        edt_title.setText(roomTitle)
    }
}
