/*
 * Screen for editing a room description. The text passed in under "room_desc" fills the title
 * field, and a counter follows its length as the user types. One listener class serves two
 * buttons: one hands back the trimmed text as an OK result, the other closes without a result.
 */
package com.ralterio.meeting.meeting.reservation.detail

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.meeting.R
import com.gyf.immersionbar.ImmersionBar
import app.meeting.reservation.detail.ReservationDetailPresenter
import app.meeting.reservation.detail.ReservationDetailView
import kotlinx.android.synthetic.main.activity_input_details.*
import app.avatar.AvatarLoader

@Route(path = "/meet/inputdetailsactivity")
class InputDetailsActivity : BaseActivity<ReservationDetailView, ReservationDetailPresenter>(), ReservationDetailView {

    /**
     * Set from the launching intent's "room_desc" extra by the Autowired injector, and null when
     * that extra is absent.
     */
    @JvmField
    @Autowired(name = "room_desc")
    var roomDesc: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_input_details
    }

    override fun initView() {

    }

    override fun initListeners() {
        // Prefills the title field with the description that was passed in.
        edt_title.setText(roomDesc)
    }

    override fun initData() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0f).transparentStatusBar().init()
        edt_title.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the untrimmed character count, so typing "ab " sets it to 3.
                tv_length?.text = s?.length?.toString()
            }

        })


        // Action 0 returns the edited text to the caller, and action 1 only closes the screen.
        tv_room_setting?.setOnClickListener(ActionClickListener(0, this))

        tv_back?.setOnClickListener(ActionClickListener(1, this))

    }

    override fun createPresenter(): ReservationDetailPresenter {
        return ReservationDetailPresenter()
    }


    /**
     * The action code given at construction picks the behavior, and any code other than 0 or 1
     * throws when clicked.
     */
    internal class ActionClickListener(
        private val action: Int,
        private val activity: InputDetailsActivity
    ) : View.OnClickListener {

        override fun onClick(it: View?) {
            when (action) {
                0 -> {
                    AvatarLoader.hideKeyboard(activity.edt_title, activity)
                    // The text is trimmed, so "  Team sync " comes back as "Team sync", under the
                    // same "room_desc" key used for input.
                    val intent = Intent().apply {
                        this.putExtra(
                            "room_desc",
                            activity.edt_title.getText().toString().trim()
                        )
                    }

                    // The result is set before finish, so the launching activity receives
                    // RESULT_OK together with this intent.
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                }

                // Closes without setting a result, so the launcher gets Android's default canceled
                // result.
                1 -> {
                    AvatarLoader.hideKeyboard(activity.edt_title, activity)
                    activity.finish()
                }

                else -> throw NullPointerException()
            }
        }
    }
}
