/*
 * Builds a network quality report from the presenter's delay and current bandwidths, adds
 * whichever stream qualities are set, and uploads both through RtcEngine.
 */
package com.ralterio.meeting.meeting.room.mode

import app.rtc.RtcEngine
import cn.meldenia.netprotocol.basicDataStructure.JNINetworkQuality
import cn.meldenia.netprotocol.basicDataStructure.JNIStreamQuality

internal fun MeetingRoomAsPartPresenter.uploadQualityCoroutine() {
    val netQuality = JNINetworkQuality().apply {
        delay = this@uploadQualityCoroutine.delay
        uploadBandwidth = currentUploadBandwidth
        downloadBandwidth = currentDownloadBandwidth
    }
    // If both stream qualities are null, an empty list is still sent with the network figures.
    val qualityNotifies = mutableListOf<JNIStreamQuality>()
    upstreamQuality?.let { qualityNotifies.add(it) }
    downstreamQuality?.let { qualityNotifies.add(it) }
    RtcEngine.uploadMeetingQuality(netQuality, qualityNotifies)
}
