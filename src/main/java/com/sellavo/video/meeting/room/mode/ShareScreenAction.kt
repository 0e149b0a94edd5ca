/*
 * Asks the presenter for all item views, then in a new coroutine, if the presenter reports a
 * speaker, gathers the rostrum participants whose speakStatus is true and passes them to
 * pauseOrResumePullStream.
 */
package com.sellavo.video.meeting.room.mode

import base.app.common.coroutine.util.CoroutineHelper
import com.sellavo.video.meeting.R
import com.sellavo.video.meeting.room.modeview.VideoPagerModeLayout
import com.alvovik.rtcengine.entity.SudiParticipant
import i.a.a.d.a

class ShareScreenAction(
    private val activity: MeetingRoomModeActivity
) : a {
    override fun run() {
        val presenter = activity.presenter as MeetingRoomModePresenter?
        presenter?.getAllItemView()
        // The presenter is read again here, and if it is null or hasSpeaker is false, nothing
        // further runs.
        CoroutineHelper.launch(CoroutineHelper.createScope(), block = {
            val isSpeaking = (activity.presenter as MeetingRoomModePresenter?)?.hasSpeaker ?: false
            if (isSpeaking) {
                val arrayList = ArrayList<SudiParticipant>()
                val testLayout = activity.findViewById<VideoPagerModeLayout>(R.id.test_layout)
                // orEmpty turns a missing layout or rostrum list into zero iterations, so an empty
                // list is sent.
                for (videoPagerVideoView in testLayout?.rostrumVideos.orEmpty()) {
                    val item = videoPagerVideoView.videoItemInfo?.participantInfo
                    if (item?.speakStatus == true) {
                        arrayList.add(item)
                    }
                }
                (activity.presenter as MeetingRoomModePresenter?)?.pauseOrResumePullStream(
                    1,
                    arrayList,
                    1
                )
            }
        })
    }
}
