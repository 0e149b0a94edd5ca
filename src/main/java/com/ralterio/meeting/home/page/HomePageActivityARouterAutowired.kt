/*
 * Copies the route extras from the launching Intent into HomePageActivity's @Autowired fields.
 */
package com.ralterio.meeting.home.page

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.client.arguments.UnfinishedRoomInfo

/**
 * 为 HomePageActivity 注入路由参数
 */
class `HomePageActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null
    /**
     * Throws if the target is not a HomePageActivity; missing boolean or string extras keep the
     * field's current value, while a missing unfinishedRoomInfo extra sets the field to null.
     */
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute: HomePageActivity = target as HomePageActivity
        substitute.isFirstLogin = substitute.intent.getBooleanExtra("is_first_login", substitute.isFirstLogin)
        substitute.fromType = substitute.intent.getStringExtra("fromType") ?: substitute.fromType
        substitute.unfinishedRoomInfo = substitute.intent.getSerializableExtra("unfinishedRoomInfo") as UnfinishedRoomInfo?
    }
}
