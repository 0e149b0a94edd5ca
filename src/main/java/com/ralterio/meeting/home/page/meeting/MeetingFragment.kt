/*
 * Runs the home meeting tab: it hosts a meeting history child fragment and gates the start, join
 * and reservation buttons on an RtcEngine operation permission query. It also shows a banner about
 * the company's service expiry or remaining call time. serverResourceCheck gets company info from
 * the presenter and, on the UI thread, picks an expireState that sets the banner text and
 * visibility. Closing the banner stores that state under promptTypeKey so later checks can keep it
 * hidden. onSaveInstanceState and onCreate work as a pair to restore whether the fragment was
 * hidden.
 */
package com.ralterio.meeting.home.page.meeting

import pub.devrel.easypermissions.EasyPermissions
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.avatar.AvatarLoader
import app.notice.FirstGuidePopup
import app.notice.PushMsgView
import app.common.ActivityStack
import app.common.DebouncedClickListener
import app.common.KeyValueStore
import app.common.ScreenUtil
import app.common.ToastUtil
import app.dialog.ModifyPasswordDialog
import app.rtc.RtcEngine
import app.ui.BaseFragment
import cn.meldenia.netprotocol.basicDataStructure.JNICompanyInfo
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.base.util.NetWorkUtil
import com.ralterio.meeting.base.view.CircleTextImageView
import com.ralterio.meeting.home.R
import com.ralterio.meeting.home.page.HomePageActivity
import app.meet.list.MeetingHistoryFragment
import com.alvovik.rtcengine.constants.SudiErrorCode

class MeetingFragment : BaseFragment<PushMsgView, MeetingPresenter>(), PushMsgView {

    private var historyFragment: MeetingHistoryFragment? = null
    private var childManager: FragmentManager? = null
    /**
     * Account read in initViews; it prefixes the key of the first-run guide flag.
     */
    private var loginAccount: String? = ""
    /**
     * Latest company info, replaced on every serverResourceCheck result; it starts as an empty
     * JNICompanyInfo.
     */
    var companyInfo = JNICompanyInfo()
    /**
     * Last banner case picked by serverResourceCheck, from 0 to 3. It stays -1 until a case
     * applies, and it is not reset when a later check matches no case.
     */
    private var expireState = -1

    companion object {
        /**
         * Key under which a closed banner's expireState is stored: the login account plus
         * ":prompt_type", so each account keeps its own dismissal. initListeners rebuilds it
         * because the companion init runs once per process and may have read an earlier account.
         */
        var promptTypeKey = ""

        init {
            promptTypeKey =
                KeyValueStore.instance.getString("login_account", "") + ":prompt_type"
        }
    }

    /**
     * Becoming visible again reloads the history list; onResume does the same for lifecycle
     * resumes.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            historyFragment?.loadData()
        }
    }

    /**
     * Reruns the server resource check, which refreshes companyInfo and the expiry banner.
     */
    override fun refreshServerResource() {
        serverResourceCheck()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        historyFragment?.loadData() }

    override fun onStart() {
        super.onStart()
        // Each start asks the presenter to check for unread messages.
        presenter?.checkUnreadMsg()
    }

    override fun createPresenter() = MeetingPresenter()

    override fun initListeners() {
        val statusBarView = requireView().findViewById<View>(R.id.status_bar_view)
        ImmersionBar.setStatusBarView(activity, statusBarView)
        childManager = childFragmentManager
        // An existing child in fl_history is looked up first, so a restored fragment is reused
        // instead of a second one being added. Only a newly created one is added, with
        // commitAllowingStateLoss so the add does not throw if state was already saved.
        historyFragment = (childFragmentManager.findFragmentById(R.id.fl_history) as? MeetingHistoryFragment) ?: MeetingHistoryFragment().also {
            childManager = childFragmentManager
            val beginTransaction = childManager?.beginTransaction()
            beginTransaction?.add(R.id.fl_history, it)
            beginTransaction?.commitAllowingStateLoss()
        }

        promptTypeKey =
            KeyValueStore.instance.getString("login_account", "") + ":prompt_type"
        serverResourceCheck()

        // The listeners belong to the presenter. observeForever keeps them receiving expiry, call
        // duration and push events whatever this fragment's lifecycle state is.
        presenter?.run {
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onServiceExpired().observeForever(serviceExpiredListener)
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onConversationDurationStatus().observeForever(conversationDurationListener)
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java)
                .onJpushMsgArrived().observeForever(jpushMsgListener)
        }

