/*
 * Shows a list of fixed meeting rooms and lets the user move an appointed meeting into one of
 * them. The presenter loads the first page on a background coroutine and calls appendRooms. The
 * load-more listener fetches later pages itself and calls showRooms, and both callbacks post their
 * UI work to the main thread. Tapping a row marks it checked and stores it. The change button
 * checks status and capacity, asks the native protocol to change the room, and on a zero result
 * returns the room and its position to the caller with RESULT_OK.
 */
package com.ralterio.meeting.meeting.detail

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ScreenUtil
import app.dialog2.DividerItemDecoration
import e.a.a.b.meetingdetail.RoomListView
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.JNIAppointRoomInfo
import cn.meldenia.netprotocol.JNISudiNetProtocol
import cn.meldenia.netprotocol.basicDataStructure.JNIAllMeetingRooms
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralterio.meeting.base.adapter.SelectMeetingNumAdapter
import com.ralterio.meeting.base.entity.SudiMeetingRoom
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.meeting.R
import com.gyf.immersionbar.ImmersionBar
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.activity_select_constant_meet_num.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @des   选择固定的会议
 */
@Route(path = "/meet/SelectConstantMeetingNumActivity")
class SelectConstantMeetingNumActivity : BaseActivity<RoomListView, SelectMeetNumPresenter>(), RoomListView {


    /**
     * Filled by the router from the extra named meeting_roomifo; it supplies the ruid and the
     * participant list used by the change button, and a null value counts as zero participants.
     */
    @JvmField
    @Autowired(name = "meeting_roomifo")
    var roomInfo: JNIAppointRoomInfo? = null
    /**
     * Created once in initListeners; until then it is null, so the ?. calls in the view callbacks
     * do nothing.
     */
    private var adapter: SelectMeetingNumAdapter? = null
    /**
     * Index of the last tapped row, returned to the caller as the position extra.
     */
    private var selectedPosition = 0
    /**
     * Last tapped room; null means nothing is selected yet, which the change button reports with a
     * toast.
     */
    private var selectedRoom: SudiMeetingRoom? = null


    /**
     * The presenter calls this from a background coroutine after the first page, so the work is
     * posted to the main thread; it replaces the whole list and shows the empty text only when the
     * page has no rooms.
     */
    override fun appendRooms(list: java.util.ArrayList<SudiMeetingRoom>) {
        runOnUiThread(Runnable {
            tv_empty.visibility = if (!list.isEmpty()) View.GONE else View.VISIBLE
            adapter?.replaceData(list)
            refresh_layout.finishRefresh()
        })
    }

    override fun getLayoutId() = R.layout.activity_select_constant_meet_num

    override fun initView() {

    }

