/*
 * Shows pushed messages in a RecyclerView with pull-to-refresh and load-more, and acts as the view
 * half of PushMsgPresenter. The activity wires the back, title and clear controls and subscribes
 * the presenter's listener to push-arrival events on the LiveDataBus. It then builds the adapter
 * and asks the presenter for messages. The presenter answers through showMsgs to append a page,
 * replaceMsgs to swap all rows, showEmpty or showList to toggle the empty state, and refreshMsgs
 * to rebind rows. On each start a notification-permission prompt is shown unless notifications are
 * enabled or the prompt was dismissed. onDestroy removes the bus observer again.
 */
package com.ralterio.meeting.home.page.meeting

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.meldenia.netprotocol.JNISudiNetProtocol
import cn.meldenia.netprotocol.basicDataStructure.JNIPushedMsg

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.home.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import app.common.DialogHelper
import app.notice.PushMsgAdapter
import app.notice.PushMsgListView
import app.notice.PushMsgLoadMoreListener
import app.notice.PushMsgRefreshListener
import unnamed.PushPermissionClickListener
import com.gyf.immersionbar.ImmersionBar

import java.util.ArrayList

/**
 * @desc 推送消息
 */
@Route(path = "/home/PushMsgActivity")
class PushMsgActivity : BaseActivity<PushMsgListView, PushMsgPresenter>(), PushMsgListView {

    /**
     * Null until initListeners creates it, so the presenter callbacks use safe calls and do
     * nothing before then.
     */
    private var adapter: PushMsgAdapter? = null

    override fun initData() {
        val immersionBar = ImmersionBar.with(this)
        // Dark status-bar text over a transparent bar; none of these settings apply until init()
        // runs last.
        immersionBar.statusBarDarkFont(true, 0.0f)
        immersionBar.transparentStatusBar()
        immersionBar.init()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(
            NavClickListener(
                0,
                this
            )
        )
        // Tapping the title bar marks all messages read rather than navigating.
        findViewById<ConstraintLayout>(R.id.constraint_title).setOnClickListener(
            NavClickListener(
                1,
                this
            )
        )
        findViewById<TextView>(R.id.tv_clear).setOnClickListener {
            // The cancel button gets the no-op listener; only the confirm button acts.
            DialogHelper.showConfirmDialog(this,
                getString(R.string.home_sure_to_clear_all_msgs),
                getString(R.string.str_cancel),
                EmptyClickListener,
                getString(R.string.str_sure),
                View.OnClickListener {
                    val msgPresenter = presenter
                    if (msgPresenter != null) {
                        // Clearing happens in the native layer first, and the presenter's own list
                        // is only emptied once that returns 0, so both stay in step; any other
                        // code is turned into readable text for a toast.
                        val resultCode = JNISudiNetProtocol.cleanPushedMsg()
                        // 0 means the messages were cleared
                        if (resultCode == 0) {
                            msgPresenter.pushedMsgs.clear()
                            msgPresenter.view?.showEmpty()
                        } else {
                            msgPresenter.view?.showToastMessage(JNISudiNetProtocol.codeToMsg(resultCode))
                        }
                    }
                },
                false,
                ""
            )
        }
    }

    override fun initListeners() {
        val msgPresenter = presenter
        if (msgPresenter != null) {
            // observeForever is not tied to this activity's lifecycle, so the listener stays
            // registered until onDestroy removes the same instance.
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onJpushMsgArrived()
                .observeForever(msgPresenter.jpushMsgListener)
        }

        adapter = PushMsgAdapter(this)
        findViewById<RecyclerView>(R.id.rl_msg).adapter = adapter
        findViewById<RecyclerView>(R.id.rl_msg).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Opening a message navigates to the meeting detail by its ruid, then marks only that
        // message read.
        adapter?.setOnItemClickListener(object : PushMsgAdapter.OnItemClickListener {
            override fun onItemClick(pushedMsg: JNIPushedMsg, position: Int) {
                ARouter.getInstance()
                    .build("/meet/detailactivity")
                    .withString("meeting_ruid", pushedMsg.ruid)
                    .navigation()
                // The == true check also covers a null presenter. On success the flag is changed
                // locally and only that row is rebound, with no reload.
                if (presenter?.markMsgsRead(arrayListOf(pushedMsg.id)) == true) {
                    pushedMsg.unreadFlag = false
                    adapter?.notifyItemChanged(position)
                }
            }
        })
        // Runs after the adapter exists, so the rows the presenter delivers have somewhere to go.
        presenter?.getPagesOfPushedMsg(true)
    }

    companion object {
        /**
         * Kept in the companion object, so it is shared by every instance for the life of the
         * process. Once set, the prompt stays hidden on later starts.
         */
        var permissionPromptDismissed = false
    }

    /**
     * onStart runs on every return to the foreground, so the prompt disappears once the user has
     * enabled notifications in system settings.
     */
    override fun onStart() {
        super.onStart()
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            findViewById<Group>(R.id.group_open_push_permission_prompt).setVisibility(View.GONE)
        } else {
            if (!permissionPromptDismissed) {
                val permissionPrompt = findViewById<Group>(R.id.group_open_push_permission_prompt)
                permissionPrompt.setVisibility(View.VISIBLE)

                findViewById<ImageView>(R.id.iv_close).setOnClickListener(
                    PushPermissionClickListener(0, this)
                )

                findViewById<View>(R.id.view_open_push_permission_prompt).setOnClickListener(
                    PushPermissionClickListener(1, this)
                )
            }
        }

        // Setting a listener replaces the previous one, so repeating this on each start does not
        // stack listeners.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(PushMsgRefreshListener(this))
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener(PushMsgLoadMoreListener(this))
    }

    override fun onDestroy() {
        val msgPresenter = presenter
        if (msgPresenter != null) {
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onJpushMsgArrived()
                .removeObserver(msgPresenter.jpushMsgListener)
        }
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_push_msg
    }

    override fun createPresenter(): PushMsgPresenter {
        return PushMsgPresenter()
    }

    override fun initView() {

    }

    /**
     * The empty text and the list are never visible together; showList reverses this.
     */
    override fun showEmpty() {
        findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rl_msg).visibility = View.GONE
    }

    override fun showList() {
        findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rl_msg).visibility = View.VISIBLE
    }

    /**
     * Pages are appended, not replaced. When hasNextPage is false, finishLoadMoreWithNoMoreData
     * stops further load-more until the layout is reset.
     */
    override fun showMsgs(msgs: ArrayList<JNIPushedMsg>, hasNextPage: Boolean) {
        adapter?.appendMsgList(msgs)
        if (hasNextPage) {
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
        } else {
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * Replaces all rows. An empty list turns load-more off.
     */
    override fun replaceMsgs(msgs: ArrayList<JNIPushedMsg>) {
        adapter?.replace(msgs)
        val hasMsgs = msgs.isNotEmpty()
        // For example, a refresh returning zero messages disables load-more, and any later
        // non-empty refresh turns it back on.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(hasMsgs)
        // Ends the pull-to-refresh animation whatever the number of messages.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
    }

    override fun refreshMsgs() {
        // Used after all messages were marked read; it rebinds every row without changing the
        // list.
        adapter?.notifyDataSetChanged()
    }
}
