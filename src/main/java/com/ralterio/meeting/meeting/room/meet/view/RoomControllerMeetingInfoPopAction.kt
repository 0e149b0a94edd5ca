/*
 * Builds the room-sharing text, which is the room-number line plus a password line only when a
 * password is set, and hands it to copyRoomInfo with the copy-success message.
 */
package com.ralterio.meeting.meeting.room.meet.view

import android.text.TextUtils
import com.ralterio.meeting.meeting.R

internal class RoomControllerMeetingInfoPopAction(
    private val controller: RoomController,
) : () -> Unit {

    override fun invoke() {
        val info = StringBuilder()
        info.append(
            "${controller.resources.getString(R.string.str_room_number_with, controller.roomId)}\n"
        )
        // A null meetingInfo or password counts as empty, which leaves just the number line with
        // its trailing newline.
        if (!TextUtils.isEmpty(controller.meetingInfo?.password)) {
            info.append(
                controller.resources.getString(
                    R.string.str_room_password,
                    controller.meetingInfo?.password
                )
            )
        }
        controller.copyRoomInfo(
            info.toString(),
            controller.context.resources.getString(R.string.str_copy_success)
        )
    }
}
