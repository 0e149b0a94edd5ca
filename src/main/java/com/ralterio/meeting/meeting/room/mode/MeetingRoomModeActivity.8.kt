package com.ralterio.meeting.meeting.room.mode

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.widget.ImageView
import android.widget.TextView
import cn.meldenia.netprotocol.JNISudiNetProtocol
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.base.BasePopup
import com.ralterio.meeting.base.entity.SudiOrgMemberInfo
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout
import app.meeting.room.callbacks.MeetingRoomParticipantView
import meeting.room.view.RoomStateCallback
import app.meeting.popup.MeetingRoomMorePopup
import app.meeting.gesture.ItemMoveListener
import app.meet.host.events.InviteCallListDialog
import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.constants.SudiTerminalType
import com.alvovik.rtcengine.entity.SudiParticipant
import com.alvovik.rtcengine.entity.SudiStream
import app.common.ScreenUtil
import app.common.ToastUtil
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

@Route(path = "/meet/meetingroommodeactivity")
class MeetingRoomModeActivity : BaseActivity(), MeetingRoomParticipantView,
    RoomStateCallback, y.a.a.a, ItemMoveListener {
    lateinit var activityTag: String
    lateinit var account: String
    val maxDisplayed = MeetingManager.get().maxNum
    var recordingAnimator: ObjectAnimator? = null
    var basePopup: BasePopup? = null


    var inviteAdapter: InviteCallListDialog? = null
    var orgMembers: CopyOnWriteArrayList<SudiOrgMemberInfo>? = null
    var isSharing = false

    override fun refreshInviteData(list: List<SudiOrgMemberInfo>) {
        // MainScope runs on the main thread, so the dialog and the presenter are touched from the
        // UI thread.
        MainScope().launch {
            list?.forEach {
                // Every member in the list gets the same current timestamp before the periodic
                // call-time check is scheduled.
                it?.callTimes = System.currentTimeMillis()
            }

            inviteAdapter?.updateMembers(orgMembers)
            (presenter as MeetingRoomModePresenter?)?.scheduleCallTimeCheck()

        }
    }

    override fun setParticipants(participantList: ArrayList<SudiParticipant>) {
        runOnUiThread {
            var participantListDataBase: MutableList<SudiParticipant> = ArrayList()
            // Hardware terminals count only through their SUB stream and are skipped when
            // streamInfo is null. All other terminals count only through their MAIN stream.
            participantList.forEach { sudiParticipant ->
                if (SudiTerminalType.HARD_TERMINAL == sudiParticipant.terminalType) {
                    //硬件终端的 streamInfo 可能为空
                    sudiParticipant.streamInfo?.let {
                        it.type == SudiStreamType.SUB.ordinal
                    }?.let {
                        if (it) {
                            participantListDataBase.add(sudiParticipant)
                        }
                    }
                } else {
                    if (sudiParticipant.streamInfo.type == SudiStreamType.MAIN.ordinal) {
                        participantListDataBase.add(sudiParticipant)
                    }
                }
            }
            // The list is cut to the number of normal video slots, so the index lookups below stay
            // in range.
            participantListDataBase =
                participantListDataBase.take(findViewById<VideoPagerModeLayout>(R.id.test_layout).normalVideos!!.size)
                    .toMutableList()
            var isOrderChanged = false //头部成员是否有新插入的 Item , true：有新插入的 Item
            // Participants are compared with slots by position. Any account that differs from the
            // one in its slot means the order changed.
            participantListDataBase.forEachIndexed { index, sudiParticipant ->
                AppLogger.getInstance().log(
                    "${className} sudiParticipant I = ${index} it: ${sudiParticipant.account}  account:${findViewById<VideoPagerModeLayout>(R.id.test_layout).normalVideos!![index].videoItemInfo?.participantInfo?.account}",
                    AppLogger.LogLevel.INFO
                )
                if (findViewById<VideoPagerModeLayout>(R.id.test_layout).normalVideos!![index].videoItemInfo?.participantInfo?.account != sudiParticipant.account) {
                    AppLogger.getInstance()
                        .log("${className} sudiParticipant 11111111111", AppLogger.LogLevel.INFO)
                    isOrderChanged = true;
                }
            }
            val hostItemParticipantInfo: SudiStream? = (presenter as MeetingRoomModePresenter?)?.hostItem?.participantInfo

            // The host has no view in the layout. If its order is the last visible slot
            // (maxDisplayed - 1), a rebuild is forced so it gets placed.
            if (findViewById<VideoPagerModeLayout>(R.id.test_layout).getVideoItemByStreamId(hostItemParticipantInfo?.streamId ?: "") == null) {
                val needFixMainSpeakerHostParticipantInfo: SudiParticipant? = (presenter as MeetingRoomModePresenter?)?.hostItem?.participantInfo
                if (needFixMainSpeakerHostParticipantInfo?.order == maxDisplayed - 1) {
                    isOrderChanged = true
                }
            }
            val itemModeInfoList: List<VideoItemModeInfo>? = (presenter as MeetingRoomModePresenter?)?.inRoomItems

            var displayLimit = maxDisplayed //可显示的 Item 数量，遇到共享的 Item 时加一
            var shareParticipantIndex = -1 //本次遍历中共享的 Item 的下标

            run loop@{
                itemModeInfoList?.forEachIndexed { i, itemModeInfo ->
                    AppLogger.getInstance()
                        .log("$className onUpdateParticipantsOrder I = ${i} it: ${itemModeInfo.participantInfo}", AppLogger.LogLevel.INFO)
                    // A share item takes no grid slot. It raises the limit by one, and every later
                    // item moves down one slot. With maxDisplayed 4 and a share at index 1, items
                    // 0, 2, 3 and 4 fill slots 0 to 3, and item 5 reaches the trimming branch.
                    if ((i < displayLimit)) {
                        if (itemModeInfo.participantInfo?.streamType == SudiStreamType.SHARE) {
                            ++displayLimit
                            shareParticipantIndex = i
                        } else {
                            if (shareParticipantIndex != -1 && i > shareParticipantIndex) {
                                updateVideoMode(itemModeInfo, i - 1)
                            } else {
                                updateVideoMode(itemModeInfo, i)
                            }
                        }
                    } else {
                        val temp = findViewById<VideoPagerModeLayout>(R.id.test_layout).tempNormalVideos
                        var k = 0
                        temp?.iterator()?.let { iterator ->
                            while (iterator.hasNext()) {
                                val list = iterator.next()
                                // Only the first six entries of tempNormalVideos are kept. Each
                                // later entry has its stream removed before the iterator drops it,
                                // so no removed view still holds a stream.
                                if (k > 5) {
                                    list?.videoItemInfo?.participantInfo?.let {
                                        removeStream(it)
                                    }
                                    iterator.remove()
                                }
                                ++k
                            }
                        }

                        // The first item at or past displayLimit ends the whole walk, so later
                        // items get no slot.
                        return@loop

                    }
                }
            }

            // The normal grid is never rebuilt while sharing, even if the order changed.
            if (!isSharing && isOrderChanged) {
                findViewById<VideoPagerModeLayout>(R.id.test_layout).rebuildNormalVideos()

            }

            val pagerModeLayout: VideoPagerModeLayout? = findViewById(R.id.test_layout)
            val count = pagerModeLayout?.getRostrumVideos()?.count() ?: 0
            // The rostrum is refreshed only when its first item is neither sharing nor speaking
            // and shows a different account from the first filtered participant.
            var needRefRostrum = false
            //首先看当前是否为空
            if (count > 0) {
                //当前 rostrumVideos 为共享时不做处理
                if (findViewById<VideoPagerModeLayout>(R.id.test_layout).rostrumVideos?.get(0)?.videoItemInfo?.participantInfo?.shareStatus == false) {
                    //当前 rostrumVideos 为发言状态时不做处理
                    if (findViewById<VideoPagerModeLayout>(R.id.test_layout).rostrumVideos?.get(0)?.videoItemInfo?.participantInfo?.speakStatus == false) {
                        //rostrumVideos account 不等于 callBack account
                        if (findViewById<VideoPagerModeLayout>(R.id.test_layout).rostrumVideos?.get(0)?.videoItemInfo?.participantInfo?.account != participantListDataBase[0].account) {
                            needRefRostrum = true
                        }
                    }
                }
            }
            if (needRefRostrum) {
                refreshRostrumVideos()
            }
        }
    }


    override fun setPageIndex(code: Int) {
        if (code == SudiErrorCode.SUCCESS.value()) {
            // The elapsed time restarts from zero only when the result code is success.
            setElapsedTime(0)
            //开启录制动画
            recordingAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_recording_dot), "alpha", 1f, 0f, 1f).apply {
                duration = 500
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                start()
            }

        } else {
            ToastUtil.showToast(JNISudiNetProtocol.codeToMsg(code))
        }
        val recordComingPopup = basePopup as? MeetingRoomMorePopup
        recordComingPopup?.setRecording(true)

    }

    override fun hideRecordingDot() {
        AppLogger.getInstance().log("${className}: notifyPersonNum : size = ${(presenter as MeetingRoomModePresenter?)?.participants?.size}", AppLogger.LogLevel.INFO)
        // At 100 or more participants the badge shows "99+" with wrap-content width (-2). Below
        // that it shows the count at a fixed 12 dp width.
        val num = if ((presenter as MeetingRoomModePresenter?)?.participants?.size ?: 0 >= 100) {
            findViewById<TextView>(R.id.tv_person_num).layoutParams.width = -2
            "99+"
        } else {
            val p = (presenter as MeetingRoomModePresenter?)?.participants?.size.toString()
            findViewById<TextView>(R.id.tv_person_num).layoutParams.width = ScreenUtil.dpToPx(12f)
            p

        }
        findViewById<TextView>(R.id.tv_person_num).text = num
    }

    override fun setLayoutMode(isMoreMode: Boolean) {
        val morePopup = basePopup as? MeetingRoomMorePopup
        morePopup?.isRecordingEnabled = isMoreMode

    }

    override fun setRecordingState(isRecording: Boolean) {

        if (account == account) {
            // A recording state shows the open video icon, and a stopped state shows the closed
            // one.
            if (isRecording) {
                findViewById<ImageView>(R.id.imgVideo)
                    .setImageResource(R.drawable.meeting_icon_video)
            } else {
                findViewById<ImageView>(R.id.imgVideo)
                    .setImageResource(R.drawable.meeting_icon_video_close)
            }
        }
    }
}
