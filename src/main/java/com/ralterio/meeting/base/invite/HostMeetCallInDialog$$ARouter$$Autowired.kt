/*
 * Fills a HostMeetCallInDialog's inviteMessage from the serializable extra stored under the key
 * OnInivteMessage in its launching intent, after first fetching SerializationService from ARouter.
 */
package com.ralterio.meeting.base.invite

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnInivteMessage
import com.alibaba.android.arouter.launcher.ARouter

class `HostMeetCallInDialog$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute: HostMeetCallInDialog = `object` as HostMeetCallInDialog
        // A missing extra yields null, while an extra of another type throws ClassCastException.
        substitute.inviteMessage =
            substitute.intent.getSerializableExtra("OnInivteMessage") as OnInivteMessage?
    }
}
