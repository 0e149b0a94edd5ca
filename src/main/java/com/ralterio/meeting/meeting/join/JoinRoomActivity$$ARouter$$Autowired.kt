/*
 * ARouter calls inject to copy the "is_visitor" intent extra into JoinRoomActivity.isVisitor,
 * fetching the router's SerializationService first.
 */
package com.ralterio.meeting.meeting.join

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the "is_visitor" extra into [JoinRoomActivity].
 */
class `JoinRoomActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as JoinRoomActivity
        // A missing extra keeps the field's current value as the fallback.
        substitute.isVisitor = substitute.intent.getBooleanExtra("is_visitor", substitute.isVisitor)
    }
}
