/*
 * Shows one organization member's details for the account passed in by the router, and lets the
 * user toggle frequent-contact status. initListeners shows loading and launches the presenter's
 * requestViewData, which calls back showMemberInfo. That callback fills the views on the UI thread
 * and wires the department dialog and the contact switch, whose changes go through updateContact.
 */
package com.sellavo.video.home.page.addressbook.member

import android.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import app.ui.dialog.builder.AlertDialogHelper
import app.video.module.base.mvp.BasePresenter
import app.video.module.base.util.DismissDialogClickListener
import app.video.module.home.page.addressbook.member.MemberDetailPresenter
import app.video.module.home.page.addressbook.member.MemberDetailView

import cn.meldenia.netprotocol.JNIOrgMemberInfo

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.base.R as BaseR
import com.sellavo.video.home.R

import kotlin.jvm.JvmField

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Route(path = "/home/memberdetailactivity")
class MemberDetailActivity : BaseActivity(), MemberDetailView {

    /**
     * Filled from the intent's "account" extra by the generated ARouter injector; null when the
     * extra is missing.
     */
    @JvmField
    @Autowired(name = "account")
    var account: String? = null

    override fun getLayoutId(): Int = R.layout.activity_member_detail

    override fun initData() {
        val backImageView: ImageView = findViewById(R.id.iv_back)
        backImageView.setOnClickListener {
            finish()
        }
    }

    override fun initViews() {

    }

    override fun createPresenter(): BasePresenter<*> = MemberDetailPresenter()

    /**
     * The field is copied into a local first, so the coroutine uses the value read at launch; the
     * presenter then either shows an error or calls showMemberInfo.
     */
    override fun initListeners() {
        (presenter as MemberDetailPresenter?)?.let {
            val account = account
            it.view?.showLoading()
            GlobalScope.launch { it.requestViewData(account) }
        }
    }

    override fun showMemberInfo(info: JNIOrgMemberInfo?) {
        // The callback arrives from a GlobalScope coroutine, which runs off the main thread, so
        // all view work is posted to the UI thread.
        runOnUiThread {
            val phone = if (info?.phone.isNullOrEmpty()) {
                resources.getString(R.string.home_str_has_no_phone)
            } else {
                info?.phone
            }

            val email = if (info?.email.isNullOrEmpty()) {
                resources.getString(R.string.home_str_has_no_email)
            } else {
                info?.email
            }

            val depart = formatDepartPath(this, info?.departFullName)

            // Avatar text: first two letters of a Latin name, otherwise the last two characters
            var name: String? = info?.name
            // The regex must match the whole name, so "Alice" shows "Al", while "John Smith"
            // contains a space, counts as non-Latin and shows "th".
            val isEn = name!!.matches(Regex("[a-zA-Z]+"))
            if (isEn) {
                if (name.length > 2) {
                    name = name.substring(0, 2)
                }
            } else {
                if (name.length > 2) {
                    name = name.substring(name.length - 2)
                }
            }

            findViewById<TextView>(R.id.tv_big_name).text = name
            findViewById<TextView>(R.id.tv_name).text = info?.name
            findViewById<TextView>(R.id.tv_phone).text = phone
            findViewById<TextView>(R.id.tv_email).text = email
            findViewById<TextView>(R.id.tv_depart).text = depart

            val switchContact = findViewById<Switch>(R.id.switch_contacts)
            // Set before the change listener is attached below, so this initial state does not
            // trigger an update.
            switchContact.isChecked = info?.isFrequentContact!!
            // The label shows only the shortened path, so tapping it opens a one-button dialog
            // with the full department path.
            findViewById<TextView>(R.id.tv_depart).setOnClickListener {
                val dialog = info?.departFullName
                val call = resources.getString(R.string.str_get_it)
                val alert = AlertDialogHelper.create(
                    AlertDialog.Builder(this, BaseR.style.AppCompatDialogStyle),
                    false,
                    false,
                    "alert"
                )
                val window = alert.window
                // The builder's content is replaced by the shared single-button layout, with the
                // detail line hidden and the button bound to a DismissDialogClickListener for this
                // alert.
                window?.setContentView(BaseR.layout.dialog_common_single_btn)
                val msgView = window?.findViewById<TextView>(BaseR.id.tv_msg)
                msgView?.text = dialog
                val detailView = window?.findViewById<TextView>(BaseR.id.tv_detail)
                detailView?.visibility = View.GONE
                val cancelView = window?.findViewById<TextView>(BaseR.id.tv_cancel)
                cancelView?.text = call
                cancelView?.setOnClickListener(DismissDialogClickListener(null, cancelView, alert))
            }

            // Each toggle changes the shared info object first and then sends the whole record to
            // updateContact, which hides the loading shown here.
            switchContact.setOnCheckedChangeListener { buttonView, isChecked ->
                info?.isFrequentContact = isChecked

                (presenter as MemberDetailPresenter?)?.let {
                    it.view?.showLoading()
                    GlobalScope.launch { it.updateContact(info!!) }
                }
            }
        }
    }

    companion object {
        // Shortens a department path to "first/.../last"
        @JvmStatic
        fun formatDepartPath(activity: MemberDetailActivity, path: String?): String {
            // For "Sales/East/Team 1" this gives "Sales/.../Team 1"; paths with one or two
            // segments come back unchanged, and null or empty gives an empty string.
            return if (path.isNullOrEmpty()) {
                ""
            } else {
                val split = path.split("/")
                if (split.size > 2) {
                    split[0] + "/" + "..." + "/" + split[split.size - 1]
                } else {
                    path
                }
            }
        }
    }
}
