/*
 * Holds one video tile's display state: the stream shown plus host, share, speaker and voice-mode
 * flags and a stream type, all mutable and defaulting to an empty main stream with every flag
 * false.
 */
package com.sellavo.video.meeting.room.mode

import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.entity.SudiStream
import java.io.Serializable

class VideoItemModeInfo(
    var participantInfo: SudiStream = SudiStream(
        "",
        "",
        SudiStreamType.MAIN
    ),
    var isHost:Boolean=false,
    var isShare:Boolean=false,
    var isSpeaker:Boolean=false,
    var isVoiceMode:Boolean=false,
    var streamType:SudiStreamType=SudiStreamType.MAIN
) : Serializable {
    /**
     * As a plain class it needs this override to print its field values instead of the default
     * identity string.
     */
    override fun toString(): String {
        return "VideoItemModeInfo(participantInfo=$participantInfo, isHost=$isHost, isShare=$isShare, " +
                "isSpeaker=$isSpeaker, isVoiceMode=$isVoiceMode, streamType=$streamType)"
    }
}
