/*
 * Gathers the presenter's measured bandwidth figures and up to two stream-quality entries, then
 * passes them to the RTC engine singleton for upload.
 */
package com.ralterio.meeting.meeting.room.mode

import app.rtc.RtcEngine
import cn.meldenia.netprotocol.basicDataStructure.JNINetworkQuality
import cn.meldenia.netprotocol.basicDataStructure.JNIStreamQuality

internal fun MeetingRoomModePresenter.uploadMeetingQuality() {
    val netQuality = JNINetworkQuality().apply {
        delay = mediaMode
        uploadBandwidth = measuredUploadBandwidth
        downloadBandwidth = measuredDownloadBandwidth
    }
    val qualityList = arrayListOf<JNIStreamQuality>().apply {
        // Null entries are skipped, so the list holds zero, one or two items.
        streamQuality?.let { add(it) }
        lastStreamQuality?.let { add(it) }
    }
    RtcEngine.getInstance().uploadMeetingQuality(netQuality, qualityList)
}
