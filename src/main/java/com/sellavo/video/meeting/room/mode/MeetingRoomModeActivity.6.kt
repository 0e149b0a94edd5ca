/*
 * Drives a meeting-room screen: it receives stream lists, quality reports, participant and
 * capacity events, join requests and new video items through the view and callback interfaces it
 * implements, and turns them into UI changes. Stream quality data flows into a shared
 * ShareStreamAdapter and a signal-strength icon. Video items go into a paged layout and are bound
 * to the presenter for preview or playback. The network-state popup and the adapter can each be
 * created first, so whichever appears second wires itself to the other. Many callbacks hop to the
 * UI thread with runOnUiThread before touching views.
 */
package com.sellavo.video.meeting.room.mode

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.sellavo.video.meeting.room.MeetingRoomModeMorePop
import com.sellavo.video.meeting.room.NetStatePop
import com.sellavo.video.meeting.room.contract.MeetingRoomModeView
import com.sellavo.video.meeting.room.callback.VideoClickCallback
import com.sellavo.video.meeting.room.stream.PlayerInfo
import com.sellavo.video.meeting.room.stream.ShareStreamAdapter
import com.sellavo.video.meeting.room.listener.MeetingCallback
import com.sellavo.video.meeting.room.apply.RefreshTimerTask
import com.sellavo.video.base.util.ErrorHandler
import com.sellavo.video.base.util.StatusBarUtils
import com.alvovik.rtcengine.manager.MeetingManager
import com.alvovik.rtcengine.render.CanvasInfo
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.base.BasePopup
import com.sellavo.video.base.eventmsg.room.webrtc.RoomApplyMessgae
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.base.util.AppLogger
import com.sellavo.video.base.util.NetWorkUtil
import com.sellavo.video.meeting.R
import com.sellavo.video.meeting.enum_.SpeakState
import com.sellavo.video.meeting.room.apply.ApplyShowView
import com.sellavo.video.meeting.room.modeview.VideoItemModeView
import com.sellavo.video.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiStreamQualityLevel
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.entity.SudiParticipant
import com.alvovik.rtcengine.entity.SudiStream
import java.util.Timer
import kotlin.jvm.JvmField

