/*
 * Wraps a single SudiStream as a Serializable item. The no-argument constructor starts from a
 * stream built from two blank strings and the MAIN type, which callers may replace.
 */
package com.ralterio.meeting.meeting.room.mode

import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.entity.SudiStream
import java.io.Serializable

class VideoItemModeInfo : Serializable {
    constructor()
    constructor(stream: SudiStream) : this() {
        this.participantInfo = stream
    }

    var participantInfo: SudiStream = SudiStream("", "", SudiStreamType.MAIN)

    override fun toString(): String {
        return "VideoItemModeInfo(participantInfo=$participantInfo)"
    }
}
