/*
 * Wraps one non-null JPush NotificationMessage as a read-only property.
 */
package com.ralterio.meeting.base.eventmsg.room.webrtc

import cn.jpush.android.api.NotificationMessage

class OnJpushMsgArrivedEvent(val message: NotificationMessage) {

}
