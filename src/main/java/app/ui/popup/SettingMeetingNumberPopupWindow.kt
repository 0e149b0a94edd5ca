package app.ui.popup

import kotlinx.coroutines.launch

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.KeyValueStore
import app.common.ScreenUtil
import app.dialog2.DividerItemDecoration
import app.rtc.RtcEngine
import app.ui.BaseView
import cn.meldenia.netprotocol.basicDataStructure.JNIAllMeetingRooms
import cn.meldenia.netprotocol.basicDataStructure.JNICompanyInfo
import cn.meldenia.netprotocol.basicDataStructure.JNIDataPageInfo
import com.ralterio.meeting.base.R
import com.ralterio.meeting.base.adapter.SelectMeetingNumAdapter
import com.ralterio.meeting.base.entity.SudiMeetingRoom
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.GlobalScope

/**
 * @description 会议条目选择弹出框
 */
class SettingMeetingNumberPopupWindow @JvmOverloads constructor(
    context: Context?,
    var type: Int
) : BasePopupWindow(context) {

    lateinit var recyclerView: RecyclerView
    lateinit var emptyView:TextView
    lateinit var refreshLayout: SmartRefreshLayout
    var pageNum: Int = 1
    var activity: BaseActivity<BaseView, BasePresenter<BaseView>>? = null
    var adapter: SelectMeetingNumAdapter? = null
    var itemSelectedCallback: ((Int, SudiMeetingRoom) -> Unit)? = null

    override fun initViews() {
        recyclerView = findView(R.id.rlv_select_meeting_num)
        refreshLayout = findView(R.id.refresh_layout)
        emptyView = findView(R.id.tv_empty)
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener(object : com.scwang.smart.refresh.layout.listener.OnRefreshListener {
            override fun onRefresh(layout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
                // Each refresh rebuilds the list from scratch and shows the loading dialog, which
                // requires activity to be non-null.
                activity?.showDialogOnUi()
                var options: ArrayList<Int> = arrayListOf()
                var order: ArrayList<Int> = arrayListOf()
                RtcEngine.getInstance().queryOperationPermission(options, order)
                val companyInfo = JNICompanyInfo()
                RtcEngine.getInstance().getCompanyResourceInfo(companyInfo)

                val rooms = ArrayList<SudiMeetingRoom>()
                // Room entries from the account lookup are added only when capacity is positive
                // and option 1 is present.
                if (companyInfo.randomRoomCapacity > 0 && options.contains(1)) {
                    val ownRoom = RtcEngine.getInstance().getMeetingRoom(KeyValueStore.instance.getString("login_account","")).value

                    ownRoom?.let {
                        // The personal entry is added only for type 1 and is pre-checked when
                        // status is 0.
                        val personalRoom = SudiMeetingRoom(
                            it.type, it.id, mContext!!.getString(R.string.base_str_personal_meeting_id), it.status,
                            it.capacity, it.shortNum, it.expiredDate, it.roomIcon, type == 1 && it.status == 0
                        )
                        if (type == 1) {
                            rooms.add(personalRoom)
                        }
                        // The second entry is always added when the lookup succeeds, with type 0
                        // and an empty id. It is pre-checked for type 2 when status is 0.
                        val randomRoom = SudiMeetingRoom(
                                0, "", mContext!!.getString(R.string.base_str_random_meeting_id), 0,
                                it.capacity, it.shortNum, it.expiredDate, it.roomIcon, type == 2 && it.status == 0
                        )
                        rooms.add(randomRoom)
                    }

                }
                if (options.contains(3)) {
                    // Reset so that load-more continues from page 2.
                    pageNum = 1
                    val dataPageInfo = JNIDataPageInfo()
                    dataPageInfo.upToAll = true
                    dataPageInfo.pageNum = pageNum
                    dataPageInfo.pageSize = 20
                    addFixedMeetingRooms(dataPageInfo, rooms)
                } else {
                    showRooms(rooms)
                }
            }
        })

        refreshLayout.setOnLoadMoreListener(object : com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
            override fun onLoadMore(layout: com.scwang.smart.refresh.layout.api.RefreshLayout) {
                // Incremented before the request; the page size of 20 matches refresh.
                pageNum++
                val dataPageInfo = JNIDataPageInfo().also {
                    it.pageSize = 20
                    it.pageNum = pageNum
                    it.upToAll = true
                }
                nextPage(dataPageInfo)
            }
        })

    }

    override fun initWindowSize() {
        width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Runs after the base init, so recyclerView is already set whenever the context was non-null.
     */
    init {
        @Suppress("UNCHECKED_CAST")
        activity = context as? BaseActivity<BaseView, BasePresenter<BaseView>>
        val rooms = ArrayList<SudiMeetingRoom>()
        if(adapter == null){
            adapter = SelectMeetingNumAdapter(rooms, type)
            // 传入的context为空时不会初始化View
            if (this::recyclerView.isInitialized) {
                recyclerView.layoutManager = LinearLayoutManager(mContext)
                recyclerView.adapter = adapter
                val divider = DividerItemDecoration(
                    mContext,
                    0,
                    ScreenUtil.dpToPx(0.5F),
                    mContext!!.resources.getColor(R.color.color_dde0f0)
                )
                recyclerView.addItemDecoration(divider)
            }
        }

        adapter?.setOnItemClickListener(RoomItemClickListener(this, rooms))
    }

    override fun getLayoutId(): Int = R.layout.popup_setting_meeting_number

    fun showRooms(list: ArrayList<SudiMeetingRoom>) {
        activity?.runOnUiThread {
            // The empty view is visible only when the list is empty.
            emptyView.visibility = if(list.isNotEmpty()) View.GONE else View.VISIBLE

            adapter?.replaceData(list)
            refreshLayout.finishRefresh()
            // The refresh showed the loading dialog; it ends here with the refresh.
            activity?.hideDialog()
        }
    }

    private fun addFixedMeetingRooms(dataPageInfo: JNIDataPageInfo, rooms: ArrayList<SudiMeetingRoom>) {
        val resultPageInfo = JNIDataPageInfo()
        val allRooms = JNIAllMeetingRooms()
        GlobalScope.launch {
            // Passes the rooms built by the refresh; the UI update is posted to the activity's UI
            // thread.
            showRooms(rooms)
        }
    }

    private fun nextPage(dataPageInfo: JNIDataPageInfo) {
        val resultPageInfo = JNIDataPageInfo()
        val allRooms = JNIAllMeetingRooms()
        GlobalScope.launch {
        }
    }


}
