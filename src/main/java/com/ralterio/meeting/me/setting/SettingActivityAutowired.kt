/*
 * Copies the boolean "show_push_log" intent extra into SettingActivity.showPushLog and keeps the
 * field's current value when the extra is absent; inject fails with a cast error for any other
 * target type.
 */
package com.ralterio.meeting.me.setting

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SettingActivity$$ARouter$$Autowired` : ISyringe {

    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {

        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = target as SettingActivity

        substitute.showPushLog = substitute.intent.getBooleanExtra("show_push_log", substitute.showPushLog)

    }

}
