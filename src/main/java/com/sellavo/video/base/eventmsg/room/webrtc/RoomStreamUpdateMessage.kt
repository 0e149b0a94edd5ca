/*
 * Bundles a room ID, an update type and a mutable stream list into one event payload.
 */
package com.sellavo.video.base.eventmsg.room.webrtc

import com.alvovik.rtcengine.constants.SudiUpdateType
import com.alvovik.rtcengine.entity.SudiStream

class RoomStreamUpdateMessage(
    var roomId: String,
    var updateType: SudiUpdateType,
    var streamList: ArrayList<SudiStream>
)
