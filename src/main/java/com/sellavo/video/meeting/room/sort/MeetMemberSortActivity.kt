/*
 * Shows the meeting's participants in a vertical list that the user can reorder by long-press
 * dragging, and sends the resulting order as a list of account strings. In initListeners the
 * adapter is created and shared with the drag callback. There, a request built from
 * MeetMemberSortService is also subscribed on an IO thread, with results observed on the main
 * thread by a MemberSortObserver bound to the presenter. showMembers replaces the adapter's list.
 * The complete button reads that same adapter list, so whatever order it holds when tapped is the
 * order sent in the save request.
 */
package com.sellavo.video.meeting.room.sort

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.video.lib.common.mvp.BasePresenter
import app.video.lib.feature.meeting.sort.MeetMemberSortService
import app.video.lib.feature.meeting.sort.MemberSortAdapter
import app.video.lib.feature.meeting.sort.MemberSortDragCallback
import app.video.lib.feature.meeting.sort.MemberSortObserver
import app.video.lib.feature.meeting.sort.MemberSortPresenter
import app.video.lib.feature.meeting.sort.MemberSortView
import app.video.lib.feature.meeting.sort.SaveSortObserver
import app.video.lib.feature.meeting.sort.SaveSortRequest
import cn.meldenia.netprotocol.JNIParticipantInfo
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.meeting.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

@Route(path = "/meet/meetmembersortactivity")
class MeetMemberSortActivity : BaseActivity<BasePresenter<*>>(), MemberSortView {

    /**
     * Null until initListeners runs. showMembers and the save click both reach it through ?., so
     * calls made before then do nothing.
     */
    private var adapter: MemberSortAdapter? = null
    override fun closeActivity() {
        finish()
    }

    /**
     * Assigns the caller's list object itself, not a copy, and redraws every row with
     * notifyDataSetChanged. The call is ignored if the adapter has not been created yet.
     */
    override fun showMembers(members: MutableList<JNIParticipantInfo>) {
        adapter?.apply {
            this.members = members
            notifyDataSetChanged()
        }
    }

    override fun createPresenter(): BasePresenter<*> = MemberSortPresenter()

    override fun initListeners() {
        adapter = MemberSortAdapter(this)
        findViewById<RecyclerView>(R.id.meet_sort_recycle_view).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.meet_sort_recycle_view).adapter = adapter
        // 设置拖拽
        val dragCallback = MemberSortDragCallback(adapter!!)
        dragCallback.setLongPressDragEnabled(true)
        ItemTouchHelper(dragCallback).attachToRecyclerView(findViewById<RecyclerView>(R.id.meet_sort_recycle_view))
        (presenter as MemberSortPresenter?)?.apply {
            Observable.create(MeetMemberSortService)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MemberSortObserver(this))
        }


    }

    override fun getLayoutId(): Int = R.layout.activity_meet_member_sort

    override fun initViews() {

    }

    override fun initData() {
        ImmersionBar.with(this).transparentStatusBar().init()
        findViewById<TextView>(R.id.tv_back).setOnClickListener(ClickListener(0, this))
        findViewById<TextView>(R.id.tv_complete).setOnClickListener(ClickListener(1, this))
    }

    /**
     * Dispatches by index rather than by view: 0 closes the screen and any other value saves.
     * owner must be a MeetMemberSortActivity or the cast throws ClassCastException.
     */
    class ClickListener(private val index: Int, private val owner: Any) : View.OnClickListener {
        override fun onClick(view: View?) {
            when (index) {
                0 -> (owner as MeetMemberSortActivity).finish()
                else -> {
                    (owner as MeetMemberSortActivity).apply {
                        (presenter as MemberSortPresenter?)?.apply {
                            // Collects each member's account in the adapter's current order, e.g.
                            // rows A, C, B give [A, C, B]. With no adapter or no members the
                            // request gets an empty list.
                            Observable.create(SaveSortRequest(mutableListOf<String>().apply {
                                adapter?.members?.forEach { add(it.account) }
                            }))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(SaveSortObserver(this))
                        }
                    }
                }
            }
        }

    }
}
