/*
 * Holds one video tile's state: the participant record, a stream type starting at -1, and speaker,
 * host and sharing flags.
 */
package com.sellavo.video.meeting.room

import cn.meldenia.netprotocol.JNIParticipantInfo
import java.io.Serializable

class VideoItemInfo : Serializable {
    var participantInfo: JNIParticipantInfo = JNIParticipantInfo()
    var streamType: Int = -1
    var isSpeaker: Boolean = false
    var isHost: Boolean = false
    var isShare: Boolean = false
}