    override fun initData() {
        iv_back.setOnClickListener { finish() }
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true, 0f)
            transparentStatusBar()
            init()
        }
    }

    override fun createPresenter(): SelectMeetNumPresenter {
        return SelectMeetNumPresenter()
    }


    /**
     * Called from the load-more coroutine with one further page; non-empty pages are appended to
     * the adapter's current data, and hasMore decides whether the footer may load again or shows
     * that no more data exists.
     */
    override fun showRooms(list: java.util.ArrayList<SudiMeetingRoom>, hasMore: Boolean) {
        runOnUiThread(Runnable {
            adapter?.let { it ->
                if (list.isNotEmpty()) {
                    it.data.addAll(list)
                    it.notifyDataSetChanged()
                }

            }
            if (hasMore) {
                refresh_layout.finishLoadMore()
            } else {
                refresh_layout.finishLoadMoreWithNoMoreData()
            }
        })
    }

    override fun initListeners() {
        // Backing list handed to the new adapter; the click handler below reads rows from this
        // same list by position.
        val list = ArrayList<SudiMeetingRoom>()
        if (adapter == null) {
            adapter = SelectMeetingNumAdapter(list, 1)
            rlv_select_meeting_num?.layoutManager = LinearLayoutManager(this@SelectConstantMeetingNumActivity, RecyclerView.VERTICAL, false)
            rlv_select_meeting_num?.adapter = adapter
            rlv_select_meeting_num?.addItemDecoration(DividerItemDecoration(this@SelectConstantMeetingNumActivity, 0, ScreenUtil.dpToPx(0.5f), resources.getColor(com.ralterio.meeting.base.R.color.color_dde0f0)))
        }

        // Exactly one row ends up checked: the tapped position gets true and every other entry
        // false, e.g. tapping row 2 of 4 clears rows 0, 1 and 3.
        adapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            list.forEachIndexed { index, sudiMeetingRoom -> sudiMeetingRoom.checked = position == index }
            adapter?.notifyDataSetChanged()
            selectedPosition = position
            selectedRoom = list[position]
        }
        tv_change_room.setOnClickListener {
            if (selectedRoom != null) {
                // Status 1 blocks the change and shows the occupied toast.
                if (selectedRoom?.status == 1) {
                    showToastMessage(getString(R.string.meeting_occupied_toast))
                } else {
                    selectedRoom?.let { nowRoom ->
                        val participantInfoArrayList = roomInfo?.participantInfoArrayList
                        val roomCapacity = nowRoom.capacity
                        val nowCapacity = participantInfoArrayList?.size ?: 0
                        // The new room must hold every current participant: capacity 5 with 6
                        // participants is refused, while capacity 6 with 6 passes.
                        if (roomCapacity < nowCapacity) {
                            showToastMessage(getString(R.string.meeting_str_capacity_decrease_toast))
                        } else {
                            // The native call only runs when a presenter exists; otherwise
                            // changeResult stays null and neither branch below shows anything.
                            val changeResult = presenter?.let {
                                JNISudiNetProtocol.changeMeetingRoom(roomInfo?.ruid,
                                        2,
                                        nowRoom.id)
                            }
                            // Zero means the change was accepted, so the chosen room and its index
                            // go back to the caller as RESULT_OK before the screen closes.
                            if (changeResult == 0) {
                                val change = Intent()
                                change.putExtra("select_meet_num", selectedRoom)
                                change.putExtra("position", selectedPosition)
                                setResult(Activity.RESULT_OK, change)
                                finish()
                            } else {
                                changeResult?.let { result ->
                                    showToast(result)
                                }
                            }
                        }
                    }
                }
            } else {
                // With no selection, the message depends on the list: a visible empty text means
                // there is nothing to pick.
                if (tv_empty != null && tv_empty.visibility == View.VISIBLE) {
                    showToastMessage(getString(R.string.meeting_no_selectable_meet_id))
                } else showToastMessage(getString(R.string.meeting_str_select_meet_num))
            }
        }

        // 请求见面数据
        presenter?.getFirstPage()
        // Pull-to-refresh turns loading more back on and reloads from page 1.
        refresh_layout.setOnRefreshListener {
            it.setEnableLoadMore(true)
            presenter?.getFirstPage()
        }
        refresh_layout.setOnLoadMoreListener {
            presenter?.let {
                // The page counter advances before the request, so the first load-more after
                // getFirstPage asks for page 2.
                it.pageNum++
                val infoIn = JNIDataPageInfo()
                infoIn.pageSize = 20
                infoIn.pageNum = it.pageNum
                val infoOut = JNIDataPageInfo()
                val jniAllMeetingRooms = JNIAllMeetingRooms()
                GlobalScope.launch {
                    // Same request as the presenter's first page but without upToAll, run off the
                    // main thread; results reach the screen through showRooms.
                    val ret = RtcEngine.getInstance().getAllMeetingRooms(infoIn, true, jniAllMeetingRooms, infoOut)
                    if (ret == 0) {
                        val fixedMeetingRooms = jniAllMeetingRooms.fixedMeetingRooms
                        val rooms = java.util.ArrayList<SudiMeetingRoom>()
                        fixedMeetingRooms?.let { jniMeetingRoomList ->
                            for (meetingRoom in jniMeetingRoomList) {
                                // Null entries are skipped, and each room is built with false as
                                // its last constructor argument.
                                meetingRoom?.let { jniMeetingRoom ->
                                    rooms.add(SudiMeetingRoom(jniMeetingRoom.type, jniMeetingRoom.id, jniMeetingRoom.name, jniMeetingRoom.status, jniMeetingRoom.capacity, jniMeetingRoom.shortNum, jniMeetingRoom.expiredDate, jniMeetingRoom.roomIcon, false))
                                }

                            }
                        }
                        // hasMore is true while the returned page is below the total: page 2 of 3
                        // keeps loading enabled, and page 3 of 3 ends it.
                        it.view?.showRooms(rooms, infoOut.pageNum < infoOut.totalPages)
                    } else {
                        // A non-zero code is handed to showToast instead of rows.
                        it.view?.showToast(ret)
                    }
                }
            }
        }
        // Both gestures start disabled, so until something enables them the list holds only the
        // first page requested above.
        refresh_layout?.setEnableLoadMore(false)
        refresh_layout?.setEnableRefresh(false)
    }
}
