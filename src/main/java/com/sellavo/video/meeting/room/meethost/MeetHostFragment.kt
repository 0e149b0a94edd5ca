/*
 * Shows the meeting's member panel as three tabs, built from the RTC engine's participant list:
 * everyone in the room, those whose audio-in is on, and those who raised a hand or are speaking. A
 * tab click sets tabMode and calls the matching add method. That method runs on the UI thread,
 * refreshes the lists and tab counts through updateParticipants, restyles the tabs, and inflates
 * one row per member into ll_member_contanir. Row and popup actions go to MeetHostPresenter, while
 * LiveDataBus observers registered in initData pass room, participant, speaker and microphone
 * events to that same presenter. Whether the user is host, read in readArguments, decides which
 * controls are shown and which row actions do anything.
 */
package com.sellavo.video.meeting.room.meethost

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.view.image.avatar.AvatarLoader
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.router.util.RouterUtils
import com.sellavo.video.base.eventmsg.room.webrtc.SudiEventCallBack
import com.sellavo.video.base.livadatabus.LiveDataBus
import com.sellavo.video.base.mvp.BaseFragment
import com.sellavo.video.base.mvp.BasePresenter
import com.sellavo.video.base.mvp.MuteStatePresenter
import com.sellavo.video.base.utils.DialogUtils
import com.sellavo.video.base.utils.PrefsHelper
import com.sellavo.video.base.utils.SafeClickListener
import com.sellavo.video.base.view.CircleTextImageView
import com.sellavo.video.meeting.R
import com.sellavo.video.meeting.room.ThrottleClickListener
import com.sellavo.video.meeting.room.mode.MeetingAsParticipantActivity
import com.sellavo.video.meeting.room.mode.MeetingRoomAsPartPresenter
import com.sellavo.video.meeting.room.mode.MeetingRoomModeActivity
import com.sellavo.video.meeting.room.mode.MeetingRoomModePresenter
import com.alvovik.rtcengine.SudiRtcEngine
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.entity.SudiParticipant
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Registers the fragment with ARouter under this path, so it can be created by route string.
 */
@Route(path = "/meet/meetinghostfragment")
class MeetHostFragment : BaseFragment(), MeetHostView {
    /**
     * Selected tab: 1 in room, 2 not muted, 3 hands up. showTabList and restoreTabList reopen the
     * list from this value. The tab clicks in bindViews set it, but initData's first list does
     * not.
     */
    private var tabMode: Int = 2
    /**
     * Created lazily by findViewCached. A null entry counts as a miss, so an id that was not found
     * is searched again on the next call.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Reset to empty on every refresh, then set to the account of the last participant with
     * shareStatus. Rows compare against it to show the sharing tag, and ItemMenuPopup receives it.
     */
    var sharingAccount = ""
    /**
     * The participant whose account equals loginAccount, or null if none matches. It is passed to
     * MemberMenuPopup.
     */
    var selfParticipant: SudiParticipant? = null
    /**
     * Read from the "is_host" argument, false when absent. It gates the row menu, microphone and
     * sound actions, the mute-all button and the controls shown in initData.
     */
    var isHost: Boolean = false
    /**
     * True after a refresh if any participant has speakStatus. onAllowSpeak uses it to choose
     * between a replace confirmation and granting speech directly.
     */
    private var hasSpeaker: Boolean = false
    /**
     * Replaced wholesale on each refresh with the engine's list for roomId.
     */
    private var allParticipants: List<SudiParticipant> = ArrayList()
    /**
     * Cleared and refilled in place by updateParticipants, so the reference never changes.
     */
    private var unmutedParticipants: MutableList<SudiParticipant> = ArrayList()
    private var handUpParticipants: MutableList<SudiParticipant> = ArrayList()
    /**
     * Set from the "room_id" argument in initData. Until then it is empty, and updateParticipants
     * would query the engine with it.
     */
    private var roomId: String = ""
    private var hostActivity: Activity? = null
    private var itemPopup: ItemMenuPopup? = null
    private var memberPopup: MemberMenuPopup? = null
    private val logTag: String = MeetHostFragment::class.java.name

    /**
     * Read once when the fragment is constructed, empty if no login account is stored.
     * Self-detection in rows and in selfParticipant compares against this value.
     */
    private var loginAccount =
        PrefsHelper.getString("login_account", "")

