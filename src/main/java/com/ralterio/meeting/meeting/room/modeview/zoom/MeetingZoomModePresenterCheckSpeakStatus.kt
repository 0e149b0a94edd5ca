/*
 * Decides what a speak action on one video item does. If someone is speaking and this item's
 * participant is not, it asks the view to confirm replacing the speaker; otherwise it toggles this
 * participant's speak status.
 */
package com.ralterio.meeting.meeting.room.modeview.zoom

import app.meeting.MeetingProtocol
import app.meeting.video.presenter.VideoItemPresenter
import cn.meldenia.netprotocol.JNIParticipantInfo

class MeetingZoomModePresenterCheckSpeakStatus(private val presenter: VideoItemPresenter) {

    fun invoke() {
        val participantInfos: List<JNIParticipantInfo> =
            MeetingProtocol.getInstance().getAllParticipants().data

        // whether any participant is currently speaking
        var someoneSpeaking = false
        // someoneSpeaking ends true if any participant is speaking.
        for (info in participantInfos) {
            val speakStatus = info.speakStatus
            if (speakStatus) {
                someoneSpeaking = true
            }
        }
        presenter.view?.hideDialog()

        val itemInfo = presenter.videoItemInfo
        val participantInfo = itemInfo?.participantInfo

        // A null participant, a participant who is already speaking, or nobody speaking at all
        // leads to a direct toggle.
        val someoneElseSpeaking = someoneSpeaking && participantInfo != null && !participantInfo.speakStatus
        if (someoneElseSpeaking) {
            presenter.view?.confirmReplaceSpeaker()
        } else {
            presenter.toggleSpeakStatus()
        }
    }
}
