/*
 * Copies intent extras into the summary activity's @Autowired fields and is what ARouter's inject
 * call runs. The Long, Int and Boolean fields pass their current value as the default, so a
 * missing extra keeps the declared default. The duration, host name and subject fields become null
 * when their extra is absent.
 */
package com.ralterio.meeting.meeting.room.mode

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MeetingDurationStatisticsActivity$$ARouter$$Autowired` : ISyringe {

    @JvmField
    var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A null target fails at the !! on the next line, and a target of another type fails this
        // cast.
        val targetActivity = target as MeetingDurationStatisticsActivity?
        targetActivity!!.createTimes = targetActivity.intent.getLongExtra("meeting_create_times", targetActivity.createTimes)
        targetActivity.duration = targetActivity.intent.getStringExtra("meeting_duration")
        targetActivity.hostName = targetActivity.intent.getStringExtra("meeting_host_name")
        targetActivity.subject = targetActivity.intent.getStringExtra("meeting_suject")
        targetActivity.roomState = targetActivity.intent.getIntExtra("meeting_room_state", targetActivity.roomState)
        targetActivity.roomCloseReason = targetActivity.intent.getIntExtra("meeting_room_close_reason", targetActivity.roomCloseReason)
        targetActivity.roomMyRole = targetActivity.intent.getIntExtra("meeting_room_my_role", targetActivity.roomMyRole)
        targetActivity.isHangUpSelf = targetActivity.intent.getBooleanExtra("isHangUpSelf", targetActivity.isHangUpSelf)
        // fromType is not null: without the extra (the host and participant room screens send none) it keeps its value.
        targetActivity.fromType = targetActivity.intent.getStringExtra("fromType") ?: targetActivity.fromType
        targetActivity.roomIdType = targetActivity.intent.getIntExtra("roomIdType", targetActivity.roomIdType)
    }
}
