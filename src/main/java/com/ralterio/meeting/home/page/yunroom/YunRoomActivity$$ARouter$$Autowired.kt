package com.ralterio.meeting.home.page.yunroom

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `YunRoomActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.a().a(SerializationService::class.java)
        // Any other target type throws ClassCastException.
        val substitute = target as YunRoomActivity
        // A missing int extra keeps the field's current value, so fromType stays 100 and orgId
        // stays 0.
        substitute.fromType = substitute.intent.getIntExtra(
            "fromType",
            substitute.fromType
        )
        substitute.orgId = substitute.intent.getIntExtra("orgId", substitute.orgId)
        // No fallback here, so an absent extra overwrites orgName with null.
        substitute.orgName = substitute.intent.getStringExtra("orgName")
    }
}
