package com.ralterio.meeting.base.eventmsg.room.webrtc

import com.alvovik.rtcengine.constants.SudiErrorCode
import com.alvovik.rtcengine.constants.SudiStreamState
import com.alvovik.rtcengine.entity.SudiStream

/**
 * 流状态更新
 */
class StreamStateUpdateMessage(
    var stream: SudiStream,
    var state: SudiStreamState,
    var errorCode: SudiErrorCode
)
