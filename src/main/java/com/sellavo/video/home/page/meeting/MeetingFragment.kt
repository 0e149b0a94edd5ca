/*
 * Drives the home meeting screen: it wires buttons to start the user's own room or open the join,
 * reservation and profile screens, shows a guide popup, embeds a HistoryFragment and shows a
 * service-expiry banner. The start, join and reservation clicks each check companyInfo.isExpired
 * first and show a hint dialog instead when it is set. initPage passes companyInfo to
 * MeetingManager, sets the banner, then asks the MeetingPresenter from createPresenter to register
 * for server updates. Those updates arrive through onServerInfoUpdated, which repeats the banner
 * logic on the UI thread.
 */
package com.sellavo.video.home.page.meeting

import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentManager

import common.app.video.base.util.DialogUtils
import common.app.video.base.util.NotchUtils
import common.app.video.base.util.PrefsHelper
import common.app.video.base.util.SafeClickListener
import common.app.video.base.util.StatusBarUtils
import common.app.video.base.mvp.BaseFragment
import common.app.video.base.mvp.BasePresenter
import common.app.video.home.page.meeting.GuidePopupWindow
import common.app.video.home.page.meeting.MeetingPresenter
import common.app.video.home.page.meeting.MeetingView
import common.app.video.home.page.meeting.history.HistoryFragment
import b.i.a.h_2
import common.sdk.meeting.MeetingManager
import common.router.core.launcher.Router

import cn.meldenia.netprotocol.basicDataStructure.JNICompanyInfo

import com.sellavo.video.base.view.CircleTextImageView
import com.sellavo.video.home.R

import media.image.avatar.core.util.AvatarLoader

class MeetingFragment : BaseFragment(), MeetingView {

    /**
     * Read in injectViews; besides identifying the user, it prefixes the preference key that
     * records whether the guide popup was seen.
     */
    private var loginAccount: String? = null
    private var historyFragment: HistoryFragment? = null
    private var fragmentManager: FragmentManager? = null

    /**
     * Shared by the click guards and the expiry banner; this same instance is handed to
     * MeetingManager in initPage and onServerInfoUpdated.
     */
    private var companyInfo: JNICompanyInfo = JNICompanyInfo()

    override fun lazyLoad() {
    }

