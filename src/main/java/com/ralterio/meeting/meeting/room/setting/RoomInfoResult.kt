/*
 * Returns the roomInfo held by the MeetingProtocol singleton; getRoomConfig calls it on
 * Dispatchers.IO.
 */
package com.ralterio.meeting.meeting.room.setting

import app.meeting.MeetingProtocol

suspend fun roomInfoResult() = MeetingProtocol.getInstance().roomInfo
