/*
 * Fills MeetChatActivity's roomId from the launching intent's "room_id" extra when ARouter injects
 * into it, after storing the router's SerializationService. inject casts its target, so that
 * target must be a MeetChatActivity.
 */
package com.ralterio.meeting.meeting.chat

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MeetChatActivity$$ARouter$$Autowired` : ISyringe {

    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val activity = target as MeetChatActivity
        activity.roomId = activity.intent.getStringExtra("room_id")
    }
}
