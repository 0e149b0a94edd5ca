package com.sellavo.video.me.setting

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this class by name and uses it to fill the @Autowired fields of SettingActivity.
class `SettingActivity$$ARouter$$Autowired` :ISyringe{
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as SettingActivity
        // An absent extra keeps the field's current value, true by default, so only an explicit
        // false changes it.
        substitute.showPushLog = substitute.intent.getBooleanExtra("show_push_log", substitute.showPushLog)
    }
}
