/*
 * Injects route extras into an EditRoomTitleActivity. inject casts the target to that activity and
 * copies the "conf_room_info_name" string extra into roomName, which stays null when the extra is
 * missing.
 */
package com.ralterio.meeting.me.editroomtitle

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `EditRoomTitleActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {

        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as EditRoomTitleActivity
        substitute.roomName = substitute.intent.getStringExtra("conf_room_info_name")
    }

}
