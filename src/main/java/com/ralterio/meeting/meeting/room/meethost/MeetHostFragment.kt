/*
 * Fragment that shows a meeting's participants in three tabs: joined, not yet joined, and a
 * hand-up tab listing speakers and raised hands. Each refresh launches on MainScope, calls
 * loadParticipants to re-read lists from RtcEngine, re-derive the local role and update tab
 * counts, then points the one shared RecyclerView at that tab's adapter and layout manager and
 * restores its scroll position. The scroll listener stores the first visible row of whichever tab
 * currentTab names, so currentTab must change before a refresh runs. Presenter events arrive
 * through onParticipantsChanged and onSpeakerChanged, which rebuild only the current tab.
 */
package com.ralterio.meeting.meeting.room.meethost

import android.app.Activity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.BaseFragment
import app.common.DebouncedClickListener
import app.common.KeyValueStore
import app.meeting.popup.RecordClickListener
import app.meeting.popup.ThrottledClickListener
import app.meet.host.events.HandUpAdapter
import app.meet.host.events.HostAdapter
import app.meet.host.events.HostPopup
import app.meet.host.events.MeetHostView
import app.rtc.RtcEngine
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.meet.MeetingActivity
import com.ralterio.meeting.meeting.room.meet.view.RoomController
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.entity.SudiParticipant
import kotlinx.android.synthetic.main.fragment_meethost.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * ARouter resolves this fragment by this path, so the string must match the one callers build.
 */
@Route(path = "/meet/meetinghostfragment")
class MeetHostFragment : BaseFragment<MeetHostView, MeetHostPresenter>(), MeetHostView {

    /**
     * Set in initListeners only when the host activity is a MeetingActivity, otherwise null;
     * recording, dimming and the sort action all go through it.
     */
    private var hostActivity: Activity? = null

    /**
     * Each tab keeps a pair: the Offset field holds the adapter position of the first visible row
     * and the Top field holds that row's top edge in pixels, passed back as (position, offset) to
     * scrollToPositionWithOffset.
     */
    private var notJoinedTop: Int = 0
    private var notJoinedOffset: Int = 0

    private var inRoomTop: Int = 0
    private var inRoomOffset: Int = 0

    private var handUpTop: Int = 0
    private var handUpOffset: Int = 0

    /**
     * Created together with each tab's adapter the first time that tab is shown, so each tab keeps
     * its own scroll state while sharing one RecyclerView.
     */
    private var handUpLayoutManager: LinearLayoutManager? = null
    private var inRoomLayoutManager: LinearLayoutManager? = null
    private var notJoinedLayoutManager: LinearLayoutManager? = null

    /**
     * One adapter per tab; the shared rl_participant_list is switched between them on every
     * refresh instead of using separate lists.
     */
    private var handUpAdapter: HandUpAdapter? = null
    private var inRoomAdapter: HostAdapter? = null
    private var notJoinedAdapter: HostAdapter? = null

    /**
     * Rebuilt on every tap of iv_host_more, so it always carries the current selfParticipant,
     * isHost and allMuted values.
     */
    private var morePopup: HostPopup? = null

    /**
     * The joined entry whose account equals loginAccount; when none matches it is null and isHost
     * becomes false.
     */
    private var selfParticipant: SudiParticipant? = null

    /**
     * Starts from the is_host argument, but loadParticipants overwrites it from the server list on
     * every refresh.
     */
    private var isHost: Boolean = false

    /**
     * loadParticipants replaces the joined and not-joined lists with new ones, but clears and
     * refills the hand-up list in place.
     */
    private var inRoomParticipants: MutableList<SudiParticipant> = mutableListOf()
    private var notJoinedParticipants: MutableList<SudiParticipant> = mutableListOf()
    private var handUpParticipants: MutableList<SudiParticipant> = mutableListOf()

    /**
     * Starts true and is flipped by the popup's listen-all action; each new popup is handed the
     * latest value.
     */
    private var allMuted = true
    /**
     * Holds one of the TAB constants; it decides which list an event rebuilds and which pair of
     * scroll fields the scroll listener writes.
     */
    private var currentTab = TAB_NOT_JOINED
    /**
     * Filled from the room_id argument in initListeners; every RtcEngine query uses it, so it must
     * be set before any refresh.
     */
    private var roomId = ""

