/*
 * Wraps a single reassignable room state value.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

import com.alvovik.rtcengine.constants.SudiRoomState

class RoomStateUpdateMessage(var state: SudiRoomState)
