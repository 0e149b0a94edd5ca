/*
 * Serializable, mutable meeting room record with a checked flag, filled in place from a
 * JNIMeetingRoom.
 */
package com.ralterio.meeting.base.entity

import cn.meldenia.netprotocol.basicDataStructure.JNIMeetingRoom

import java.io.Serializable

/**
 * checked has no default, so every construction must pass it; being a data class, equality and
 * hashCode include it.
 */
data class SudiMeetingRoom(
    var type: Int = -1,
    var id: String? = "",
    var name: String? = "",
    var status: Int = 0,
    var capacity: Int = 0,
    var shortNum: String? = "",
    var expiredDate: String? = "",
    var roomIcon: String? = "",
    var checked: Boolean
) : Serializable {
    /**
     * Overwrites every property with the JNIMeetingRoom values, keeping none of the previous ones.
     */
    fun convert(jniMeetingRoom: JNIMeetingRoom, checked: Boolean) {
        type = jniMeetingRoom.type
        id = jniMeetingRoom.id
        name = jniMeetingRoom.name
        status = jniMeetingRoom.status
        capacity = jniMeetingRoom.capacity
        shortNum = jniMeetingRoom.shortNum
        expiredDate = jniMeetingRoom.expiredDate
        roomIcon = jniMeetingRoom.roomIcon
        this.checked = checked
    }
}