    override fun readArguments() {
        isHost = arguments?.getBoolean("is_host") ?: false
    }

    override fun bindViews() {
        // Mute-all only acts for a host. The other ids in bindViews use !!, so the layout must
        // contain them or bindViews throws.
        findViewCached(R.id.tv_host_mute_all)?.setOnClickListener(SafeClickListener {
            if (isHost) {
                val presenter = presenter as MeetHostPresenter?
                if (presenter == null)
                    return@SafeClickListener
                // Runs the mute request on an io thread and delivers its result to MuteAllConsumer
                // on the main thread, so the consumer can touch views.
                Observable.create(MuteAllApi.INSTANCE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(MuteAllConsumer(presenter))
            }
        })
        // Uses the same io-then-main-thread pattern and the same consumer type as mute-all.
        // initData hides this button for non-hosts.
        findViewCached(R.id.tv_host_unmute_all)!!.setOnClickListener {
            val presenter = presenter as MeetHostPresenter?
            if (presenter == null)
                return@setOnClickListener
            Observable.create(UnmuteAllApi.INSTANCE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(MuteAllConsumer(presenter))
        }
        // Each tab click stores tabMode before rebuilding, so a later showTabList reopens the tab
        // the user chose.
        findViewCached(R.id.tv_host_inroom)!!.setOnClickListener(SafeClickListener {
            tabMode = 1
            addInRoom()
        })
        findViewCached(R.id.tv_host_no_mute)!!.setOnClickListener(SafeClickListener {
            tabMode = 2
            addNoMute()
        })
        findViewCached(R.id.tv_host_hand_up)!!.setOnClickListener {
            tabMode = 3
            addHandup()
        }
        // Shows loading before asking the presenter to apply. The listener is wrapped in
        // ThrottleClickListener with 10000.
        findViewCached(R.id.tv_apply)!!.setOnClickListener(ThrottleClickListener(10000) {
            (presenter as MeetHostPresenter?)?.let {
                it.view?.showLoading()
                it.applyHost()
            }
        })
    }

    /**
     * Only a host gets a menu. A new ItemMenuPopup replaces the previous reference on each click,
     * and its actions go through MemberActionListener for this row's model.
     */
    private fun showItemMenu(ivMore: ImageView, model: SudiParticipant) {
        if (isHost) {
            itemPopup = ItemMenuPopup(
                requireContext(),
                model,
                sharingAccount,
                true,
                MemberActionListener(this, model)
            )
            itemPopup?.show(ivMore)
            // The dismiss listener is attached after show. The host panel flag is raised only when
            // the activity is a MeetingRoomModeActivity.
            itemPopup?.setOnDismissListener(HostMenuDismissListener(this))
            if (activity is MeetingRoomModeActivity) {
                (activity as MeetingRoomModeActivity).setHostPanelVisible(true)
            }
        }
    }

    // Reloads the participants of the room and the counts shown on the tabs
    private fun updateParticipants() {
        // Reset before scanning, so someone who stopped sharing or speaking since the last refresh
        // does not leave a stale account or flag.
        sharingAccount = ""
        hasSpeaker = false
        val list = SudiRtcEngine.get().getAllParticipants(roomId)
        allParticipants = list
        selfParticipant = list.firstOrNull { it.account == loginAccount }
        // The last sharing index wins. For example, if participants 1 and 3 both share, shareIndex
        // ends at 3 and sharingAccount is participant 3's account.
        var shareIndex = -1
        allParticipants.forEachIndexed { index, participant ->
            if (participant.shareStatus) {
                shareIndex = index
            }
        }
        if (shareIndex != -1) {
            sharingAccount = allParticipants[shareIndex].account
        }
        var speakerAccount = ""
        // hasSpeaker becomes true if any participant is speaking. Only that flag is read later.
        allParticipants.forEach {
            if (it.speakStatus) {
                hasSpeaker = true
                speakerAccount = it.account
            }
        }
        unmutedParticipants.clear()
        allParticipants.filter { it.audioInStatus }.forEach {
            unmutedParticipants.add(it)
        }
        // Speakers are listed first, then hand raisers not already present. Both filters read the
        // same list instances, so contains finds a participant who is both speaking and raising a
        // hand. For example, A speaking and B and A with hands up gives [A, B].
        handUpParticipants.clear()
        allParticipants.filter { it.speakStatus }.forEach {
            handUpParticipants.add(it)
        }
        allParticipants.filter { it.handStatus }.forEach {
            if (!handUpParticipants.contains(it)) {
                handUpParticipants.add(it)
            }
        }
        (findViewCached(R.id.tv_host_inroom) as TextView?)?.text =
            resources.getString(R.string.str_meet_in_meet_with_num, allParticipants.size)
        (findViewCached(R.id.tv_host_no_mute) as TextView?)?.text =
            resources.getString(R.string.str_meet_no_mute_with_num, unmutedParticipants.size)
        (findViewCached(R.id.tv_host_hand_up) as TextView?)?.text =
            resources.getString(R.string.meeting_str_meet_handup_with_num, handUpParticipants.size)
    }

    // Highlights the selected tab: 1 in room, 2 not muted, 3 hands up
    private fun updateTabStyle(tab: Int) {
        // Any value other than 2 or 3 gets the in-room style. Without host rights the hands-up tab
        // is hidden, so the not-muted tab takes the right-edge shapes. For example, tab 2 with
        // isHost false uses right_selected.
        when (tab) {
            3 -> {
                (findViewCached(R.id.tv_host_inroom) as TextView?)
                    ?.setBackgroundResource(R.drawable.meeting_shape_meeting_host_left)
                (findViewCached(R.id.tv_host_no_mute) as TextView?)
                    ?.setBackgroundResource(R.drawable.meeting_shape_meeting_host_middle)
                (findViewCached(R.id.tv_host_hand_up) as TextView?)
                    ?.setBackgroundResource(R.drawable.meeting_shape_meeting_host_right_selected)
                (findViewCached(R.id.tv_host_inroom) as TextView?)
                    ?.setTextColor(resources.getColor(R.color.color_3b5bea))
                (findViewCached(R.id.tv_host_no_mute) as TextView?)
                    ?.setTextColor(resources.getColor(R.color.color_3b5bea))
                (findViewCached(R.id.tv_host_hand_up) as TextView?)
                    ?.setTextColor(resources.getColor(R.color.white))
            }
            2 -> {
                (findViewCached(R.id.tv_host_inroom) as TextView?)
                    ?.setBackgroundResource(R.drawable.meeting_shape_meeting_host_left)
                (findViewCached(R.id.tv_host_no_mute) as TextView?)?.setBackgroundResource(
                    if (isHost) R.drawable.meeting_shape_meeting_host_middle_selected
                    else R.drawable.meeting_shape_meeting_host_right_selected
                )
                (findViewCached(R.id.tv_host_hand_up) as TextView?)
                    ?.setBackgroundResource(R.drawable.meeting_shape_meeting_host_right)
                (findViewCached(R.id.tv_host_inroom) as TextView?)
                    ?.setTextColor(resources.getColor(R.color.color_3b5bea))
                (findViewCached(R.id.tv_host_no_mute) as TextView?)
                    ?.setTextColor(resources.getColor(R.color.white))
                (findViewCached(R.id.tv_host_hand_up) as TextView?)
                    ?.setTextColor(resources.getColor(R.color.color_3b5bea))
            }
            else -> {
                (findViewCached(R.id.tv_host_inroom) as TextView?)
                    ?.setBackgroundResource(R.drawable.meeting_shape_meeting_host_left_selected)
                (findViewCached(R.id.tv_host_no_mute) as TextView?)?.setBackgroundResource(
                    if (isHost) R.drawable.meeting_shape_meeting_host_middle
                    else R.drawable.meeting_shape_meeting_host_right
                )
                (findViewCached(R.id.tv_host_hand_up) as TextView?)
                    ?.setBackgroundResource(R.drawable.meeting_shape_meeting_host_right)
                (findViewCached(R.id.tv_host_inroom) as TextView?)
                    ?.setTextColor(resources.getColor(R.color.white))
                (findViewCached(R.id.tv_host_no_mute) as TextView?)
                    ?.setTextColor(resources.getColor(R.color.color_3b5bea))
                (findViewCached(R.id.tv_host_hand_up) as TextView?)
                    ?.setTextColor(resources.getColor(R.color.color_3b5bea))
            }
        }
    }

    /**
     * Posts to the UI thread so presenter callbacks can call it from any thread. If the fragment
     * has no activity, nothing happens. All rows are removed and reinflated, one per participant,
     * on every call.
     */
    fun addInRoom() {
        activity?.runOnUiThread {
            updateParticipants()
            updateTabStyle(1)
            (findViewCached(R.id.ll_member_contanir) as LinearLayout?)?.removeAllViews()
            allParticipants.forEach { model ->
                val itemView = View.inflate(requireContext(), R.layout.item_meet_host, null)
                val tvNickname = itemView.findViewById<TextView>(R.id.tv_nickname)
                val tvHost = itemView.findViewById<TextView>(R.id.tv_host)
                val tvAccount = itemView.findViewById<TextView>(R.id.tv_accout)
                val ivMore = itemView.findViewById<ImageView>(R.id.iv_item_more)
                val ivMute = itemView.findViewById<ImageView>(R.id.iv_mute)
                val ivAvatar = itemView.findViewById<CircleTextImageView>(R.id.iv_avater)
                val ivSharing = itemView.findViewById<TextView>(R.id.tv_sharing)
                val ivMuteSound = itemView.findViewById<ImageView>(R.id.iv_sound)
                val tvSpeech = itemView.findViewById<TextView>(R.id.tv_speech)
                AvatarLoader.load(requireContext(), ivAvatar, model.username)
                // The sharing tag shows only on the row whose account matches the sharingAccount
                // found in this refresh.
                ivSharing.visibility = if (model.account == sharingAccount) View.VISIBLE else View.GONE
                if (model.audioInStatus) {
                    ivMute.setImageResource(R.drawable.icon_state_no_mute)
                } else {
                    ivMute.setImageResource(R.drawable.icon_state_mute)
                }
                tvNickname.text = model.username
                // Text is appended to a freshly inflated view. A HOST-role row gets "(host)", or
                // "(host,me)" when the viewer is host. Otherwise the viewer's own row gets "(me)".
                if (model.role == SudiRoomRole.HOST) {
                    tvHost.append("(")
                    tvHost.append(resources.getString(R.string.str_host))
                    if (isHost) {
                        tvHost.append(",")
                        tvHost.append(resources.getString(R.string.str_me))
                    }
                    tvHost.append(")")
                } else if (model.account == loginAccount) {
                    tvHost.append("(")
                    tvHost.append(resources.getString(R.string.str_me))
                    tvHost.append(")")
                }
                tvAccount.text = model.account
                // The sound icon is shown when the participant's audio-out is off and hidden while
                // it is on.
                ivMuteSound.visibility = if (model.audioOutStatus) View.GONE else View.VISIBLE
                tvSpeech.visibility = if (model.speakStatus) View.VISIBLE else View.GONE
                // The overflow menu appears only for a host, and never on the host's own row.
                ivMore.visibility =
                    if (isHost && model.account != loginAccount) View.VISIBLE else View.GONE
                ivMore.setOnClickListener(SafeClickListener {
                    showItemMenu(ivMore, model)
                })
                // A host can toggle anyone's microphone. Others can toggle only a row whose
                // account matches the login account, which is read from prefs at click time.
                ivMute.setOnClickListener(SafeClickListener {
                    val isHost = isHost
                    if (isHost || !isHost && model.account == PrefsHelper.getString("login_account", "")) {
                        (presenter as MeetHostPresenter?)?.switchMicrophone(model)
                    }
                })
                // Host only. Sends this one account with the negated audioOutStatus captured when
                // the row was built. The flag stays as it was until the next rebuild.
                ivMuteSound.setOnClickListener {
                    if (isHost) {
                        val accounts = ArrayList<String>()
                        accounts.add(model.account)
                        (presenter as MeetHostPresenter?)?.muteAccounts(
                            accounts.toTypedArray(),
                            !model.audioOutStatus
                        )
                    }
                }
                (findViewCached(R.id.ll_member_contanir) as LinearLayout?)?.addView(itemView)
            }
        }
    }

    /**
     * Builds the same row layout and row actions as addInRoom, but over unmutedParticipants and
     * under the not-muted tab style.
     */
    fun addNoMute() {
        activity?.runOnUiThread {
            updateParticipants()
            updateTabStyle(2)
            (findViewCached(R.id.ll_member_contanir) as LinearLayout?)?.removeAllViews()
            unmutedParticipants.forEach { model ->
                val itemView = View.inflate(requireContext(), R.layout.item_meet_host, null)
                val tvNickname = itemView.findViewById<TextView>(R.id.tv_nickname)
                val tvHost = itemView.findViewById<TextView>(R.id.tv_host)
                val tvAccount = itemView.findViewById<TextView>(R.id.tv_accout)
                val ivMore = itemView.findViewById<ImageView>(R.id.iv_item_more)
                val ivMute = itemView.findViewById<ImageView>(R.id.iv_mute)
                val ivAvatar = itemView.findViewById<CircleTextImageView>(R.id.iv_avater)
                val ivSharing = itemView.findViewById<TextView>(R.id.tv_sharing)
                val ivMuteSound = itemView.findViewById<ImageView>(R.id.iv_sound)
                val tvSpeech = itemView.findViewById<TextView>(R.id.tv_speech)
                AvatarLoader.load(requireContext(), ivAvatar, model.username)
                ivSharing.visibility = if (model.account == sharingAccount) View.VISIBLE else View.GONE
                if (model.audioInStatus) {
                    ivMute.setImageResource(R.drawable.icon_state_no_mute)
                } else {
                    ivMute.setImageResource(R.drawable.icon_state_mute)
                }
                tvNickname.text = model.username
                if (model.role == SudiRoomRole.HOST) {
                    tvHost.append("(")
                    tvHost.append(resources.getString(R.string.str_host))
                    if (isHost) {
                        tvHost.append(",")
                        tvHost.append(resources.getString(R.string.str_me))
                    }
                    tvHost.append(")")
                } else if (model.account == loginAccount) {
                    tvHost.append("(")
                    tvHost.append(resources.getString(R.string.str_me))
                    tvHost.append(")")
                }
                tvAccount.text = model.account
                ivMuteSound.visibility = if (model.audioOutStatus) View.GONE else View.VISIBLE
                tvSpeech.visibility = if (model.speakStatus) View.VISIBLE else View.GONE
                ivMore.visibility =
                    if (isHost && model.account != loginAccount) View.VISIBLE else View.GONE
                ivMore.setOnClickListener(SafeClickListener {
                    showItemMenu(ivMore, model)
                })
                ivMute.setOnClickListener(SafeClickListener {
                    val isHost = isHost
                    if (isHost || !isHost && model.account == PrefsHelper.getString("login_account", "")) {
                        (presenter as MeetHostPresenter?)?.switchMicrophone(model)
                    }
                })
                ivMuteSound.setOnClickListener {
                    if (isHost) {
                        val accounts = ArrayList<String>()
                        accounts.add(model.account)
                        (presenter as MeetHostPresenter?)?.muteAccounts(
                            accounts.toTypedArray(),
                            !model.audioOutStatus
                        )
                    }
                }
                (findViewCached(R.id.ll_member_contanir) as LinearLayout?)?.addView(itemView)
            }
        }
    }

    /**
     * Rebuilds the selected tab. Values other than 2 or 3 fall back to the in-room list.
     */
    override fun showTabList() {
        when (tabMode) {
            3 -> addHandup()
            2 -> addNoMute()
            else -> {
                addInRoom()
            }
        }
    }

    /**
     * Only tabs 1 and 2 are rebuilt here. Any other tabMode leaves the current list as it is.
     */
    override fun restoreTabList() {
        when (tabMode) {
            2 -> addNoMute()
            1 -> addInRoom()
            else -> {
            }
        }
    }

    /**
     * Hands-up list. Uses a separate row layout and shows a placeholder instead of rows when
     * nobody is speaking or raising a hand.
     */
    private fun addHandup() {
        activity?.runOnUiThread {
            updateParticipants()
            updateTabStyle(3)
            (findViewCached(R.id.ll_member_contanir) as LinearLayout?)?.removeAllViews()
            if (handUpParticipants.isEmpty()) {
                (findViewCached(R.id.ll_member_contanir) as LinearLayout?)?.addView(
                    LayoutInflater.from(activity).inflate(R.layout.layout_meeting_host_no_handup, null)
                )
                // Returns after adding the placeholder, so no participant rows are added beneath
                // it.
                return@runOnUiThread
            }
            handUpParticipants.forEach { participant ->
                val itemView = View.inflate(requireContext(), R.layout.layout_item_meeting_host_handup, null)
                val tvNickname = itemView.findViewById<TextView>(R.id.tv_nickname)
                val tvAccount = itemView.findViewById<TextView>(R.id.tv_accout)
                val ivHandUp = itemView.findViewById<ImageView>(R.id.iv_handup)
                val ivAvatar = itemView.findViewById<CircleTextImageView>(R.id.iv_avater)
                val speechTag = itemView.findViewById<TextView>(R.id.tv_speech)
                AvatarLoader.load(requireContext(), ivAvatar, participant.username)
                tvNickname.text = participant.username
                tvAccount.text = participant.account
                speechTag.visibility = if (participant.speakStatus) View.VISIBLE else View.GONE
                // A speaking participant gets the close icon, and a participant with only a raised
                // hand gets the plain icon. This matches the branch taken on click.
                ivHandUp.setImageDrawable(
                    if (participant.speakStatus) resources.getDrawable(R.drawable.meeting_icon_list_handup_close)
                    else resources.getDrawable(R.drawable.meeting_icon_list_handup)
                )
                ivHandUp.setOnClickListener {
                    // Clicking a speaker asks for confirmation, then calls setSpeakStatus with
                    // false for that account. The hand-up menu is not shown in this case.
                    if (participant.speakStatus) {
                        DialogUtils.showConfirmDialog(
                            activity,
                            resources.getString(R.string.meeting_str_sure_end_speak),
                            resources.getString(R.string.str_cancel),
                            null,
                            resources.getString(R.string.str_sure),
                            View.OnClickListener {
                                (presenter as MeetHostPresenter?)?.setSpeakStatus(participant.account, false)
                            }
                        )
                        return@setOnClickListener
                    }
                    // For a raised hand, a HandUpMenuPopup offers two callbacks: put the hand
                    // down, or allow the participant to speak.
                    val popup = HandUpMenuPopup(activity, participant)
                    popup.onPutDownHand = {
                        (presenter as MeetHostPresenter?)?.let {
                            val account = participant.account
                            it.view?.showLoading()
                            it.putDownHand(account)
                        }
                    }
                    // hasSpeaker comes from the last refresh. If someone already speaks,
                    // ReplaceSpeakerConfirm handles the confirmed replacement. Otherwise speech is
                    // granted directly.
                    popup.onAllowSpeak = {
                        val account = participant.account
                        if (hasSpeaker) {
                            DialogUtils.showConfirmDialog(
                                activity,
                                resources.getString(R.string.meeting_str_has_speaker),
                                resources.getString(R.string.str_cancel),
                                null,
                                resources.getString(R.string.meeting_str_replace),
                                ReplaceSpeakerConfirm(this@MeetHostFragment, account)
                            )
                        } else {
                            (presenter as MeetHostPresenter?)?.setSpeakStatus(account, true)
                        }
                    }
                    popup.show(ivHandUp)
                    // Marks the popup as not showing when it is dismissed.
                    popup.setOnDismissListener {
                        popup.setShowing(false)
                    }
                }
                (findViewCached(R.id.ll_member_contanir) as LinearLayout?)?.addView(itemView)
            }
        }
    }

    /**
     * Returns null before the view exists or after it is destroyed. In that case nothing is
     * cached, so a later call with a live view still finds the id.
     */
    private fun findViewCached(i: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cached = viewCache!![i]
        if (cached == null) {
            val root = view ?: return null
            cached = root.findViewById(i)
            viewCache!![i] = cached
        }
        return cached
    }

    /**
     * The cached views belong to the destroyed hierarchy. Clearing the cache makes lookups search
     * the next view instead.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

    /**
     * The fragment's presenter is always a MeetHostPresenter, which is why the casts elsewhere use
     * that type.
     */
    override fun createPresenter(): BasePresenter = MeetHostPresenter()

    override fun initData() {
        // The cast is non-null, so the fragment must be given a String "room_id" or initData
        // throws.
        roomId = arguments?.get("room_id") as String
        // The activity type expected depends on role. hostActivity becomes null if the activity is
        // of the other type.
        hostActivity = if (isHost)
            activity as? MeetingRoomModeActivity else
            activity as? MeetingAsParticipantActivity
        // The mute-all state lives in the activity's presenter, not in this fragment's presenter.
        // It is null when the activity or its presenter is not the expected type.
        val basePresenter: MuteStatePresenter? = if (isHost)
            (hostActivity as? MeetingRoomModeActivity)?.presenter as MeetingRoomModePresenter?
        else
            (hostActivity as? MeetingAsParticipantActivity)?.presenter as MeetingRoomAsPartPresenter?
        findViewCached(R.id.iv_host_more)!!.setOnClickListener(SafeClickListener {
            // The popup is rebuilt on every click, with isMuteAll read at that moment. If
            // basePresenter is null, memberPopup becomes null and nothing is shown.
            memberPopup = basePresenter?.let {
                val mute = it.isMuteAll()
                MemberMenuPopup(
                    requireContext(),
                    selfParticipant,
                    isHost,
                    mute,
                    object : MemberMenuPopup.Callback {
                        override fun onCancel() = Unit

                        // Flips the stored mute-all state, then calls muteAccounts with an empty
                        // account array and the new value. For example, isMuteAll false leads to
                        // setMuteAll(true) and muteAccounts([], true).
                        override fun onMuteAll() {
                            val accounts = ArrayList<String>()
                            val muteAll = it.isMuteAll()
                            it.setMuteAll(!muteAll)
                            (presenter as MeetHostPresenter?)?.muteAccounts(
                                accounts.toTypedArray(),
                                !muteAll
                            )
                        }

                        // Opens the sort screen by route, then hides the host's constraint_host
                        // panel on the UI thread.
                        override fun onSortMembers() {
                            RouterUtils.navigate("/meet/meetmembersortactivity")
                            activity?.runOnUiThread {
                                hostActivity?.findViewById<ConstraintLayout>(R.id.constraint_host)?.visibility =
                                    View.GONE
                            }
                        }
                    }
                )
            }
            // The x offset is minus half the popup width. For example, a width of 300 shifts the
            // dropdown 150 pixels left of the anchor.
            memberPopup?.showAsDropDown(
                findViewCached(R.id.iv_host_more),
                -(memberPopup?.popupWidth?.div(2) ?: throw NullPointerException()),
                0
            )
            // Dismissing the member popup lowers the host panel flag that the next line raises.
            memberPopup?.setOnDismissListener {
                (activity as MeetingRoomModeActivity).setHostPanelVisible(false)
            }
            (activity as MeetingRoomModeActivity).setHostPanelVisible(true)
        })

        (presenter as MeetHostPresenter?)?.let { presenter ->
            val context = presenter.view?.getContext() as AppCompatActivity
            // These observers are bound to the fragment view's lifecycle. They stop when the
            // fragment view is destroyed.
            LiveDataBus.get().with(SudiEventCallBack::class.java)
                .onRoomStreamUpdate()
                .observe(viewLifecycleOwner, RoomStreamConsumer(presenter))
            // Each event stream has its own consumer, and each consumer is given the same
            // MeetHostPresenter.
            LiveDataBus.get().with(SudiEventCallBack::class.java)
                .onParticipantStateUpdate()
                .observe(viewLifecycleOwner, ParticipantStateConsumer(presenter))
            LiveDataBus.get().with(SudiEventCallBack::class.java)
                .onSpeakerStateUpdate()
                .observe(viewLifecycleOwner, SpeakerStateConsumer(presenter))
            LiveDataBus.get().with(SudiEventCallBack::class.java)
                .onMicrophoneStateUpdate()
                .observe(viewLifecycleOwner, MicStateConsumer(presenter))
        }
        (presenter as MeetHostPresenter?)?.isShowApplyHost() // 申请上台
        // A host starts on the not-muted tab and others start on the in-room tab. tabMode is not
        // changed here.
        if (isHost) addNoMute() else addInRoom()
        // A host sees the mute, unmute, hands-up and more controls, and the apply button is
        // hidden. For non-hosts those controls are hidden, and tv_apply's visibility is left as
        // the layout sets it.
        if (isHost) {
            findViewCached(R.id.tv_host_mute_all)?.visibility = View.VISIBLE
            findViewCached(R.id.tv_host_unmute_all)!!.visibility = View.VISIBLE
            findViewCached(R.id.tv_host_hand_up)!!.visibility = View.VISIBLE
            findViewCached(R.id.iv_host_more)!!.visibility = View.VISIBLE
            findViewCached(R.id.tv_apply)!!.visibility = View.GONE
        } else {
            findViewCached(R.id.iv_host_more)!!.visibility = View.GONE
            findViewCached(R.id.tv_host_mute_all)?.visibility = View.GONE
            findViewCached(R.id.tv_host_unmute_all)!!.visibility = View.GONE
            findViewCached(R.id.tv_host_hand_up)!!.visibility = View.GONE
        }
    }


    override fun getLayoutId() = R.layout.fragment_meethost
}