    /**
     * Read once when the fragment object is built, so the account is fixed for the fragment's
     * lifetime.
     */
    private val loginAccount = KeyValueStore.instance.getString("login_account", "")

    override fun getLayoutId(): Int {
        return R.layout.fragment_meethost
    }

    // 初始化数据
    override fun initData() {
        isHost = arguments?.getBoolean("is_host") ?: false
    }

    override fun createPresenter(): MeetHostPresenter {
        return MeetHostPresenter()
    }

    // 初始化控件
    override fun initViews() {
        // The synthetic lookup yields null when the view is missing, so the click is wired only
        // when present; muting is also gated on isHost at click time.
        val muteAllText = tv_host_mute_all
        if (muteAllText != null) {
            muteAllText.setOnClickListener(DebouncedClickListener {
                if (isHost) {
                    presenter?.muteAll()
                }
            })
        }
        // Unmuting has no isHost check here, unlike mute-all above.
        tv_host_unmute_all.setOnClickListener(
            ActionClickListener(
                ACTION_UNMUTE_ALL,
                this
            )
        )
        // currentTab is set before the refresh so later scrolls and presenter events target the
        // newly chosen tab.
        tv_host_inroom
            .setOnClickListener(DebouncedClickListener {
                currentTab = TAB_IN_ROOM
                refreshInRoomList()
            })

        tv_host_not_in_meeting
            .setOnClickListener(DebouncedClickListener {
                currentTab = TAB_NOT_JOINED
                refreshNotJoinedList()
            })

        tv_host_hand_up.setOnClickListener(
            ActionClickListener(
                ACTION_HAND_UP,
                this
            )
        )

        // applyHost goes through ThrottledClickListener with an interval argument of 10 * 1000 =
        // 10000, filtering rapid repeat taps.
        tv_apply.setOnClickListener(
            ThrottledClickListener(
                10 * 1000
            ) {
                presenter?.applyHost()
            })
        // 记录各列表的滚动位置
        val recyclerView = rl_participant_list
        // Which fields are written depends on currentTab, not on which adapter is attached.
        // getChildAt(0) is the first attached row; with no rows both fields become 0. Example: row
        // 5 partly scrolled off with top -40 gives Offset 5 and Top -40, and a later
        // scrollToPositionWithOffset(5, -40) puts the list back in place.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                when (currentTab) {
                    TAB_HAND_UP -> {
                        handUpTop = if (null != handUpLayoutManager?.getChildAt(0)) {
                            handUpLayoutManager?.getChildAt(0)!!.top
                        } else {
                            0
                        }
                        handUpOffset = if (null != handUpLayoutManager?.getChildAt(0)) {
                            handUpLayoutManager?.getPosition(handUpLayoutManager?.getChildAt(0)!!) ?: 0
                        } else {
                            0
                        }
                    }
                    TAB_IN_ROOM -> {
                        inRoomTop = if (null != inRoomLayoutManager?.getChildAt(0)) {
                            inRoomLayoutManager?.getChildAt(0)!!.top
                        } else {
                            0
                        }
                        inRoomOffset = if (null != inRoomLayoutManager?.getChildAt(0)) {
                            inRoomLayoutManager?.getPosition(inRoomLayoutManager?.getChildAt(0)!!) ?: 0
                        } else {
                            0
                        }
                    }
                    TAB_NOT_JOINED -> {
                        notJoinedTop = if (null != notJoinedLayoutManager?.getChildAt(0)) {
                            notJoinedLayoutManager?.getChildAt(0)!!.top
                        } else {
                            0
                        }
                        notJoinedOffset = if (null != notJoinedLayoutManager?.getChildAt(0)) {
                            notJoinedLayoutManager?.getPosition(notJoinedLayoutManager?.getChildAt(0)!!) ?: 0
                        } else {
                            0
                        }
                    }
                }
            }
        })
    }

    // 初始化数据的侦听器
    override fun initListeners() {
        // The arguments must carry room_id as a String; the cast throws otherwise.
        roomId = arguments?.get("room_id") as String
        // The base class runs initData only after the views' listeners: is_host is read here first.
        initData()

        // Hosts open on the not-joined tab, everyone else on the joined tab.
        if (isHost) {
            currentTab = TAB_NOT_JOINED
        } else {
            currentTab = TAB_IN_ROOM
        }

        hostActivity = activity as? MeetingActivity
        var meetPresenter = (hostActivity as? MeetingActivity)?.presenter

        // A fresh HostPopup is created per tap, and its listener calls back into this fragment's
        // state.
        iv_host_more.setOnClickListener(
            DebouncedClickListener {
                morePopup = HostPopup(
                    context,
                    selfParticipant,
                    isHost,
                    allMuted,
                    object : HostPopup.HostPopupListener {
                        override fun onStartRecordClick() {
                            // Starts as the more panel's 云录制 does, through its click handler.
                            hostActivity?.findViewById<RoomController>(R.id.roomController)?.morePopup?.let {
                                if (!it.isRecording) RecordClickListener(it.rootView!!, it).onClick(null)
                            }
                        }

                        // Flips allMuted and sends the new value with an empty array to
                        // switchAudioOut; the next popup shows the flipped state.
                        override fun onListenerAllClick() {
                            allMuted = !allMuted
                            presenter?.switchAudioOut(emptyArray(), allMuted)
                        }

                        // Opens the sort screen by route and hides the activity's constraint_host
                        // panel on the UI thread.
                        override fun onSortClick() {
                            ARouter.getInstance().build("/meet/meetmembersortactivity").navigation()
                            hostActivity?.runOnUiThread {
                                hostActivity?.findViewById<ConstraintLayout>(R.id.constraint_host)
                                    ?.setVisibility(View.GONE)
                            }
                        }
                    })
                // The x offset of minus half the content width shifts the popup left of the
                // button; for a width of 300 it moves by -150.
                if (morePopup != null) {
                    morePopup!!.showAsDropDown(
                        iv_host_more,
                        -(morePopup!!.contentWidth / 2), 0
                    )
                }
                // Dimming is switched on after showing and off again only when the popup is
                // dismissed.
                morePopup?.setOnDismissListener {
                    (hostActivity as? MeetingActivity)?.setBackgroundDimmed(
                        false
                    )
                }
                (hostActivity as? MeetingActivity)?.setBackgroundDimmed(true)
            }
        )

        // Starts the presenter's event stream that later reaches onParticipantsChanged and
        // onSpeakerChanged.
        presenter?.listenParticipantsEvent()
        presenter?.isShowApplyHost()

        // Loads the list matching the tab chosen above.
        if (isHost) {
            refreshNotJoinedList()
        } else {
            refreshInRoomList()
        }

        // MainScope dispatches on Dispatchers.Main, so the refresh body runs after this block; its
        // loadParticipants then resets group_host and tv_apply from the server-side role.
        if (isHost) {
            tv_apply.visibility = View.GONE
            group_host.visibility = View.VISIBLE
            currentTab = TAB_NOT_JOINED
        } else {
            group_host.visibility = View.GONE
            currentTab = TAB_IN_ROOM
        }
    }

    /**
     * The else branch covers the joined tab.
     */
    override fun onParticipantsChanged() {
        if (currentTab == TAB_HAND_UP) {
            addHandup()
        } else if (currentTab == TAB_NOT_JOINED) {
            refreshNotJoinedList()
        } else {
            refreshInRoomList()
        }
    }

    /**
     * Speaker changes leave the hand-up tab unchanged until the next participants event or tab
     * tap.
     */
    override fun onSpeakerChanged() {
        if (currentTab == TAB_NOT_JOINED) {
            refreshNotJoinedList()
        } else if (currentTab == TAB_IN_ROOM) {
            refreshInRoomList()
        }
    }

    private fun refreshInRoomList() {
        // A null empty_no_hand_up means the synthetic views are gone, so the coroutine returns
        // before touching any data or views.
        MainScope().launch {

            if (empty_no_hand_up == null) {
                return@launch
            }
            loadParticipants()

            empty_no_hand_up.visibility = View.GONE
            rl_participant_list.visibility =
                View.VISIBLE

            updateTabs(this@MeetHostFragment, TAB_IN_ROOM)

            // While at least one share-only participant is sharing, the order becomes sharing
            // share-only rows, then all non-share-only rows, then idle share-only rows; otherwise
            // the engine's order is kept. Example: [A host, B share-only sharing, C share-only
            // idle, D member] becomes [B, A, D, C].
            var mNativeList: MutableList<SudiParticipant> = ArrayList<SudiParticipant>()
            val spareList = inRoomParticipants.filter {
                it.role == SudiRoomRole.ROLE_ONLY_SHARE && it.shareStatus
            }
            val onlyShare = inRoomParticipants.filter {
                it.role == SudiRoomRole.ROLE_ONLY_SHARE && !it.shareStatus
            }
            val nativeList = inRoomParticipants.filter {
                it.role != SudiRoomRole.ROLE_ONLY_SHARE
            }

           if (spareList.size > 0) {
                mNativeList.addAll(spareList)
                mNativeList.addAll(nativeList)
                mNativeList.addAll(onlyShare)
            } else {
                mNativeList.addAll(inRoomParticipants)
            }

            // Without a context the fragment is detached, so no adapter work is done.
            if (context != null) {
                // The first refresh creates the adapter with the ordered list; later ones reattach
                // it and replace its participants in place.
                if (inRoomAdapter == null) {
                    inRoomAdapter = HostAdapter(
                        requireContext(),
                        mNativeList,
                        isHost,
                        loginAccount,
                        presenter,
                        roomId,
                        this@MeetHostFragment
                    )
                    inRoomLayoutManager = LinearLayoutManager(requireContext())
                    rl_participant_list
                        .setAdapter(inRoomAdapter)
                } else {
                    rl_participant_list
                        .setAdapter(inRoomAdapter)
                    inRoomAdapter?.participants?.clear()
                    inRoomAdapter?.participants?.addAll(mNativeList)
                    inRoomAdapter?.notifyDataSetChanged()
                }
                // Set on every refresh because the other tabs install their own layout managers on
                // the same RecyclerView.
                rl_participant_list
                    .setLayoutManager(inRoomLayoutManager)
                inRoomLayoutManager?.scrollToPositionWithOffset(inRoomOffset, inRoomTop)
                // The adapter is given the tab constant as its mode.
                inRoomAdapter?.mode = currentTab
            }
        }
    }

    //未入会
    private fun refreshNotJoinedList() {
        // Same steps as the joined tab, applied to the not-joined list with the same share-only
        // ordering.
        MainScope().launch {

            if (empty_no_hand_up == null) {
                return@launch
            }
            loadParticipants()

            empty_no_hand_up.visibility = View.GONE
            rl_participant_list.visibility =
                View.VISIBLE

            updateTabs(this@MeetHostFragment, TAB_NOT_JOINED)

            var mNotInRoomList: MutableList<SudiParticipant> = ArrayList<SudiParticipant>()
            val spareList = notJoinedParticipants.filter {
                it.role == SudiRoomRole.ROLE_ONLY_SHARE && it.shareStatus
            }
            val onlyShare = notJoinedParticipants.filter {
                it.role == SudiRoomRole.ROLE_ONLY_SHARE && !it.shareStatus
            }
            val nativeList = notJoinedParticipants.filter {
                it.role != SudiRoomRole.ROLE_ONLY_SHARE
            }

           if (spareList.size > 0) {
                mNotInRoomList.addAll(spareList)
                mNotInRoomList.addAll(nativeList)
                mNotInRoomList.addAll(onlyShare)
            } else {
                mNotInRoomList.addAll(notJoinedParticipants)
            }

            if (context != null) {
                // Created once with the ordered list and afterwards refilled in place, as for the
                // joined tab.
                if (notJoinedAdapter == null) {
                    notJoinedAdapter = HostAdapter(
                        requireContext(),
                        mNotInRoomList,
                        isHost,
                        loginAccount,
                        presenter,
                        roomId,
                        this@MeetHostFragment
                    )
                    notJoinedLayoutManager = LinearLayoutManager(requireContext())
                    rl_participant_list
                        ?.setAdapter(notJoinedAdapter)
                } else {
                    rl_participant_list
                        ?.setAdapter(notJoinedAdapter)
                    notJoinedAdapter?.participants?.clear()
                    notJoinedAdapter?.participants?.addAll(mNotInRoomList)
                    notJoinedAdapter?.notifyDataSetChanged()
                }
                rl_participant_list
                    ?.setLayoutManager(notJoinedLayoutManager)
                notJoinedLayoutManager?.scrollToPositionWithOffset(notJoinedOffset, notJoinedTop)
                notJoinedAdapter?.mode = currentTab
            }
        }
    }

    /**
     * Runs synchronously inside each refresh coroutine, on the main thread. The hand-up list takes
     * speaking participants first, then raised hands not already present by equals. Example:
     * speaking [A] and raised [A, B] give [A, B] and a count of 2.
     */
    private fun loadParticipants() {
        inRoomParticipants = RtcEngine.getInstance().getParticipants(roomId)
        selfParticipant =
            inRoomParticipants.find { participant -> participant.account == loginAccount }
        // The role follows the server's list: after a hand-over or a claim the host-only controls
        // and the rows' labels change with it.
        isHost = selfParticipant?.role == SudiRoomRole.HOST
        inRoomAdapter?.isHost = isHost
        notJoinedAdapter?.isHost = isHost
        group_host?.visibility = if (isHost) View.VISIBLE else View.GONE
        tv_apply?.visibility = if (isHost) View.GONE else View.VISIBLE
        notJoinedParticipants =
            RtcEngine.getInstance().getParticipantsHaveNotJoined(roomId)
        handUpParticipants.clear()

        var speakingParticipants = inRoomParticipants.filter { it.speakStatus }
        handUpParticipants.addAll(speakingParticipants)

        val handRaisedParticipants = inRoomParticipants.filter { it.handStatus }
        handRaisedParticipants.forEach { participant ->
            if (!handUpParticipants.contains(participant)) {
                handUpParticipants.add(participant)
            }
        }

        // Tab labels use format strings with each list's size, so counts refresh even when a tab
        // is not selected.
        tv_host_inroom?.text =
            resources.getString(
                R.string.str_meet_in_meet_with_num,
                inRoomParticipants.size
            )
        tv_host_not_in_meeting?.text =
            resources.getString(
                R.string.str_meet_not_in_meeting_num,
                notJoinedParticipants.size
            )
        tv_host_hand_up?.text =
            resources.getString(
                R.string.meeting_str_meet_handup_with_num,
                handUpParticipants.size
            )
    }

    /**
     * Unlike the other refreshes, an empty hand-up list shows empty_no_hand_up, hides the list and
     * returns without touching the adapter.
     */
    private fun addHandup() {
        MainScope().launch {
            if (empty_no_hand_up == null) {
                return@launch
            }
            loadParticipants()
            // A copy of handUpParticipants is used, so the next loadParticipants clearing that
            // list does not empty the adapter's data.
            val participants = mutableListOf<SudiParticipant>()
            participants.addAll(handUpParticipants)

            updateTabs(this@MeetHostFragment, TAB_HAND_UP)
            if (participants.isEmpty()) {
                empty_no_hand_up.visibility = View.VISIBLE
                rl_participant_list.visibility =
                    View.GONE
                return@launch
            } else {
                empty_no_hand_up.visibility = View.GONE
                rl_participant_list.visibility =
                    View.VISIBLE
            }

            if (context != null) {
                // The layout manager is created after setAdapter, but it is installed below before
                // any scroll restore.
                if (handUpAdapter == null) {
                    handUpAdapter =
                        HandUpAdapter(
                            requireContext(),
                            participants,
                            presenter
                        )
                    rl_participant_list
                        .setAdapter(handUpAdapter)
                    handUpLayoutManager = LinearLayoutManager(requireContext())
                } else {
                    rl_participant_list
                        .setAdapter(handUpAdapter)
                    handUpAdapter?.participants?.clear()
                    handUpAdapter?.participants?.addAll(participants)
                    handUpAdapter?.notifyDataSetChanged()
                }
                rl_participant_list
                    .setLayoutManager(handUpLayoutManager)
                handUpLayoutManager?.scrollToPositionWithOffset(handUpOffset, handUpTop)
            }
        }
    }

    /**
     * The selected tab gets a selected shape and white text, the others color_3b5bea. The
     * not-joined tab takes middle shapes when isHost and right-hand shapes otherwise; the hand-up
     * tab always takes right-hand shapes.
     */
    private fun updateTabs(hostFragment: MeetHostFragment, type: Int) {
        if (type == TAB_IN_ROOM) {
            tv_host_inroom
                ?.setBackgroundResource(R.drawable.meeting_shape_meeting_host_left_selected)
            tv_host_not_in_meeting?.setBackgroundResource(
                if (isHost) R.drawable.meeting_shape_meeting_host_middle else R.drawable.meeting_shape_meeting_host_right
            )
            tv_host_hand_up
                ?.setBackgroundResource(R.drawable.meeting_shape_meeting_host_right)

            tv_host_inroom
                ?.setTextColor(resources.getColor(R.color.white))
            tv_host_not_in_meeting
                ?.setTextColor(resources.getColor(R.color.color_3b5bea))
            tv_host_hand_up
                ?.setTextColor(resources.getColor(R.color.color_3b5bea))
        } else if (type == TAB_NOT_JOINED) {
            tv_host_inroom
                ?.setBackgroundResource(R.drawable.meeting_shape_meeting_host_left)
            tv_host_not_in_meeting?.setBackgroundResource(
                if (isHost) R.drawable.meeting_shape_meeting_host_middle_selected else
                    R.drawable.meeting_shape_meeting_host_right_selected
            )
            tv_host_hand_up
                ?.setBackgroundResource(R.drawable.meeting_shape_meeting_host_right)

            tv_host_inroom
                ?.setTextColor(resources.getColor(R.color.color_3b5bea))
            tv_host_not_in_meeting
                ?.setTextColor(resources.getColor(R.color.white))
            tv_host_hand_up
                ?.setTextColor(resources.getColor(R.color.color_3b5bea))
        } else if (type == TAB_HAND_UP) {
            tv_host_inroom
                ?.setBackgroundResource(R.drawable.meeting_shape_meeting_host_left)
            tv_host_not_in_meeting
                ?.setBackgroundResource(R.drawable.meeting_shape_meeting_host_middle)
            tv_host_hand_up
                ?.setBackgroundResource(R.drawable.meeting_shape_meeting_host_right_selected)

            tv_host_inroom
                ?.setTextColor(resources.getColor(R.color.color_3b5bea))
            tv_host_not_in_meeting
                ?.setTextColor(resources.getColor(R.color.color_3b5bea))
            tv_host_hand_up
                ?.setTextColor(resources.getColor(R.color.white))
        }
    }

    /**
     * Maps an action constant to a fragment action; being nested, it can reach the fragment's
     * private members directly.
     */
    internal class ActionClickListener(private val action: Int, private val fragment: MeetHostFragment) :
        View.OnClickListener {
        override fun onClick(v: View) {
            when (action) {
                ACTION_UNMUTE_ALL -> {
                    fragment.presenter?.unmuteAll()
                }
                ACTION_HAND_UP -> {
                    //举手
                    fragment.currentTab = TAB_HAND_UP
                    fragment.addHandup()
                }
            }
        }
    }

    /**
     * Action codes and tab codes are separate ranges; the tab codes also serve as the HostAdapter
     * mode.
     */
    companion object {
        private const val ACTION_UNMUTE_ALL = 0
        private const val ACTION_HAND_UP = 1

        private const val TAB_IN_ROOM = 1
        private const val TAB_NOT_JOINED = 2
        private const val TAB_HAND_UP = 3
    }
}
