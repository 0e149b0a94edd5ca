/*
 * Injects routing arguments into InputDetailsActivity by copying the room_desc string extra from
 * its launch intent into roomDesc. It also fetches and stores the router's SerializationService.
 */
package com.sellavo.video.meeting.reservation.detail

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `InputDetailsActivity$$ARouter$$Autowired`: ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        var serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        this.serializationService = serializationService
        // A null target makes the non-null assertion below throw, and a target of another type
        // fails at this cast.
        var substitute = target as InputDetailsActivity?
        substitute!!.roomDesc = substitute!!.getIntent().getStringExtra("room_desc")
    }
}
