package com.ralterio.meeting.base.eventmsg.room.webrtc

import app.alvovik.model.PublishStreamQuality
import com.alvovik.rtcengine.entity.SudiStream

/**
 * 推流质量更新
 */
class PublishStreamQualityUpdateMessage(
    var stream: SudiStream,
    var quality: PublishStreamQuality
)
