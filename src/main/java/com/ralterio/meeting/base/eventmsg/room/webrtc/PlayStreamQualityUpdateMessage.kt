package com.ralterio.meeting.base.eventmsg.room.webrtc

import app.alvovik.model.PlayStreamQuality
import com.alvovik.rtcengine.entity.SudiStream

/**
 * 播流质量更新
 */
class PlayStreamQualityUpdateMessage(
    var stream: SudiStream,
    var quality: PlayStreamQuality
)
