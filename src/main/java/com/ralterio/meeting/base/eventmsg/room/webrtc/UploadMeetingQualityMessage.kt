package com.ralterio.meeting.base.eventmsg.room.webrtc

/**
 * 上传会议质量
 */
class UploadMeetingQualityMessage(val roomId: String?)
