/*
 * Implements ARouter's ISyringe for ParticipantMeetCallInDialog. inject fetches a
 * SerializationService through ARouter, then fills the activity's inviteMessage from the intent
 * extra named "OnInivteMessage".
 */
package com.ralterio.meeting.base.invite

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnInivteMessage

class `ParticipantMeetCallInDialog$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // The cast throws ClassCastException if inject receives any object other than this
        // activity.
        val substitute = `object` as ParticipantMeetCallInDialog
        // If the extra is absent, inviteMessage stays null, so the activity reads it only through
        // safe calls.
        substitute.inviteMessage = substitute.intent.getSerializableExtra("OnInivteMessage") as OnInivteMessage?
    }

}
