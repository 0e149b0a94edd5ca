/*
 * Runs when screen sharing starts. It loads all item views through the presenter, then on the main
 * thread collects the rostrum participants whose speakStatus is set and passes them to
 * pauseOrResumePullStream. Nothing past loading happens unless the presenter is a
 * MeetingRoomModePresenter reporting isSomeoneSpeaking.
 */
package com.ralterio.meeting.meeting.room.mode

import kotlinx.coroutines.launch

import kotlinx.coroutines.MainScope

import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.entity.SudiParticipant

import t.a.a.d.a

/**
 * 开始共享屏幕时执行的任务
 */
internal class StartShareScreenTask(private val activity: MeetingRoomModeActivity) : a {
    override fun run() {
        (activity.presenter as? MeetingRoomModePresenter)?.loadAllItemViews()
        // MainScope dispatches to the main thread, so the view lookup below runs there, after run
        // has returned.
        MainScope().launch {
            val presenter = activity.presenter as? MeetingRoomModePresenter
            if (presenter?.isSomeoneSpeaking == true) {
                val result = mutableListOf<SudiParticipant>()
                val videoPagerLayout = activity.findViewById<VideoPagerModeLayout>(R.id.test_layout)
                // Rostrum entries without videoItemInfo or participantInfo are skipped, and a
                // missing layout leaves the list empty.
                videoPagerLayout?.rostrumVideos?.forEach {
                    it.videoItemInfo?.participantInfo?.also { member ->
                        if (member.speakStatus) {
                            result.add(member)
                        }
                    }
                }
                (activity.presenter as? MeetingRoomModePresenter)?.pauseOrResumePullStream(
                    1,
                    result,
                    1
                )
            }
        }
    }
}
