/*
 * Lets the user edit a room title and hand it back to the caller. roomName is injected from the
 * "conf_room_info_name" extra and seeds the EmojiEditText in initListeners. A text watcher keeps
 * tv_length showing the current length. One RoomTitleClickHandler class serves both buttons and
 * picks its behaviour from an action code. Saving rejects an empty title, records the title in
 * MeetingHistory under the stored login account, hides the keyboard and finishes with RESULT_OK.
 */
package com.ralterio.meeting.me.editroomtitle

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.view.EmojiEditText
import com.ralterio.meeting.me.R
import account.AccountPresenter
import account.AccountView
import app.common.KeyValueStore
import app.common.ToastUtil
import app.history.MeetingHistory
import com.gyf.immersionbar.ImmersionBar
import app.avatar.AvatarLoader
import kotlin.jvm.JvmField

@Route(path = "/me/editroomtitleactivity")
class EditRoomTitleActivity : BaseActivity<AccountView, AccountPresenter>(), AccountView {
    override fun getLayoutId(): Int {
        return R.layout.activity_edit_room_title
    }

    @Autowired(name = "conf_room_info_name")
    @JvmField
    var roomName: String? = null

    override fun initData() {

        // status bar setup
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true, 0f)
        immersionBar.transparentStatusBar()
        immersionBar.init()
        findViewById<EmojiEditText>(R.id.edt_title).addTextChangedListener(

            object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit. The count is in UTF-16 chars, so an emoji outside the
                // basic plane adds 2.
                findViewById<TextView>(R.id.tv_length)?.text = s?.length?.toString()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })

        // Action 0 saves and returns.
        findViewById<TextView>(R.id.tv_room_setting)?.setOnClickListener(RoomTitleClickHandler(0, this))

        // Action 1 leaves without setting a result.
        findViewById<TextView>(R.id.tv_back)?.setOnClickListener(RoomTitleClickHandler(1, this))


    }

    override fun initView() {

    }

    override fun initListeners() {
        findViewById<EmojiEditText>(R.id.edt_title).setText(roomName)
    }

    class RoomTitleClickHandler(val action: Int, val activity: EditRoomTitleActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Any action code other than 0 or 1 makes the click do nothing.
            when (action) {
                0 -> {
                    //保存设置返回
                    val titleInput = activity.findViewById<EmojiEditText>(R.id.edt_title)
                    // Only an exactly empty string is rejected. A whitespace-only title such as "
                    // " passes and is saved.
                    if (titleInput.text.toString() == "") {
                        ToastUtil.showToast(activity.getString(R.string.room_setting_name_null))
                        return
                    } else {
                        // When no login account is stored this is "", and the history entry is
                        // still written under it.
                        val account = KeyValueStore.instance.getString("login_account", "")
                        MeetingHistory.addHistory(account,
                            activity.findViewById<EmojiEditText>(R.id.edt_title).text.toString())

                        AvatarLoader.hideKeyboard(activity.findViewById<EmojiEditText>(R.id.edt_title), activity)
                        val resultIntent = Intent()
                        // The result uses the same key the screen was opened with, so the caller
                        // reads the new title back under "conf_room_info_name".
                        resultIntent.putExtra("conf_room_info_name", activity.findViewById<EmojiEditText>(R.id.edt_title).text.toString())

                        // The result must be set before finish() for the caller to receive it.
                        activity.setResult(Activity.RESULT_OK, resultIntent)

                        activity.finish()
                    }

                }

                1 -> {
                    //后退
                    AvatarLoader.hideKeyboard(activity.findViewById<EmojiEditText>(R.id.edt_title), activity)

                    activity.finish()
                }
            }
        }

    }


    override fun createPresenter(): AccountPresenter {
        return AccountPresenter()
    }
}
