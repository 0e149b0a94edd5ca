/*
 * Shows one organization member's details. The routed account string goes to the presenter, which
 * answers through showSelectedMember, and that callback posts a MemberInfoRunnable to the UI
 * thread to fill the avatar, name, phone or device ID, department and frequent-contact switch. The
 * runnable also wires two listeners: tapping the department row opens a one-button dialog with the
 * full department path, and toggling the switch writes the flag onto the member object and hands
 * it to the presenter's updateContact. The contacts group is hidden when the account equals the
 * stored login account.
 */
package com.ralterio.meeting.home.page.addressbook.member

import android.app.AlertDialog
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.common.KeyValueStore
import app.common.NullableClickDismisser
import app.common.DialogHelper
import app.avatar.AvatarLoader
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.ralterio.meeting.base.R as BaseR
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.base.view.CircleTextImageView
import com.ralterio.meeting.home.R
import kotlin.jvm.JvmField
import org.dalvomex.select.MemberSelectView

@Route(path = "/home/memberdetailactivity")
class MemberDetailActivity : BaseActivity<MemberSelectView, MemberDetailPresenter>(), MemberSelectView {

    override fun createPresenter(): MemberDetailPresenter {
        return MemberDetailPresenter()
    }

    /**
     * Set from the "account" intent extra by the injector class; a null value is sent to the
     * presenter as an empty string.
     */
    @Autowired(name = "account")
    @JvmField
    var account : String? = null

    companion object {
        /**
         * Keeps only the first and last segments of a slash-separated path when it has more than
         * two, so "A/B/C/D" becomes "A/.../D" while "A/B" stays as is; null or empty input gives
         * "".
         */
        fun formatDepartment(activity: MemberDetailActivity, str: String?): String {
            if (str == null || str.isEmpty()) {
                return ""
            }
            val split = str.split("/")
            return if (split.size > 2) {
                split[0] + "/.../" + split[split.size - 1]
            } else {
                str
            }
        }
    }

    /**
     * A null info still yields the fallback texts, since phone becomes "--" and department becomes
     * "", but the runnable returns before any view is touched.
     */
    class MemberInfoRunnable(private val activity: MemberDetailActivity, val info: JNIOrgMemberInfo?) : Runnable {
        override fun run() {
            var phone = info?.phone
            // An empty phone shows the localized no-phone text only for accountType 0; every other
            // type shows "--".
            phone = if (phone.isNullOrEmpty()) {
                if (info?.accountType == 0) activity.resources.getString(R.string.home_str_has_no_phone) else "--"
            } else {
                info?.phone
            }
            val email = if (info?.email.isNullOrEmpty()) {
                activity.resources.getString(R.string.home_str_has_no_email)
            } else {
                info?.email
            }
            val department = formatDepartment(activity, info?.departFullName)
            var abbrevName: String
            if (info == null) return
            // The name must be non-null at this point, because the !! operator throws otherwise.
            val originName = info.name!!
            // Names made only of ASCII letters keep their first two characters ("Alice" gives
            // "Al"), and other names keep their last two ("ABC1" gives "C1"); names of two
            // characters or fewer are kept whole.
            abbrevName = if (originName.matches(Regex("[a-zA-Z]+"))) {
                if (originName.length > 2) {
                    originName.substring(0, 2)
                } else {
                    originName
                }
            } else {
                if (originName.length > 2) {
                    originName.substring(originName.length - 2)
                } else {
                    originName
                }
            }
            activity.findViewById<CircleTextImageView>(R.id.iv_head).apply {
                AvatarLoader.load(activity, this, info.name, info?.accountType?:0)
            }

            activity.findViewById<TextView>(R.id.tv_name).apply {
                text = info?.name
            }

            activity.findViewById<TextView>(R.id.tv_phone).apply {
                text = phone
            }

            activity.findViewById<TextView>(R.id.tv_department).apply {
                text = department
            }

            // Account types 1 and 2 get the device icon and device-ID title for the phone row, and
            // all other types get the mobile icon and title.
            if (info == null
                || ((info.accountType != 1) && (info.accountType != 2))) {
                activity.findViewById<ImageView>(R.id.iv_phone).apply {
                    setImageResource(R.drawable.list_icon_pep_phone)
                }
                activity.findViewById<TextView>(R.id.tv_phone_title).apply {
                    text = activity.getString(R.string.home_str_mobile)
                }
            } else {
                activity.findViewById<ImageView>(R.id.iv_phone).apply {
                    setImageResource(R.drawable.list_icon_pep_sheb)
                }
                activity.findViewById<TextView>(R.id.tv_phone_title).apply {
                    text = activity.getString(R.string.home_str_device_id)
                }
            }

            // The checked state is set before the change listener below is attached, so this
            // initial value does not trigger updateContact.
            activity.findViewById<Switch>(R.id.switch_contacts).apply {
                isChecked = info.isFrequentContact
            }
            activity.findViewById<ConstraintLayout>(R.id.constraint_department).apply {
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val title = activity.resources.getString(R.string.str_get_it)
                        val departFullName = info.departFullName
                        // The dialog's window content is replaced with the shared single-button
                        // layout, which shows the full, unshortened department path with the
                        // detail line hidden; its button dismisses the dialog.
                        val dialog = DialogHelper.createDialog(
                            AlertDialog.Builder(activity, BaseR.style.AppCompatDialogStyle),
                            false,
                            false,
                            "alert"
                        )
                        val window = dialog.window
                        window?.apply {
                            setContentView(BaseR.layout.dialog_common_single_btn)
                        }
                        window?.findViewById<TextView>(BaseR.id.tv_msg)?.apply {
                            text = departFullName
                        }
                        window?.findViewById<TextView>(BaseR.id.tv_detail)?.apply {
                            visibility = View.GONE
                        }
                        window?.findViewById<TextView>(BaseR.id.tv_cancel)?.apply {
                            text = title
                            setOnClickListener(NullableClickDismisser(null, this, dialog))
                        }
                    }
                })
            }
            activity.findViewById<Switch>(R.id.switch_contacts).apply {
                setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(
                        buttonView: CompoundButton?,
                        isChecked: Boolean
                    ) {
                        // This changes the same info object the views were filled from, then
                        // passes it to the presenter; if the presenter is null, only the local
                        // flag changes.
                        info.isFrequentContact = isChecked
                        val presenter = activity.presenter
                        presenter?.updateContact(info)
                    }
                })

            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_member_detail
    }

    override fun initView() {
        val imStatusBar = ImmersionBar.with(this)
        imStatusBar.statusBarDarkFont(true, 0.0F) //黑色字体
        imStatusBar.transparentStatusBar()
        imStatusBar.init()
    }

    override fun initData() {
        findViewById<ImageView>(R.id.iv_back).apply {
            setOnClickListener { finish() }
        }
    }

    override fun initListeners() {
        // A member cannot be marked as one's own frequent contact, so the controls are hidden when
        // the account matches the stored "login_account".
        if (account == KeyValueStore.instance.getString("login_account", "")) {
            findViewById<Group>(R.id.group_contacts).visibility = View.GONE
        }
        val presenter = presenter
        // The reply comes back through showSelectedMember.
        presenter?.requestViewData(account ?: "")
    }

    override fun showSelectedMember(info: JNIOrgMemberInfo?) {
        // View updates are posted to the UI thread, so this callback can be invoked from any
        // thread.
        runOnUiThread(MemberInfoRunnable(this, info))
    }
}
