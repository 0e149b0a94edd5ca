/*
 * Copies the room id from the launching intent into a RoomDetailActivity when ARouter injection
 * runs on it.
 */
package com.ralterio.meeting.home.page.me

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `RoomDetailActivity$$ARouter$$Autowired` : ISyringe {

    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute: RoomDetailActivity = target as RoomDetailActivity
        // A missing extra yields null, which replaces the empty-string default.
        substitute.roomDetailId = substitute.intent.getStringExtra("room_detail_id")
    }

}
