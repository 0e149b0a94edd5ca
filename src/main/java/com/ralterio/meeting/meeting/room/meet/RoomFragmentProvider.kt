/*
 * Passes each request straight to the activity and returns its result.
 */
package com.ralterio.meeting.meeting.room.meet

import r.k.a.o

class RoomFragmentProvider(private val activity: MeetingActivity) : () -> o {
    override fun invoke(): o = activity.u0()
}
