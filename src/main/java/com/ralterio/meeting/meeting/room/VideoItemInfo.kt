/*
 * Serializable holder of one participant's info, with speaker, host and share flags and a stream
 * type starting at -1.
 */
package com.ralterio.meeting.meeting.room

import cn.meldenia.netprotocol.JNIParticipantInfo
import java.io.Serializable

class VideoItemInfo : Serializable {
    var participantInfo = JNIParticipantInfo()
    var isSpeaker = false
    var isHost = false
    var isShare = false
    var streamType = -1
}