    override fun injectViews() {
        loginAccount = PrefsHelper.get("login_account", "")
        AvatarLoader.load(activity, view?.findViewById<CircleTextImageView>(R.id.iv_avater),
                PrefsHelper.get("login_nick_name", ""))

        // Start meeting: when expired, a dialog replaces the action; otherwise the presenter joins
        // the user's own room, and nothing happens if the presenter is null.
        view!!.findViewById<TextView>(R.id.tv_start_meet).setOnClickListener(SafeClickListener {
            if (companyInfo.isExpired) {
                DialogUtils.show(activity, resources.getString(R.string.home_str_hint), resources.getString(R.string.home_str_expired_create), resources.getString(R.string.str_get_it), null)
                return@SafeClickListener
            }

            (presenter as MeetingPresenter?)?.joinSelfRoom()
        })

        // Same expiry guard as above, with a join-specific message, before routing to the join
        // screen.
        view!!.findViewById<TextView>(R.id.tv_join_meet).setOnClickListener(SafeClickListener {
            if (companyInfo.isExpired) {
                DialogUtils.show(activity, resources.getString(R.string.home_str_hint), resources.getString(R.string.home_str_expired_join), resources.getString(R.string.str_get_it), null)
                return@SafeClickListener
            }

            Router.navigate("/meet/joinroomactivity")
        })

        view!!.findViewById<TextView>(R.id.tv_mine_date).setOnClickListener(
            SafeClickListener {
                if (companyInfo.isExpired) {
                    DialogUtils.show(activity, resources.getString(R.string.home_str_hint), resources.getString(R.string.home_str_expired_appointment), resources.getString(R.string.str_get_it), null)
                    return@SafeClickListener
                }
                Router.navigate("/meet/reservationactivity")
            }
        )

        view!!.findViewById<ImageView>(R.id.iv_message).setOnClickListener(
            SafeClickListener {
            }
        )

        // Posting defers the popup until the view is attached, since showAtLocation needs
        // root_view to be in a window.
        view!!.findViewById<ImageView>(R.id.iv_message).post {
            // The key is the account plus " isHasGuide", for example "u123 isHasGuide"; with the
            // default false, the popup shows whenever that key was never stored.
            if (!PrefsHelper.get(loginAccount + " isHasGuide", false)) {
                val guidePopupWindow = GuidePopupWindow(activity)
                guidePopupWindow.showAtLocation(view?.findViewById<ConstraintLayout>(R.id.root_view),
                    Gravity.TOP, 0, 0)
                guidePopupWindow.setCanDismiss(true)
                guidePopupWindow.width = WindowManager.LayoutParams.MATCH_PARENT
                guidePopupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT

                // Reverts the setCanDismiss(true) made right after showing, once the popup is
                // closed.
                guidePopupWindow.setOnDismissListener {
                    guidePopupWindow.setCanDismiss(false)
                }
            }
        }

        view!!.findViewById<CircleTextImageView>(R.id.iv_avater).setOnClickListener {
            Router.navigate("/me/personinfoactivity")
        }

        // The close icon only hides the banner group; companyInfo is untouched, so a later
        // onServerInfoUpdated can show it again.
        view!!.findViewById<ImageView>(R.id.iv_server_expire).setOnClickListener {
            view!!.findViewById<Group>(R.id.group_server_expire).visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun initPage() {
        val views: Array<View?> = arrayOf(view?.findViewById(R.id.status_bar_view))
        //第一个参数是上下文，第二个是状态栏的高度，第三个是可变数组view，目标View，即需要沉浸到状态栏背后的View
        h_2.a(activity, h_2.d(activity), *views)
        // On notched screens the nickname is pushed down by the status bar height so it is not
        // hidden behind the notch.
        if (activity != null && NotchUtils.hasNotch(activity!!)) {
            view!!.findViewById<TextView>(R.id.tv_nickname).setPadding(0, StatusBarUtils.getStatusBarHeight(activity!!), 0, 0)
        }
        // The child fragment manager keeps the history list inside this fragment's fl_history
        // container; replace swaps out any fragment already there.
        historyFragment = HistoryFragment()
        fragmentManager = childFragmentManager
        val transaction = fragmentManager?.beginTransaction()
        transaction?.replace(R.id.fl_history, historyFragment!!)
        transaction?.commit()

        MeetingManager.setCompanyInfo(companyInfo)
        // Expired wins over the countdown: isExpired shows the expired text, otherwise 12 days
        // left (≤ 30) shows the expire-by text with expireDate, while 45 days leaves the group's
        // visibility as the layout or an earlier call set it.
        if (companyInfo.isExpired) {
            view!!.findViewById<Group>(R.id.group_server_expire).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_server_expire).text = resources.getString(R.string.home_str_server_expired)
        } else if (companyInfo.daysToExpiredDate <= 30) {
            view!!.findViewById<Group>(R.id.group_server_expire).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_server_expire).text = resources.getString(R.string.home_str_server_will_expired_by ,companyInfo.expireDate)
        }
        // Observe service expiry events
        (presenter as MeetingPresenter?)?.registerServer()
    }

    override fun createPresenter(): BasePresenter {
        return MeetingPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_meeting
    }

    override fun onPause() {
        super.onPause()
        // The history list is released whenever this screen pauses.
        historyFragment?.release()
    }

    override fun onServerInfoUpdated(isForce: Boolean) {

            // View changes must run on the UI thread, so the block is posted there; if the
            // fragment has no activity, nothing runs.
            activity?.runOnUiThread {
                MeetingManager.setCompanyInfo(companyInfo)
                // Mirrors the banner logic in initPage, so any change to the thresholds or texts
                // must be made in both places.
                if (companyInfo.isExpired) {
                    view!!.findViewById<Group>(R.id.group_server_expire).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.tv_server_expire).text = resources.getString(R.string.home_str_server_expired)
                } else if (companyInfo.daysToExpiredDate <= 30) {
                    view!!.findViewById<Group>(R.id.group_server_expire).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.tv_server_expire).text = resources.getString(R.string.home_str_server_will_expired_by ,companyInfo.expireDate)
                }
            }

        }

    override fun onHiddenChanged(hidden: Boolean) {
        // Each time the screen becomes visible again, the history list is released.
        if (!hidden) {
            historyFragment?.release()
        }
    }

}
