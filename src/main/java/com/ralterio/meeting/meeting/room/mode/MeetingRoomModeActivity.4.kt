package com.ralterio.meeting.meeting.room.mode

import android.animation.ObjectAnimator
import android.widget.TextView
import app.common.KeyValueStore
import app.meeting.roomitem.RoomEventSource
import app.meeting.roomitem.RoomVideoItem
import app.meeting.gesture.ItemMoveListener
import app.meeting.room.callbacks.MeetingRoomParticipantView
import meeting.room.view.RoomStateCallback
import app.rtc.RtcEngine
import app.alvovik.model.VideoViewHolder
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.entity.SudiOrgMemberInfo
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.modeview.VideoItemModeView
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.entity.SudiParticipant
import ext.ui.callback.LifecycleListener
import java.util.concurrent.CopyOnWriteArrayList

@Route(path = "/meet/meetingroommodeactivity")
class MeetingRoomModeActivity : BaseActivity<ModeContract.View, MeetingRoomModePresenter>(),
    MeetingRoomParticipantView,
    RoomStateCallback, LifecycleListener, ItemMoveListener {

    private var isHelpSharing: Boolean = false
    private var confId: Long = 0
    private val RequestCodeSetting = 106
    private var mainVideoView: VideoItemModeView? = null
    private var mCameraPermissionRequired: Boolean = false
    private var localMirror = false
    private var isScreenLocked: Boolean = false
    private var orgMembers: CopyOnWriteArrayList<SudiOrgMemberInfo>? = null
    private var marqueeAnimator: ObjectAnimator? = null
    private lateinit var activityTag: String

    private var myStreamId: Long = 0
    private val maxDisplayed = 0
    private var longBeautyId: Long = 0
    private var longMirror: Long = 0
    private lateinit var account: String
    override fun provideLayoutId() = R.layout.meeting_room_activity_mode

    override fun useLiveDataBus(): Boolean {
        return true
    }

    private fun updateInviteCallCount() {
        // Counts above 99 show as 99 with a plus sign, so 150 members shows "99+".
        if ((orgMembers?.size ?: 0) > 99) {
            findViewById<TextView>(R.id.tv_invite_call_list).text = getString(R.string.meeting_str_calling, 99, "+")
        } else {
            findViewById<TextView>(R.id.tv_invite_call_list).text =
                getString(R.string.meeting_str_calling, orgMembers?.size, "")
        }
    }

    private fun refreshRostrumVideos() {
        val videoItemInfo = presenter?.run {
            // When a share is active the rostrum shows the share stream; otherwise it shows the
            // first speaker, or the first item when nobody is speaking.
            if (isShareActive) {
                inRoomItems.firstOrNull {
                    it?.participantInfo?.streamType == SudiStreamType.SHARE
                }
            } else {
                inRoomItems.firstOrNull {
                    if (presenter?.isSomeoneSpeaking == true) {
                        it?.participantInfo?.speakStatus == true
                    } else {
                        AppLogger.getInstance().log("$className  演讲台添加大画面 1", AppLogger.LogLevel.DEBUG)
                        true
                    }
                }
            }
        }

        AppLogger.getInstance().log("$className  演讲台添加大画面 3 $videoItemInfo", AppLogger.LogLevel.DEBUG)
        videoItemInfo?.run {

            // Each old rostrum view is rebound through setStreamView before its texture view is
            // released and the list is cleared.
            findViewById<VideoPagerModeLayout>(R.id.test_layout).rostrumVideos?.forEach {
                RtcEngine.setStreamView(it.streamId, VideoViewHolder(it.videoTextureView))
                it.videoTextureView?.release()
            }

            findViewById<VideoPagerModeLayout>(R.id.test_layout).rostrumVideos?.clear()

            val view = VideoItemModeView(
                this@MeetingRoomModeActivity,
                this.participantInfo.streamId
            )
            view.setData(this)
            view.setVideoStatus(this.participantInfo.videoStatus)
            view.setAudioEnable(this.participantInfo.audioInStatus)
            // Voice status is shown only for other participants' tiles.
            if (participantInfo?.account != account) {
                view.setVoiceStatus(this.participantInfo.isVoiceMode)
            }
            findViewById<VideoPagerModeLayout>(R.id.test_layout).addRostrumVideo(view)
            findViewById<VideoPagerModeLayout>(R.id.test_layout).clearRostrumVideos()

            // The lock state applies only when the shared stream is the user's own.
            if (this.participantInfo?.streamType == SudiStreamType.SHARE && this.participantInfo.account == account) {
                findViewById<VideoPagerModeLayout>(R.id.test_layout).setLock(isScreenLocked)
                view.shareScreen(isScreenLocked)
            }

            // Every branch of this condition requires the item to belong to another account, so it
            // runs exactly when the rostrum item is not the user's own.
            if ((presenter?.isSomeoneSpeaking == true && this.participantInfo.account != account)
                || this.participantInfo.account != account || this.participantInfo?.streamType != SudiStreamType.MAIN && this.participantInfo.account != account
            ) {

                AppLogger.getInstance()
                    .log("$className  演讲台添加大画面 4 不是自己画面", AppLogger.LogLevel.DEBUG)
                val videoItemInfo = presenter?.run {
                    if (isHostSharing) {
                        inRoomItems.firstOrNull {
                            it?.participantInfo?.role == SudiRoomRole.HOST
                                    && it?.participantInfo?.streamType != SudiStreamType.SHARE
                        }
                    } else if (isShareActive && isSomeoneSpeaking) {
                        inRoomItems.firstOrNull {
                            it?.participantInfo?.speakStatus == true
                                    && it?.participantInfo?.streamType != SudiStreamType.SHARE
                        }
                    } else {
                        inRoomItems.firstOrNull {
                            (it.participantInfo.account == account) && (it.participantInfo.streamType != SudiStreamType.SHARE)
                        }
                    }
                }.run {
                    // A host with no matching item falls back to its own item, while other roles
                    // leave the rostrum empty.
                    if (presenter?.myRole == SudiRoomRole.HOST) {
                        if (this == null) {
                            presenter?.selfItem
                        } else {
                            this
                        }
                    } else {
                        this
                    }
                }
                AppLogger.getInstance().log("$className  演讲台添加大画面 5 videoItemInfo:$videoItemInfo", AppLogger.LogLevel.DEBUG)
                videoItemInfo?.run {
                    val view = VideoItemModeView(
                        this@MeetingRoomModeActivity,
                        this.participantInfo.streamId
                    )
                    view.setData(this)
                    view.setVideoStatus(this.participantInfo.videoStatus)
                    view.setAudioEnable(this.participantInfo.audioInStatus)
                    if (participantInfo?.account != account) {
                        view.setVoiceStatus(this.participantInfo?.isVoiceMode ?: false)
                    }
                    findViewById<VideoPagerModeLayout>(R.id.test_layout).addRostrumVideo(view)
                    findViewById<VideoPagerModeLayout>(R.id.test_layout).clearRostrumVideos()
                    if (view.videoItemInfo?.participantInfo?.account == account) {
                        if (view.videoItemInfo?.participantInfo?.streamType == SudiStreamType.MAIN) {
                            mainVideoView = view
                            // The stored mirror preference applies only when local mirroring is on
                            // and defaults to true when unset; otherwise the view is never
                            // mirrored.
                            if (localMirror) {
                                val mirrorBoo =
                                    KeyValueStore.getBoolean("my_video_mirror", true)
                                view.videoTextureView.setMirror(mirrorBoo)
                            } else {
                                view.videoTextureView.setMirror(false)
                            }
                            // The user's own main stream loads all participant streams, while
                            // other people's streams are pulled into this view with permission and
                            // subscription already set to true.
                            presenter?.loadAllParticipantStreams(VideoViewHolder(view.videoTextureView))
                        }
                    } else {
                        presenter?.pullStreamWithVideo(
                            VideoViewHolder(view.videoTextureView),
                            view.videoItemInfo?.participantInfo,
                            hasPermission = true,
                            hasSubscribed = true
                        )
                    }
                }
            }
            if (view.videoItemInfo?.participantInfo?.account == account) {
                if (view.videoItemInfo?.participantInfo?.streamType == SudiStreamType.MAIN) {
                    mainVideoView = view
                    if (localMirror) {
                        val mirrorBoo = KeyValueStore.getBoolean("my_video_mirror", true)
                        view.videoTextureView.setMirror(mirrorBoo)
                    } else {
                        view.videoTextureView.setMirror(false)
                    }
                    presenter?.loadAllParticipantStreams(VideoViewHolder(view.videoTextureView))
                }
            } else {
                presenter?.pullStreamWithVideo(
                    VideoViewHolder(view.videoTextureView),
                    view.videoItemInfo?.participantInfo,
                    hasPermission = true,
                    hasSubscribed = true
                )
            }
        }
        // The first rostrum item is posted to room listeners, and the call throws if that item has
        // no videoItemInfo.
        if (findViewById<VideoPagerModeLayout>(R.id.test_layout).rostrumVideos
                ?.isNotEmpty() == true
        ) {
            LiveDataBus.get().of(RoomEventSource::class.java).roomEvent
                .postValue(
                    RoomVideoItem(
                        videoItemInfo = findViewById<VideoPagerModeLayout>(R.id.test_layout).rostrumVideos?.get(
                            0
                        )?.videoItemInfo
                            ?: throw NullPointerException()
                    )
                )
        }
    }

    private fun getDisplayParticipants(): List<SudiParticipant> {
        // 获取所有对外音视频流
        val allParticipantList = presenter?.participants


        // This filter runs before the removal below, so it sees the full list.
        val shareParticipant = allParticipantList?.filter {
            it.role == SudiRoomRole.ROLE_ONLY_SHARE && it.shareStatus
        }

        // 正在发言的参与者
        val speakingParticipant = allParticipantList?.filter {
            it.speakStatus
        }

        // 本人的参与者
        val myParticipant = allParticipantList?.filter {
            it.account == account
        }

        //移除未在共享的仅共享角色参与者
        val name: SudiParticipant? = allParticipantList?.find {
            it.role == SudiRoomRole.ROLE_ONLY_SHARE && !it.shareStatus
        }
        name?.run {
            allParticipantList?.remove(name)
        }
        //取前若干个，排除仅共享角色
        val newParticipant = allParticipantList?.take(maxDisplayed)?.filter {
            it.role != SudiRoomRole.ROLE_ONLY_SHARE
        }
        val tempList = ArrayList<SudiParticipant>()
        //添加共享流演讲台
        if (shareParticipant?.size ?: 0 > 0) {
            tempList.addAll(shareParticipant!!)
        }

        tempList.addAll(newParticipant ?: emptyList())
        //添加本人视窗到第一页
        if (myParticipant != null && myParticipant.size > 0 && myParticipant[0].order > 5 && !tempList.containsAll(
                myParticipant
            )
        ) {
            tempList.addAll(myParticipant)
        }

        // 当前正在说话的人
        if (speakingParticipant?.size ?: 0 > 0 && speakingParticipant!![0].order > 5 &&
            !tempList.containsAll(speakingParticipant)
        ) {
            tempList.addAll(speakingParticipant)
        }

        // 保证只显示9个人的画面
        val result = tempList.take(9).toMutableList()
        while (result.size < 9) {
            // A blank participant with empty strings marks an empty tile rather than a real
            // member.
            result.add(SudiParticipant("", "")) // 填充空参与者
        }
        return result
    }

    private fun resetMarquee() {
        // Cancelling an ObjectAnimator leaves the property where it stopped, so the offset is
        // zeroed explicitly here.
        findViewById<TextView>(R.id.tv_marquee).translationX = 0f
        marqueeAnimator?.cancel()
    }

}