@Route(
    path = "/meet/meetingroommodeactivity"
)
class MeetingRoomModeActivity : BaseActivity<MeetingRoomModePresenter?>(),
    MeetingRoomModeView, VideoClickCallback ,n.a.a.a,MeetingCallback {
    //房间号
    @Autowired(name = "room_id")
    @JvmField
    var roomId: String? = null
    /**
     * Compared against participant accounts in several callbacks, so it must be assigned before
     * any of them fire; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var selfAccount:String
    /**
     * Built once in showStreamList and then reused; showNetAndStreamStatePop attaches it to the
     * popup's list if the popup is created after it.
     */
    var adapter: ShareStreamAdapter? = null

    //更多menu
    var morePopup: BasePopup? = null
    /**
     * Set to the same object as meetingHelper when the network popup is first built, and this
     * reference is what actually gets shown.
     */
    var morePopup2: BasePopup? = null
    var meetingHelper: NetStatePop? = null
    /**
     * While true, addVideoItem skips rebuilding the normal video grid after adding an item.
     */
    var isHeadsetPlugged: Boolean = false

    /**
     * Holds the local participant's MAIN-stream tile, set in both branches of addVideoItem.
     */
    var mainVideoView: VideoItemModeView? = null


    /**
     * Starts true, so the local preview is mirrored unless something clears this flag before
     * addVideoItem runs.
     */
    var isMirrored: Boolean = true

    /**
     * handler2 and delayedRunnable are used by showNetAndStreamStatePop without checks, so both
     * must be initialised before that popup is opened.
     */
    lateinit var connectionListener: ConnectionListener
    lateinit var handler2: MeetingRoomDelayHandler
    lateinit var delayedRunnable: Runnable

    /**
     * Bucketed in updateNetIntensity: 1..50 gives 4, 51..100 gives 3, 101..200 gives 2, 201..400
     * gives 1, above 400 gives 0, and zero or below gives -1.
     */
    var lastRoomTime: Long = 0

    /**
     * Flattens the map in insertion order; the first call creates the adapter, and later calls
     * push the new list into the existing one.
     */
    override fun showStreamList(listOfPlayerInfo: LinkedHashMap<String, PlayerInfo>, publishStreamQualityLevel: SudiStreamQualityLevel, hostAccountStreamId: String, nickname: String?) {
        val list: List<PlayerInfo> = listOfPlayerInfo.values.toList()

        // If the popup does not exist yet, the adapter is only created here and is attached later
        // when the popup is built.
        if(adapter == null){
            adapter = ShareStreamAdapter(this,list,hostAccountStreamId,nickname)
            if (meetingHelper != null) {
                meetingHelper!!.recyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            }
            if(meetingHelper != null){
                meetingHelper!!.recyclerView?.adapter = adapter
            }
        }else{
            // Passes an empty nickname instead of null, plus a width scaled by 370/667 of the
            // screen width; for example, 1334 px gives 740.
            adapter!!.updateData(list,hostAccountStreamId, nickname ?: "",StatusBarUtils.getScreenWidth()*370/667)
        }
    }

    /**
     * Chooses the signal icon from three inputs: the worst state seen across pulled streams and
     * the local push, the count of excellent pulls, and the lastRoomTime bucket. A final check
     * then forces the empty icon when the device reports no network.
     */
    override fun updateNetIntensity(sudiStream: SudiStream, pushMyVideoStreamQuality: SudiStreamQualityLevel, pushShareStreamQuality: SudiStreamQualityLevel, mapQualityInfo: LinkedHashMap<String, PlayerInfo>) {
        val list: List<PlayerInfo> = mapQualityInfo.values.toList()
        //需要拉取的流的数量
        val size = list.size

        //拉流或推流的网络状态: 1 网络差, 0 网络断开, 3 其他
        var badCount = 3

        //需要拉取的流中,网络为优秀的流的数量
        var goodCount = 0

        // A later stream can overwrite an earlier verdict. With streams [BAD, DIE] and push GOOD,
        // badCount becomes 1 and then 0, so the "disconnected" icon wins. If the push quality is
        // BAD, every iteration sets 1.
        list.forEach {
            val quality = it.qualityInfo.pullNetLevel
            if (
                quality == SudiStreamQualityLevel.BAD
                || pushMyVideoStreamQuality == SudiStreamQualityLevel.BAD
            ) {
                //只要我拉流或者我推流的网络有一个差,就显示网络较差
                badCount = 1
            } else if (
                quality == SudiStreamQualityLevel.DIE
                || pushMyVideoStreamQuality == SudiStreamQualityLevel.DIE
            ) {
                //只要有一个网络断开了,我推流或者我拉流,就显示网络不可用
                badCount = 0
            } else if (quality == SudiStreamQualityLevel.EXCELLENT) {
                //拉流为优秀
                goodCount++
            } else if (quality == SudiStreamQualityLevel.GOOD) {
                //拉流为良好
            } else if (quality == SudiStreamQualityLevel.MEDIUM) {
                //拉流为一般
            }
        }

        // For example, lastRoomTime 120 falls in the 101..200 range and yields 2. A value of -1
        // matches none of the icon branches below, so the icon keeps its previous image unless the
        // no-network check replaces it.
        val netWorkStatus = if(lastRoomTime > 0 && lastRoomTime <= 50){
            4
        }else if(lastRoomTime > 50 && lastRoomTime <= 100){
            3
        }else if(lastRoomTime > 100 && lastRoomTime <= 200){
            2
        }else if(lastRoomTime > 200 && lastRoomTime <= 400){
            1
        }else{
            if(lastRoomTime <= 400){
                -1
            }else{
                0
            }
        }

        // An empty list also passes this test, because both goodCount and size are 0. With an
        // excellent push, the icon then depends only on netWorkStatus.
        if (pushMyVideoStreamQuality == SudiStreamQualityLevel.EXCELLENT && goodCount == size) {
            //推流优秀,并且拉流都是优秀
            if(netWorkStatus == 4){
                //信号满格
                findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_five)
            }else if(netWorkStatus == 3){
                //信号较大
                findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_four)
            }else if(netWorkStatus == 2){
                //信号一般
                findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_three)
            }else if(netWorkStatus == 1){
                //信号较小
                findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_two)
            }else if(netWorkStatus == 0){
                //信号无
                findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_one)
            }
        } else if (badCount == 1) {
            //拉流或推流网络差
            if(netWorkStatus == 4){
                //信号满格
                findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_two)
            }else if(netWorkStatus == 3){
                //信号较大
                findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_two)
            }else if(netWorkStatus == 2){
                //信号一般
                findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_two)
            }else if(netWorkStatus == 1){
                //信号较小
                findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_two)
            }else if(netWorkStatus == 0){
                //信号无
                findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_one)
            }
        } else if (badCount == 0) {
            //拉流或推流断开
            findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_one)
        } else {
            //拉流一般或良好
            val minQuality = Math.min(pushMyVideoStreamQuality.ordinal, pushShareStreamQuality.ordinal)
            // Takes the lower ordinal of the camera and share push qualities. Ordinals 0, 1 and 2
            // map back to EXCELLENT, GOOD and MEDIUM; any other ordinal stays an Int and matches
            // no branch below, so the icon is left as is.
            val level = when (minQuality) {
                0 -> SudiStreamQualityLevel.EXCELLENT  //优秀
                1 -> SudiStreamQualityLevel.GOOD    //良好
                2 -> SudiStreamQualityLevel.MEDIUM    //一般
                else -> minQuality
            }
            when (level) {
                // In this branch the EXCELLENT push caps the icon at four bars even when
                // netWorkStatus is 4.
                SudiStreamQualityLevel.EXCELLENT -> {
                    //推流优秀
                    if(netWorkStatus == 4){
                        //信号满格
                        findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_four)
                    }else if(netWorkStatus == 3){
                        //信号较大
                        findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_four)
                    }else if(netWorkStatus == 2){
                        //信号一般
                        findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_three)
                    }else if(netWorkStatus == 1){
                        //信号较小
                        findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_two)
                    }else if(netWorkStatus == 0){
                        //信号无
                        findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_one)
                    }
                }
                // GOOD and MEDIUM pushes give identical icons: three bars for buckets 4 to 2, two
                // for 1, and one for 0.
                SudiStreamQualityLevel.GOOD -> {
                    if(netWorkStatus == 4){
                        //信号满格
                        findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_three)
                    }else if(netWorkStatus == 3){
                        //信号较大
                        findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_three)
                    }else if(netWorkStatus == 2){
                        //信号一般
                        findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_three)
                    }else if(netWorkStatus == 1){
                        //信号较小
                        findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_two)
                    }else if(netWorkStatus == 0){
                        //信号无
                        findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_one)
                    }
                }
                SudiStreamQualityLevel.MEDIUM -> {
                    if(netWorkStatus == 4){
                        //信号满格
                        findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_three)
                    }else if(netWorkStatus == 3){
                        //信号较大
                        findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_three)
                    }else if(netWorkStatus == 2){
                        //信号一般
                        findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_three)
                    }else if(netWorkStatus == 1){
                        //信号较小
                        findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_two)
                    }else if(netWorkStatus == 0){
                        //信号无
                        findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_one)
                    }
                }
                else -> {
                }
            }
        }
        // Runs after every branch above, so a "no network" type name from NetWorkUtil overrides
        // any icon chosen earlier.
        if (NetWorkUtil.getNetWorkTypeName(
                NetWorkUtil.getNetWorkType(
                    this
                )
            ) == "无网络"
        ) {
            findViewById<ImageView>(R.id.net_intensity).setImageResource(R.drawable.meeting_icon_wifi_zero)
        }


        // Only the rostrum tile whose stream id matches the reported stream gets the level, and
        // that level is the local push quality, not the pull quality.
        findViewById<VideoPagerModeLayout>(R.id.test_layout)
            .findRostrumVideo(sudiStream.streamId)?.setPullStreamQualityLevel(pushMyVideoStreamQuality)
    }
    /**
     * Permission-denied callback from the n.a.a.a interface; it only shows a toast, and nothing is
     * retried.
     */
    override fun a(requestCode: Int, perms: List<String>) {
        ErrorHandler.showToast(
            this, resources.getString(
                R.string.str_on_permissions_denied
            )
        )
    }

    /**
     * Only updates for the local account close the more-menu's open state. The hard cast throws if
     * morePopup holds a popup of another type.
     */
    override fun onParticipantUpdated(participant: SudiParticipant) {
        if (participant.account == selfAccount) {
            if (morePopup != null) {
                val morePop = morePopup as MeetingRoomModeMorePop
                morePop.isOpen = false
                morePop.updateOpenState(false)
            }
        }
    }

    companion object {
        /**
         * Opens the network and stream-state popup, creating it lazily on first use. On every call
         * it refreshes the network label, shows the popup, restarts the delayed runnable and asks
         * the engine for fresh stats.
         */
        @JvmStatic
        fun showNetAndStreamStatePop(mActivity: MeetingRoomModeActivity, view: View) {

            // The width is a fixed 400 dp and the height is the full screen height.
            val popPropW: Int = StatusBarUtils.dp2px(
                400f
            )
            val popPropH: Int = StatusBarUtils.getScreenHeight()

            if (mActivity.meetingHelper == null) {
                mActivity.meetingHelper = NetStatePop(mActivity)
                mActivity.meetingHelper!!.width = popPropW
                mActivity.meetingHelper!!.height = popPropH
                // Clears the "net popup showing" flag when the user dismisses the popup, mirroring
                // the true set further down.
                mActivity.meetingHelper!!.dismissCallback = {
                    mActivity.setNetPopupShowing(false)
                }
                // create() runs before recyclerView is touched, so the list view exists when the
                // adapter is attached.
                mActivity.meetingHelper?.create()
                if (mActivity.adapter != null) {
                    mActivity.meetingHelper!!.recyclerView?.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
                    mActivity.meetingHelper!!.recyclerView?.adapter = mActivity.adapter
                }
                // From here on morePopup2 and meetingHelper point to the same popup.
                mActivity.morePopup2 = mActivity.meetingHelper
            }
            if (mActivity.meetingHelper != null) {
                mActivity.meetingHelper!!.netStateText?.text =
                    NetWorkUtil.getNetWorkTypeName(NetWorkUtil.getNetWorkType(mActivity))
            }

            if (mActivity.morePopup2 != null) {
                mActivity.morePopup2!!.showAt(view, 0, 0)
            }
            // Removing before posting leaves at most one pending copy of the runnable, however
            // often the popup is opened.
            mActivity.handler2.removeCallbacks(mActivity.delayedRunnable)
            mActivity.handler2.post(mActivity.delayedRunnable)
            mActivity.setNetPopupShowing(true)
            // Stats are requested on the engine helper's executor rather than the calling thread,
            // and only while a presenter exists.
            if (mActivity.presenter != null) {
                val helper = MeetingManager.instance.helper
                if (helper != null) {
                    helper.executor.execute { helper.requestStats(2) }
                }
            }
        }

    }

    /**
     * Reacts to room capacity. A maxed room reports recording status SUCCESS and resets the speak
     * state in the menu. A connect value of 1 warns that the room is nearly full, and 2 reports it
     * full and stops recording.
     */
    override fun onRoomCapacityStatus(isMaxPeople: Boolean, connect: Int) {

        if (isMaxPeople) {
            // Reports the SUCCESS code directly; this call does not go through the presenter.
            this.onRecordingStatus(SudiErrorCode.SUCCESS.value())

            if (morePopup != null) {
                (morePopup as? MeetingRoomModeMorePop)?.refreshSpeakState(false)
            }
        }

        if (connect == 1) {
            ErrorHandler.showToast(resources.getString(R.string.str_capacity_will_be_full_tips))
        } else if (connect == 2) {
            ErrorHandler.showToast(resources.getString(R.string.str_capacity_is_full_tips))

            if (roomId != null) {
                // Forwards whatever the presenter's stopRecording returns, which is null when
                // there is no presenter.
                onRecordingStatus(presenter?.stopRecording(roomId!!))
            }
            if (morePopup != null) {
                (morePopup as? MeetingRoomModeMorePop)?.refreshSpeakState(false)
            }
        }
    }

    /**
     * Forwards the new speak state to the more-menu if it exists, with the same hard cast as
     * onParticipantUpdated.
     */
    override fun onSpeakStateChanged(speakState: SpeakState) {
        morePopup?.apply {
            (this as MeetingRoomModeMorePop).updateSpeakState(this@MeetingRoomModeActivity, speakState)
        }
    }
    /**
     * Appends a join-request message to the on-screen list on the UI thread; null messages are
     * dropped.
     */
    override fun showApplyMessage(message: RoomApplyMessgae?) {
        runOnUiThread {
            if (message != null) {
                val applyShowView = findViewById<View>(R.id.apply_show_view) as ApplyShowView
                // Only one refresh timer is created per view. It fires immediately and then every
                // 500 ms with a RefreshTimerTask, and later messages reuse it.
                if (applyShowView.refreshTimer == null) {
                    val timer = Timer()
                    applyShowView.refreshTimer = timer
                    timer.schedule(RefreshTimerTask(applyShowView), 0, 500)
                }
                applyShowView.messages.add(message)
                applyShowView.refreshList()
            }
        }
    }

    /**
     * Permission-granted callback from the same interface; it goes straight into initRoom.
     */
    override fun b(requestCode: Int, perms: List<String>) {
        initRoom()
    }

    /**
     * Indexes 0..5 go to the normal grid and anything else to the rostrum. An item is built only
     * when no tile with its stream id exists yet. An existing tile is re-bound only when it is the
     * local MAIN stream.
     */
    override fun addVideoItem(videoItemInfo: VideoItemModeInfo, index: Int) {
        val streamId = videoItemInfo.participantInfo.streamId
        runOnUiThread {
            if (index < 0 || 5 < index) {
                addRostrumVideo(this)
            } else {
                // Stream ids serve as the duplicate key, so a second call for the same id does not
                // create a second tile.
                if (findViewById<VideoPagerModeLayout>(R.id.test_layout).findNormalVideo(streamId) == null) {
                    val videoItemModeView =
                        VideoItemModeView(this, videoItemInfo.participantInfo.streamId)
                    videoItemModeView.setData(videoItemInfo)
                    videoItemModeView.setVideoStatus(videoItemInfo.participantInfo.videoStatus)
                    videoItemModeView.setAudioEnable(videoItemInfo.participantInfo.audioInStatus)
                    videoItemModeView.setTransitionName(videoItemInfo.participantInfo.streamId)
                    // Voice status is set from the participant first. For a participant not in
                    // voice mode, it is then replaced by the presenter's isInitialized value.
                    videoItemModeView.setVoiceStatus(videoItemInfo.participantInfo.isVoiceMode)
                    //参会者未处于语音模式时,使用presenter中的状态
                    if (!videoItemInfo.participantInfo.isVoiceMode) {
                        presenter?.apply {
                            videoItemModeView.setVoiceStatus(this.isInitialized)
                        }
                    }
                    // Remote tiles with video on start in a loading state until playback begins;
                    // the local tile and video-off tiles do not.
                    if (videoItemInfo.participantInfo.account != selfAccount && videoItemInfo.participantInfo.videoStatus) {
                        videoItemModeView.switchToLoading()
                    }
                    AppLogger.getInstance().log(" VideoNormalModeLayout createItemView 主席台 index：$index  videoItemInfo:$videoItemInfo", AppLogger.LogLevel.DEBUG)
                    // The grid holds at most six items. With six already present, the new view is
                    // still configured and bound to a stream but not added.
                    if ((findViewById<VideoPagerModeLayout>(R.id.test_layout).normalVideos?.size ?: 0) < 6) {
                        findViewById<VideoPagerModeLayout>(R.id.test_layout).normalLayout?.apply {
                            this.items.add(videoItemModeView)
                            AppLogger.getInstance().log(" VideoNormalModeLayout addVideo ${this.items.size}", AppLogger.LogLevel.DEBUG)
                        }
                    }

                    if (!isHeadsetPlugged) {
                        findViewById<VideoPagerModeLayout>(R.id.test_layout).rebuildNormalVideos()
                    }

                    if (videoItemModeView.videoItemInfo != null &&
                        videoItemModeView.videoItemInfo!!.participantInfo != null &&
                        videoItemModeView.videoItemInfo!!.participantInfo.account == selfAccount
                    ) {
                        //主播自己的画面; 镜像, 预览
                        if (videoItemModeView.videoItemInfo != null &&
                            videoItemModeView.videoItemInfo!!.participantInfo != null &&
                            videoItemModeView.videoItemInfo!!.participantInfo.streamType
                            == SudiStreamType.MAIN
                        ) {
                            // Only the local MAIN stream becomes mainVideoView and gets the
                            // preview; a local non-MAIN stream falls through without binding.
                            mainVideoView = videoItemModeView
                            // 本地画面镜像
                            if (isMirrored) {
                                videoItemModeView.videoTextureView.setMirror(true)
                            }
                            presenter?.apply {
                                this.loadParticipantStreams(CanvasInfo(videoItemModeView.videoTextureView))
                            }
                        }
                    } else {
                        //其他人, 播放流即可
                        presenter?.apply {
                            // Remote tiles pull both audio and video, passing the two true flags
                            // into the same canvas.
                            this.pullAudioVideoStream(CanvasInfo(videoItemModeView.videoTextureView), videoItemModeView.videoItemInfo?.participantInfo, true, true)
                        }
                    }
                } else {
                    // This check reads streamType from videoItemInfo, while the new-tile path
                    // reads it from participantInfo.
                    if (videoItemInfo.participantInfo.account == selfAccount && videoItemInfo.streamType == SudiStreamType.MAIN) {
                        // Re-points mainVideoView at the existing tile and re-runs mirroring and
                        // preview loading on its texture view.
                        mainVideoView = findViewById<VideoPagerModeLayout>(R.id.test_layout).findNormalVideo(streamId)
                        mainVideoView?.apply {
                            if (isMirrored) {
                                this.videoTextureView.setMirror(true)
                            }
                            val mainTextureView = this.videoTextureView
                            presenter?.apply {
                                this.loadParticipantStreams(
                                    CanvasInfo(mainTextureView)
                                )
                            }
                        }

                    }
                }
            }

        }
    }
}
