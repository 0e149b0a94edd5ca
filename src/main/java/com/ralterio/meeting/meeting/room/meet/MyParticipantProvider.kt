package com.ralterio.meeting.meeting.room.meet

import com.alvovik.rtcengine.entity.SudiParticipant

class MyParticipantProvider(private val activity: MeetingActivity) : () -> SudiParticipant? {
    /**
     * Null when the presenter is null.
     */
    override fun invoke(): SudiParticipant? = activity.presenter?.myParticipant
}
