/*
 * inject casts its target to the activity and sets its roomInfo from a serializable extra of that
 * activity's current intent.
 */
package com.ralterio.meeting.meeting.detail

import cn.meldenia.netprotocol.JNIAppointRoomInfo
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the serializable "meeting_roomifo" extra into [SelectConstantMeetingNumActivity].
 */
class `SelectConstantMeetingNumActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any other target type throws ClassCastException.
        val substitute = target as SelectConstantMeetingNumActivity
        // A missing extra sets roomInfo to null and replaces any earlier value, and an extra of
        // another serializable type throws ClassCastException.
        substitute.roomInfo = substitute.intent.getSerializableExtra("meeting_roomifo") as JNIAppointRoomInfo?
    }
}
