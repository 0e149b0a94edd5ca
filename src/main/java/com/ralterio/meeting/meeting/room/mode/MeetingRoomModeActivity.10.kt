package com.ralterio.meeting.meeting.room.mode

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.base.BasePopup
import com.ralterio.meeting.base.entity.SudiOrgMemberInfo
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnRefuseInviteMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomApplyMessgae
import com.ralterio.meeting.base.eventmsg.room.webrtc.SetPushStreamStatusMessage
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.enum_.SpeakState
import com.ralterio.meeting.meeting.room.apply.ApplyShowView
import com.ralterio.meeting.meeting.room.modeview.VideoItemModeView
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.entity.SudiParticipant
import app.client.shared.meeting.room.MeetingRoomModeMorePop
import app.meeting.room.callbacks.MeetingRoomParticipantView
import app.meeting.gesture.ItemMoveListener
import meeting.room.view.RoomStateCallback
import app.common.CoroutineLauncher
import app.common.DateUtils
import app.common.KeyValueStore
import app.common.ToastUtil
import app.alvovik.model.VideoViewHolder
import pub.devrel.easypermissions.EasyPermissions
import kotlin.jvm.JvmField
import java.util.concurrent.CopyOnWriteArrayList

@Route(path = "/meet/meetingroommodeactivity")
class MeetingRoomModeActivity : BaseActivity(), MeetingRoomParticipantView, RoomStateCallback,
    EasyPermissions.PermissionCallbacks, ItemMoveListener {
    @JvmField
    @Autowired(name = "room_id")
    var roomId: String? = null
    var orgMembers: CopyOnWriteArrayList<SudiOrgMemberInfo>? = null
    var isDataNeeded: Boolean = false
    /**
     * This caps the normal video list. updateVideoMode trims to it before adding a tile.
     */
    val maxDisplayed = 6
    var mainVideoView: VideoItemModeView? = null
    var localMirror:Boolean = false
    lateinit var account: String
    var activityTag: String? = null
    var isSharing: Boolean = false
    var currentUser: SudiParticipant? = null
    var basePopup: BasePopup? = null

    companion object {
        @JvmStatic
        fun shareInviteInfo(activity:MeetingRoomModeActivity, shareUser: String) {
            // A null subject, room id or username formats as "null". A missing create time formats
            // as epoch 0.
            val sb = StringBuilder()
            sb.append(activity.resources.getString(R.string.meeting_str_invite_person, activity.currentUser?.username) + "\n")
            sb.append(activity.resources.getString(R.string.meeting_str_suject, (activity.presenter as MeetingRoomModePresenter?)?.canvasHolder?.subject) + "\n")
            sb.append(activity.resources.getString(R.string.meeting_str_createtims, DateUtils.formatMillis((activity.presenter as MeetingRoomModePresenter?)?.canvasHolder?.createTime ?: 0L,"yyyy/MM/dd HH:mm")) + "\n")
            sb.append(activity.resources.getString(R.string.str_room_number_with, activity.roomId) + "\n")
            val password = (activity.presenter as MeetingRoomModePresenter?)?.canvasHolder?.password
            // The password line is added only when a password is set.
            if (!password.isNullOrEmpty()) {
                sb.append(activity.resources.getString(R.string.str_room_password, password) + "\n")
            }
            sb.append(activity.getString(R.string.meeting_str_url_prompt) + "\n")
            // The URL is appended last with no trailing newline, and a null URL appends "null".
            sb.append((activity.presenter as MeetingRoomModePresenter?)?.canvasHolder?.url)
            (activity.presenter as MeetingRoomModePresenter?)?.copyRoomInfo(sb.toString(),shareUser)
        }
    }

    override fun updateMemberList(orgInfos: MutableList<SudiOrgMemberInfo>) {
        // The list is created lazily. An empty update keeps the previous members and skips both
        // the count refresh and the call time check.
        if (orgMembers == null) {
            orgMembers = CopyOnWriteArrayList<SudiOrgMemberInfo>()
        }
        if (orgInfos.isNotEmpty()) {
            orgMembers?.clear()
            orgMembers?.addAll(orgInfos)
            if ((orgMembers?.size ?: 0) > 0) {
                updateInviteCallCount()
            }
            (presenter as MeetingRoomModePresenter?)?.scheduleCallTimeCheck()
        }
    }

    /**
     * The message content is not read. It only triggers a recount on the UI thread, and only once
     * members are loaded.
     */
    override fun onRefuseInvite(onRefuseInviteMessage: OnRefuseInviteMessage?) {
        onRefuseInviteMessage?.let {
            orgMembers?.let {
                CoroutineLauncher.launch(scope = CoroutineLauncher.scope()) {
                    runOnUiThread { updateInviteCallCount() }
                }
            }
        }
    }
    override fun updatePushStreamStatus(setPushStreamStatusMessage: SetPushStreamStatusMessage) {
        val sudiStream = setPushStreamStatusMessage.sudiStream
        val status = setPushStreamStatusMessage.status
        if (sudiStream != null) {
            // Status 0 suspends video and any other status resumes it. Both the normal tile and
            // the rostrum tile for the stream are updated.
            val isSuspend = status == 0
            val streamId = sudiStream.streamId
            findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(streamId)?.switchToSuspendVideo(isSuspend)
            findViewById<VideoPagerModeLayout>(R.id.test_layout).getRostrumVideoByStreamId(streamId)?.switchToSuspendVideo(isSuspend)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        ToastUtil.showToast(this@MeetingRoomModeActivity, resources.getString(R.string.str_on_permissions_denied))
    }

    override fun addParticipant(participant: SudiParticipant) {
        // When our own account is added, hand-up is cleared. basePopup must be a
        // MeetingRoomModeMorePop here, because the unchecked cast throws otherwise.
        if(participant.account == account){
            basePopup?.let {
                (it as MeetingRoomModeMorePop).setHandUp(false)
            }
        }

    }

    override fun updateStateWithCode(state: Boolean, code: Int) {
        // A true state reports success to updateCount and clears the recording flag in the more
        // popup.
        if (state) {
            updateCount(SudiErrorCode.SUCCESS.value())
            (basePopup as? MeetingRoomModeMorePop)?.setRecording(false)
        }
        // Code 1 only warns. Code 2 means the room is full, so the room is entered again, its
        // result is passed to updateCount, and recording is switched off.
        if (code == 1) {
            ToastUtil.showToast(resources.getString(R.string.str_capacity_will_be_full_tips))
        } else if (code == 2) {
            ToastUtil.showToast(resources.getString(R.string.str_capacity_is_full_tips))
            roomId?.let {
                updateCount((presenter as MeetingRoomModePresenter?)?.enterRoom(it))
            }
            (basePopup as? MeetingRoomModeMorePop)?.setRecording(false)
        }
    }

    override fun updateSpeakState(speakState: SpeakState) {
        // A non-null basePopup is assumed to be a MeetingRoomModeMorePop.
        if (basePopup != null) {
            (basePopup as MeetingRoomModeMorePop).setSpeakState(this, speakState);
        }

    }

    override fun showApply(message: RoomApplyMessgae?) {
        // The apply view is touched only on the UI thread, and a null message is ignored.
        this.runOnUiThread(Runnable {
            if (message != null) {
                val application = findViewById<ApplyShowView>(R.id.apply_show_view);
                application.addApplyMessage(message)
            };
        })
    }

    override fun updateVideoMode(videoItemInfo: VideoItemModeInfo, index: Int) {
        val streamId = videoItemInfo.participantInfo.streamId
        this.runOnUiThread(Runnable {
            // Only indexes 0..5 are placed directly; any other index refreshes the whole layout
            if (index < 0 || 5 < index) {
                refreshMeetingLayout(this)
            } else {
                val view =
                    findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(
                        streamId
                    )
                if (view == null) {
                    val createItemView = VideoItemModeView(this,videoItemInfo.participantInfo.streamId)
                    createItemView.setData(videoItemInfo)
                    createItemView.setVideoStatus(videoItemInfo.participantInfo.videoStatus)
                    createItemView.setAudioEnable(videoItemInfo.participantInfo.audioInStatus)
                    createItemView.transitionName = videoItemInfo.participantInfo.streamId
                    // Voice-mode status is shown only for remote participants.
                    if (videoItemInfo.participantInfo?.account != account) {
                        createItemView.setVoiceStatus(videoItemInfo.participantInfo.isVoiceMode)
                    }
                    // A remote participant with video on starts in the loading state.
                    if (videoItemInfo.participantInfo.account != account && videoItemInfo.participantInfo.videoStatus) {
                        createItemView.switchToLoading()
                    }
                    AppLogger.getInstance().log(" VideoNormalModeLayout createItemView 主席台 index："+index+"  videoItemInfo:"+videoItemInfo,AppLogger.LogLevel.DEBUG)

                    // The stream is not in the normal list yet. When the list already holds
                    // maxDisplayed (6) items, the one at index 5 is dropped before appending, so 6
                    // items become 5 and the new view lands last as the sixth.
                    if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(streamId) == null) {
                        if ((findViewById<VideoPagerModeLayout>(R.id.test_layout).getNormalVideos()?.size ?: 0) >= this.maxDisplayed) {
                            findViewById<VideoPagerModeLayout>(R.id.test_layout).getNormalVideos()
                                ?.removeAt(this.maxDisplayed - 1)
                        }
                        val layout = findViewById<VideoPagerModeLayout>(R.id.test_layout).normalLayout
                        layout?.let { normalLayout ->
                            normalLayout.videoItems.add(createItemView)
                            AppLogger.getInstance().log(" VideoNormalModeLayout addVideo ${normalLayout.videoItems.size}",AppLogger.LogLevel.DEBUG)

                        }
                    } else {
                        // Moves the stream to the requested slot by removing its current entry and
                        // inserting the new view at index.
                        if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getNormalVideos()?.indexOf(createItemView) != index) {
                            findViewById<VideoPagerModeLayout>(R.id.test_layout).removeNormalVideo(streamId)
                            val layout = findViewById<VideoPagerModeLayout>(R.id.test_layout).normalLayout
                            layout?.let { normalLayout ->
                                normalLayout.videoItems.add(index,createItemView)
                                AppLogger.getInstance().log(" VideoNormalModeLayout addVideoByINdex ${normalLayout.videoItems.size} index:${index}",AppLogger.LogLevel.DEBUG)
                            }
                        }
                    }
                    // While a share is on screen, the normal videos are not rebuilt here.
                    if(!isSharing){
                        findViewById<VideoPagerModeLayout>(R.id.test_layout).rebuildNormalVideos();
                    }
                    // The local MAIN stream becomes mainVideoView and feeds
                    // loadAllParticipantStreams. Any remote stream is pulled into its own view
                    // instead.
                    if (createItemView.videoItemInfo?.participantInfo?.account == account) {
                        if (createItemView.videoItemInfo?.participantInfo?.streamType == SudiStreamType.MAIN) {
                            mainVideoView = createItemView
                            // The stored preference (default true) applies only when localMirror
                            // is set. Otherwise mirroring is forced off.
                            if(localMirror){
                                createItemView.videoTextureView.setMirror(KeyValueStore.getBoolean("my_video_mirror", true))
                            }else{
                                createItemView.videoTextureView.setMirror(false)
                            }
                            (presenter as MeetingRoomModePresenter?)?.loadAllParticipantStreams(VideoViewHolder(createItemView.getVideoTextureView()))
                        }
                    } else {
                        (presenter as MeetingRoomModePresenter?)?.pullStreamWithVideo(
                            VideoViewHolder(createItemView.videoTextureView),
                            createItemView.videoItemInfo?.participantInfo,
                            true,
                            true
                        )
                    }
                } else {
                    // For an existing view only the local MAIN stream is refreshed. Unlike a new
                    // view, mirroring is not reset to false when localMirror is off.
                    if (videoItemInfo.participantInfo.account == account) {
                        if (videoItemInfo.participantInfo?.streamType == SudiStreamType.MAIN) {
                            mainVideoView = findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(streamId)
                            mainVideoView?.let{
                                if (localMirror) {
                                    it.videoTextureView.setMirror(
                                            KeyValueStore.getBoolean("my_video_mirror", true)
                                    )
                                }
                                (presenter as MeetingRoomModePresenter?)?.loadAllParticipantStreams(VideoViewHolder(it.getVideoTextureView()))
                            }
                        }
                    }
                }
            }
        })

    }

}
