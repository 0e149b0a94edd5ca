/*
 * Lets the user reorder the meeting's participants by long-press dragging and then submit the new
 * order. initListeners builds the adapter, attaches drag handling and starts an Rx load whose
 * result goes to the presenter; showParticipants fills the adapter with the list. Tapping complete
 * sends the adapter's current account order on the io scheduler, with the result handled on the
 * main thread. onParticipantsRefreshed closes the screen. The adapter is shared state: the drag
 * callback, the list callback and the submit handler all work on the same instance.
 */
package com.ralterio.meeting.meeting.room.sort

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.meeting.participant2.MemberSortAdapter
import app.meeting.participant2.ParticipantDragCallback
import app.meeting.participant2.ParticipantListSource
import app.meeting.participant2.ParticipantOrderEmitter
import app.meeting.participant2.ParticipantPresenter
import app.meeting.participant2.ParticipantView
import app.meeting.participant2.ResultCodeConsumer
import app.meeting.participant2.StreamFilterConsumer
import cn.meldenia.netprotocol.JNIParticipantInfo
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.mvp.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import com.ralterio.meeting.meeting.R
import kotlinx.android.synthetic.main.activity_meet_member_sort.*

@Route(path = "/meet/meetmembersortactivity")
class MeetMemberSortActivity : BaseActivity<ParticipantView, ParticipantPresenter>(), ParticipantView {
    // Set in initListeners; stays null until then, and the code below that reads it does nothing
    // on null.
    var adapter: MemberSortAdapter? = null
    override fun getLayoutId(): Int = R.layout.activity_meet_member_sort

    public override fun initView() {
    }

    // Makes the status bar transparent, then wires the back button to close the screen and the
    // complete button to submit the order.
    public override fun initData() {
        val bar = ImmersionBar.with(this)
        bar.transparentStatusBar()
        bar.init()
        tv_back.setOnClickListener { finish() }
        tv_complete.setOnClickListener {
            // Without a presenter the tap is ignored and nothing is submitted.
            val presenter = presenter
            if (presenter != null) {
                // Takes a snapshot of the accounts in the adapter's current order, so it includes
                // any drags; with no adapter or no participants the list is empty.
                Observable.create(ParticipantOrderEmitter<Int>(arrayListOf<String>().apply {
                    adapter?.participants?.forEach { item ->
                        this.add(item.account)
                    }
                }))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ResultCodeConsumer<Any>(presenter))
            }
        }
    }

    override fun initListeners() {
        // Must be created before the drag callback below, which takes it with a non-null
        // assertion.
        adapter = MemberSortAdapter(this)
        meet_sort_recycle_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        meet_sort_recycle_view.adapter = adapter
        val dragCallback: ParticipantDragCallback = ParticipantDragCallback(adapter!!)
        dragCallback.longPressDragEnabled = true
        ItemTouchHelper(dragCallback).attachToRecyclerView(meet_sort_recycle_view)
        // Loads participants off the main thread; the consumer gets the presenter and runs on the
        // main thread.
        presenter?.let {
            Observable.create(ParticipantListSource<Any>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(StreamFilterConsumer<Any>(it))
        }
    }

    override fun onParticipantsRefreshed() {
        finish()
    }

    // Replaces the adapter's list with a mutable copy so drags can reorder it, then redraws every
    // row.
    override fun showParticipants(participants: List<JNIParticipantInfo>) {
        adapter?.let {
            it.participants = participants.toMutableList()
            it.notifyDataSetChanged()
        }
    }

    override fun createPresenter(): ParticipantPresenter {
        return ParticipantPresenter()
    }
}
