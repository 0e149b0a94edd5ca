/*
 * Pairs a non-null stream with a quality value typed as MeetingCallback; both can be reassigned.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

import engine.rtc.stream.quality.MeetingCallback

import com.alvovik.rtcengine.entity.SudiStream

class PlayStreamQualityUpdateMessage(var stream: SudiStream, var quality: MeetingCallback)
