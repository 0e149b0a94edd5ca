package com.ralterio.meeting.meeting.room.mode

import android.animation.ObjectAnimator
import android.util.ArrayMap
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ToastUtil
import app.meeting.popup.MeetingRoomMorePopup
import app.meeting.popup.NetAndStreamStatePop
import app.meeting.room.callbacks.MeetingRoomView
import app.meeting.gesture.ItemMoveListener
import app.meeting.playstream.PlayInfoAdapter
import app.meeting.playstream.PlayInfoSimpleAdapter
import app.meeting.playstream.PlayStreamQualityInfo
import meeting.room.view.RoomStateCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.base.BasePopup
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.util.NetWorkUtil
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.enum_.SpeakState
import com.ralterio.meeting.meeting.room.modeview.VideoItemModeView
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.constants.SudiStreamQualityLevel
import com.alvovik.rtcengine.entity.SudiParticipant
import com.alvovik.rtcengine.entity.SudiStream
import kotlin.math.min

@Route(path = "/meet/MeetingAsParticipantActivity")
class MeetingAsParticipantActivity :
    BaseActivity(),
    MeetingRoomView, RoomStateCallback, y.a.a.a, ItemMoveListener {
    var currentVideoView: VideoItemModeView? = null
    var playerInfoAdapter: PlayInfoSimpleAdapter? = null
    var participantAdapter: PlayInfoAdapter? = null
    var morePopup: BasePopup? = null
    var binding: NetAndStreamStatePop? = null
    var animator: ObjectAnimator? = null
    val handler = PlaceholderHandler()
    lateinit var hideRunnable: Runnable

    var delayMs: Long = 0
    lateinit var currentStreamId: String


    override fun showRoomInfo(received: String, send: String, allReceived:String,
                              allSend: String, flux:Long) {
        binding?.uploadSpeedView?.text = send
        binding?.downloadSpeedView?.text = received
        // Every update posts another hideRunnable one second later without removing earlier posts.
        // hideRunnable must be assigned before the first call, or this throws.
        handler.postDelayed(hideRunnable, 1000L)
    }

    /**
     * 更新拉流码率
     * @param listOfPlayerInfo 拉流信息集合
     * @param publishStreamQualityLevel 当前推流码率等级
     * @param hostAccountStreamId 当前房间主持人id
     */
    override fun updateStreamQualities(
        listOfPlayerInfo: ArrayMap<String, PlayStreamQualityInfo>,
        publishStreamQualityLevel: SudiStreamQualityLevel,
        hostAccountStreamId: String,
        delayMs: String?
    ) {

        // The own stream goes first and the remote streams follow in map order. If there is no own
        // stream, the list holds only the remote streams.
        val mine: PlayStreamQualityInfo? =
            listOfPlayerInfo.values.toList().find { it.streamId == (presenter as MeetingRoomAsPartPresenter?)?.myVideoItemInfo?.participantInfo?.streamId }
        val remoteNumeric = listOfPlayerInfo.values.toList().filter { it.streamId != (presenter as MeetingRoomAsPartPresenter?)?.myVideoItemInfo?.participantInfo?.streamId }
        val playInfoList: MutableList<PlayStreamQualityInfo> = mutableListOf()
        mine?.run {
            playInfoList.add(this)
        }
        playInfoList.addAll(remoteNumeric)

        // The first call builds the adapter and attaches it with a vertical layout. Later calls
        // only swap the data and refresh. With no current video view, the adapter gets an empty
        // current stream id.
        if (null == participantAdapter) {
            val currStreamId = if (currentVideoView != null && currentVideoView!!.videoItemInfo != null && currentVideoView!!.videoItemInfo.participantInfo != null) {
                currentVideoView?.videoItemInfo?.participantInfo?.streamId ?: ""
            } else {
                ""
            }
            participantAdapter = PlayInfoAdapter(this, playInfoList, currStreamId)
            binding?.participantList?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            binding?.participantList?.adapter = participantAdapter
        } else {
            participantAdapter?.dataList = playInfoList
            participantAdapter?.notifyDataSetChanged()
        }
    }

    override fun updateStreamQuality(
        sudiStream: SudiStream,
        pushMyVideoStreamQuality: SudiStreamQualityLevel,
        pushShareStreamQuality: SudiStreamQualityLevel,
        mapQualityInfo: ArrayMap<String, PlayStreamQualityInfo>
    ) {
        val listOfPlayerInfo = mapQualityInfo.values.toList()

        //拉流质量为极好的数量
        var pullAudioSeq = 0
        //1：有流质量差，0：有流已断开，3：其他
        var pullQualityState = 3
        // Each stream overwrites pullQualityState, so the last BAD or DIE stream decides the
        // state. BAD is tested before DIE, so a BAD push gives 1 even when a stream has died. With
        // no streams, the state stays 3 whatever the push quality.
        listOfPlayerInfo.forEach {
            val quality: SudiStreamQualityLevel? = it.quality.quality
            if (quality == SudiStreamQualityLevel.BAD || pushMyVideoStreamQuality == SudiStreamQualityLevel.BAD) {
                pullQualityState = 1
            } else if (quality == SudiStreamQualityLevel.DIE || pushMyVideoStreamQuality == SudiStreamQualityLevel.DIE) {
                pullQualityState = 0
            } else if (quality == SudiStreamQualityLevel.MEDIUM) {
            } else if (quality == SudiStreamQualityLevel.GOOD) {
            } else if (quality == SudiStreamQualityLevel.EXCELLENT) {
                pullAudioSeq += 1
            }
        }

        // This reads the Long field delayMs, not the String? parameter of updateStreamQualities.
        // Example: 75 ms gives level 3. Zero or a negative delay gives -1, which matches no icon
        // branch below, so the icon keeps its previous image.
        val level = when {
            delayMs in 1..50 -> 4
            delayMs in 51..100 -> 3
            delayMs in 101..200 -> 2
            delayMs in 201..400 -> 1
            delayMs > 400 -> 0
            else -> -1
        }

        // With an empty stream list, pullAudioSeq and size are both 0, so an excellent push alone
        // is enough for this branch.
        if (pushMyVideoStreamQuality == SudiStreamQualityLevel.EXCELLENT && pullAudioSeq == listOfPlayerInfo.size) {
            //只有推音视频流的质量都为极好，拉的流也为极好，才正常显示
            if (level == 4) {
                (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_five)
            } else if (level == 3) {
                (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_four)
            } else if (level == 2) {
                (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_three)
            } else if (level == 1) {
                (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_two)
            } else if (level == 0) {
                (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_one)
            }
        } else if (pullQualityState == 1) {
            if (level == 4) {
                (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_two)
            } else if (level == 3) {
                (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_two)
            } else if (level == 2) {
                (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_two)
            } else if (level == 1) {
                (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_two)
            } else if (level == 0) {
                (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_one)
            }
        } else if (pullQualityState == 0) {
            (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_one)
        } else {

            // This takes the lower ordinal of the video and share push levels. Only ordinals 0 to
            // 2 are handled, so any other ordinal leaves the icon unchanged.
            when (min(pushMyVideoStreamQuality.ordinal, pushShareStreamQuality.ordinal)) {
                0 -> {
                    if (level == 4) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_four)
                    } else if (level == 3) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_four)
                    } else if (level == 2) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_three)
                    } else if (level == 1) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_two)
                    } else if (level == 0) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_one)
                    }
                }
                1 -> {
                    if (level == 4) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_three)
                    } else if (level == 3) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_three)
                    } else if (level == 2) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_three)
                    } else if (level == 1) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_two)
                    } else if (level == 0) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_one)
                    }
                }
                2 -> {
                    if (level == 4) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_three)
                    } else if (level == 3) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_three)
                    } else if (level == 2) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_three)
                    } else if (level == 1) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_two)
                    } else if (level == 0) {
                        (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_one)
                    }
                }
            }

        }

        // This runs after every branch above, so having no network always wins and shows the zero
        // icon.
        val type = NetWorkUtil.getNetworkType2(NetWorkUtil.getDetailedNetworkType(this))
        if (type == "无网络") {
            (getCachedView(R.id.net_intensity) as ImageView).setImageResource(R.drawable.meeting_icon_wifi_zero)
        }

        val layout = getCachedView(R.id.test_layout) as VideoPagerModeLayout

        //拉流回调流质量给UI，更新 流质量icon和流质量的等级，map的key为流id
        val videoItemView: VideoItemModeView? = layout.getVideoItemByStreamId(sudiStream.streamId)
        videoItemView?.pullStreamQualityLevel = pushMyVideoStreamQuality


        if (playerInfoAdapter == null) {
            playerInfoAdapter = PlayInfoSimpleAdapter(this, mapQualityInfo.values.toList())
        } else {
            playerInfoAdapter?.dataList = mapQualityInfo.values.toList()
            playerInfoAdapter?.notifyDataSetChanged()
        }
    }



    /**
     * This shows the permissions-denied toast. The request code and the permission list are not
     * used.
     */
    override fun a(requestCode: Int, perms: List<String>) {
        ToastUtil.showToast(this, resources.getString(R.string.str_on_permissions_denied))
    }

    override fun addParticipant(participant: SudiParticipant) {
        // currentStreamId is lateinit, so it must be set before any participant is added. When the
        // matching account joins, the pending apply-to-speak state on the more popup is cleared.
        if (participant.account == currentStreamId) {
            morePopup?.run {
                // morePopup must be a MeetingRoomMorePopup here, or the cast throws.
                val popup = this as MeetingRoomMorePopup
                popup.isApplyingSpeak = false
                popup.updateApplySpeakState(false)
            }
        }
    }


    override fun updateSpeakState(speakState: SpeakState) {
        morePopup?.run {
            (this as MeetingRoomMorePopup).refreshSpeakState(this@MeetingAsParticipantActivity, speakState)
        }
    }

    override fun updateAccountName(setShareStreamId: String, setShareNickname: String?) {
        // Only the share stream id reaches the adapter; the nickname is ignored.
        participantAdapter?.shareAccountStreamId = setShareStreamId
    }
}
