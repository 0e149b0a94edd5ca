/*
 * Pairs a non-null stream with its PublishStreamQuality value; both properties can be reassigned.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

import engine.rtc.stream.quality.PublishStreamQuality

import com.alvovik.rtcengine.entity.SudiStream

class PublishStreamQualityUpdateMessage(var stream: SudiStream, var quality: PublishStreamQuality)