        requireView().findViewById<ImageView>(R.id.iv_not_read_msg).setOnClickListener(
            PushMsgClickListener
        )
    }


    override fun getLayoutId()= R.layout.fragment_meeting

    override fun initViews() {
        loginAccount = KeyValueStore.instance.getString("login_account", "")
        requireView().findViewById<CircleTextImageView>(R.id.iv_avater)
            .apply {
                val nickName = KeyValueStore.instance.getString("login_nick_name", "")
                AvatarLoader.load(
                    activity,
                    this,
                    nickName,
                    0
                )
            }

        requireView().findViewById<TextView>(R.id.tv_start_meet).apply {
            setOnClickListener(
                DebouncedClickListener {
                    activity?.let {
                        // When activity is null the permission check is skipped and the create
                        // permission query still runs. If permissions are missing, the system
                        // request is shown with the tips text and this click ends here, so the
                        // user must tap again after granting.
                        if (!EasyPermissions.hasPermissions(it, *permissions)) {
                            val tips = this@MeetingFragment.resources?.getString(R.string.str_camera_audio_tips)
                            EasyPermissions.requestPermissions(this@MeetingFragment, tips, requestCode, *permissions)
                            return@DebouncedClickListener
                        }
                    }
                    checkCreateMeetingPermission()
                }
            )
        }

        requireView().findViewById<TextView>(R.id.tv_join_meet).apply {
            setOnClickListener(
                DebouncedClickListener {
                    val assignable = ArrayList<Int>()
                    val assigned = ArrayList<Int>()
                    // Both lists start empty and are read only after the query returns. Any code
                    // other than SUCCESS goes to showErrorToast.
                    val errorCode = RtcEngine.getInstance().queryOperationPermission(
                        assignable,
                        assigned
                    )
                    if (errorCode == SudiErrorCode.SUCCESS.value()) {
                        // Joining needs only 0 in the assignable list; the assigned list is not
                        // consulted here.
                        if (assignable.contains(0)) {
                            ARouter.getInstance().build("/meet/joinroomactivity").navigation()
                        } else {
                            ToastUtil.showToast(getString(R.string.home_str_no_join_room_permission))
                        }
                    } else {
                        showErrorToast(errorCode)
                    }
                }
            )
        }
        requireView().findViewById<TextView>(R.id.tv_mine_date).setOnClickListener(
            DebouncedClickListener {
                val assignable = ArrayList<Int>()
                val assigned = ArrayList<Int>()
                val errorCode = RtcEngine.getInstance().queryOperationPermission(
                    assignable,
                    assigned
                )
                if (errorCode == SudiErrorCode.SUCCESS.value()) {
                    // Same rule as checkCreateMeetingPermission: 1 must be assignable and 0 or 1
                    // assigned. For example, assignable [1] with assigned [0] opens the
                    // reservation page, while assignable [0, 1] with assigned [] shows the toast.
                    if (assignable.contains(1)
                        && (assigned.contains(0) || assigned.contains(1))
                    ) {
                        ARouter.getInstance().build("/meet/reservationactivity").navigation()
                    } else {
                        ToastUtil.showToast(getString(R.string.home_str_no_reservation_permission))
                    }
                } else {
                    showErrorToast(errorCode)
                }
            }
        )
        requireView().findViewById<ImageView>(R.id.iv_message).setOnClickListener(
            DebouncedClickListener {
            }
        )

        requireView().findViewById<ImageView>(R.id.iv_message).apply {
            // Posted to the view's queue so it runs once the view is attached. The guide shows
            // only while the per-account flag is false.
            post {
                if (!KeyValueStore.instance.getBoolean(loginAccount + " isHasGuide", false)) {
                    var popup = FirstGuidePopup(activity).apply {
                        showAtLocation(
                            requireView().findViewById<ConstraintLayout>(R.id.root_view),
                            Gravity.TOP,
                            0,
                            0
                        )
                        animateBackground(true)
                        width = ViewGroup.LayoutParams.MATCH_PARENT
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                        setOnDismissListener {
                            animateBackground(false)
                            val activity = activity
                            // The is check also passes for null, so the null-safe isFirstLogin
                            // comparison guards it. The password dialog opens only after the guide
                            // closes, on a first login that came from the login route, and it
                            // attaches to the top activity's fragment manager.
                            if (activity is HomePageActivity?) {
                                if (activity?.isFirstLogin == true && activity.fromType == "/login/loginactivity") {
                                    ModifyPasswordDialog().showSafely(
                                        ActivityStack.InstanceHolder.INSTANCE.topActivity.supportFragmentManager,
                                        "notification"
                                    )
                                }
                            }
                        }
                    }

                    // While the expiry banner is showing, the popup's background view is pushed
                    // down 110dp. This needs its layout params to be ConstraintLayout params; any
                    // other type leaves the view unchanged.
                    view?.findViewById<View>(R.id.group_server_expire)?.run {
                        if (visibility == View.VISIBLE) {
                            popup.backgroundView?.run {
                                (layoutParams as? ConstraintLayout.LayoutParams)?.run {
                                    topMargin = ScreenUtil.dpToPx(110f)
                                }
                            }
                        }
                    }
                }
            }
        }

        requireView().findViewById<CircleTextImageView>(R.id.iv_avater)
            .setOnClickListener(
                PersonInfoClickListener
            )
        // Closing the banner records the current expireState so serverResourceCheck can suppress
        // it later; if no case has been picked yet, -1 is stored.
        requireView().findViewById<ImageView>(R.id.iv_server_expire).setOnClickListener {
            KeyValueStore.instance.putInt(
                promptTypeKey,
                expireState
            )
            requireView().findViewById<Group>(R.id.group_server_expire).run {
                visibility = View.GONE
            }
        }
    }


    /**
     * The result is moved to the UI thread before any view is touched. If activity is null by
     * then, neither companyInfo nor the banner is updated.
     */
    fun serverResourceCheck() {
        presenter?.checkServerResource(false) { companyInfo ->
            activity?.runOnUiThread {
                this@MeetingFragment.companyInfo = companyInfo

                var showTips = ""
                var group_expire_visibility = View.GONE
                // Cases are tried in order, so an expired service wins over call time, and call
                // time wins over the expiry date. For example, 0 h 0 min gives state 1; 0 h 30 min
                // gives 30 < 600 minutes, state 2; 9 h 30 min gives 570, state 2; 12 h 0 min with
                // 20 days left gives state 3.
                if (companyInfo.isExpired) {
                    expireState = 0
                    showTips = "会议并发服务已到期，请联系管理员"
                    group_expire_visibility = View.VISIBLE
                } else if (companyInfo.surplusConversationHours <= 0 && companyInfo.surplusConversationMins <= 0) {
                    expireState = 1
                    showTips = "通话时长已用完，请联系管理员"
                    group_expire_visibility = View.VISIBLE
                } else if (companyInfo.surplusConversationHours * 60 + companyInfo.surplusConversationMins < 600) {
                    expireState = 2
                    showTips = "剩余通话时长已不足10小时"
                    group_expire_visibility = View.VISIBLE
                } else if (!companyInfo.isExpired && companyInfo.daysToExpiredDate < 30) {
                    showTips = "会议并发服务将于" + companyInfo.expireDate + "到期"
                    expireState = 3
                    group_expire_visibility = View.VISIBLE
                }
                // When no case matches, the group is hidden and the text stays empty.
                view?.findViewById<Group>(R.id.group_server_expire)?.run {
                    visibility = group_expire_visibility
                }

                // An expiry prompt the user already closed stays hidden
                val type = KeyValueStore.instance.getInt(promptTypeKey, -1)
                // Suppression covers only states 0 and 1, and either stored value hides either
                // state. A banner closed in state 0 stays hidden when the state later becomes 1,
                // while states 2 and 3 show again on every check even after being closed.
                if (expireState == 0 || expireState == 1) {
                    if (type == 0 || type == 1) {
                        showTips = ""
                        view?.findViewById<Group>(R.id.group_server_expire)?.run {
                            visibility = View.GONE
                        }
                    }
                }
                // The text is cleared whenever the banner is suppressed.
                view?.findViewById<TextView>(R.id.tv_server_expire)?.run { text = showTips }
            }
        }
    }

    /**
     * Runs before super.onCreate and re-applies the hidden flag written by onSaveInstanceState
     * through the activity's fragment manager, so a restored fragment keeps its earlier
     * visibility. Without a saved bundle nothing is committed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.run {
            AppLogger.getInstance().log("$tag onCreate savedInstanceState:$this", AppLogger.LogLevel.DEBUG)
            // Re-apply the hidden state stored in onSaveInstanceState
            var beginTransaction : FragmentTransaction? = null
            getBoolean(hiddenTag).let {
                beginTransaction = activity?.supportFragmentManager?.beginTransaction()
                if (it) {
                    beginTransaction?.hide(this@MeetingFragment)
                } else {
                    beginTransaction?.show(this@MeetingFragment)
                }
            }
            beginTransaction?.commit()
        }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the hidden flag is written here, under hiddenTag, and onCreate reads it back.
        outState.putBoolean(hiddenTag, isHidden)
    }

    /**
     * With no network at all, the host activity shows a connection error, but only if it is a
     * BaseActivity. Otherwise the error code itself is handed to ToastUtil.showToastRes.
     */
    private fun showErrorToast(errorCode: Int) {
        activity?.let {
            if (!NetWorkUtil.isAnyNetworkConnected(it)) {
                (it as? BaseActivity<*, *>)?.showToastMessage(getString(R.string.base_str_net_not_access_error))
            } else {
                ToastUtil.showToastRes(errorCode)
            }
        }
    }

    /**
     * Opens the cloud room settings page only when the query succeeds, 1 is assignable and 0 or 1
     * is assigned. The start button reaches this only after the camera and audio permissions pass,
     * or when activity is null.
     */
    private fun checkCreateMeetingPermission() {
        val assignable = ArrayList<Int>()
        val assigned = ArrayList<Int>()
        val errorCode = RtcEngine.getInstance().queryOperationPermission(
            assignable,
            assigned
        )
        if (errorCode == SudiErrorCode.SUCCESS.value()) {
            if (assignable.contains(1)
                && (assigned.contains(0) || assigned.contains(1))
            ) {
                ARouter.getInstance().build("/me/cloudroomsettingactivity").navigation()
            } else {
                ToastUtil.showToast(getString(R.string.home_no_permission_to_create_meeting))
            }
        } else {
            showErrorToast(errorCode)
        }
    }

    /**
     * These listeners hold no state, so one object serves every view they are set on.
     */
    object PersonInfoClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            ARouter.getInstance().build("/me/personinfoactivity").navigation()
        }
    }

    object PushMsgClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            ARouter.getInstance().build("/home/PushMsgActivity").navigation()
        }
    }

    override fun initData() {
    }

    /**
     * requireView throws if this is called while the fragment has no view.
     */
    override fun setUnreadDotVisible(show: Boolean) {
        requireView().findViewById<View>(R.id.iv_red_dot).run { visibility = if (show) { View.VISIBLE } else { View.GONE } }
    }
}
