/*
 * Shows a speaking hint for this tile when another participant is speaking and this one is not;
 * otherwise it clears the speaking state.
 */
package com.sellavo.video.meeting.room.modeview.zoom

import app.meeting.MeetingProtocol

suspend fun MeetingZoomModePresenter.checkSpeakStatus() {
    var isPubMic = false

    val client = MeetingProtocol.getInstance()
    val result = client.participants
    for (participantInfo in result.result) {
        if (participantInfo.speakStatus) {
            isPubMic = true
        }
    }
    view?.updateSpeakingView()
    // A missing participant gives null, not false, so it clears the state instead of showing the
    // hint.
    if (isPubMic && videoItemInfo?.participantInfo?.speakStatus == false) {
        view?.showSpeakingHint()
    } else {
        clearSpeakingState()
    }
}
