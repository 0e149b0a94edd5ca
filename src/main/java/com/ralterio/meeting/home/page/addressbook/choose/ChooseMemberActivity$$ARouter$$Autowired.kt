package com.ralterio.meeting.home.page.addressbook.choose

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Copies the chooser's int extras onto the activity; a missing extra keeps the field's value.
 */
class `ChooseMemberActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ChooseMemberActivity
        substitute.chooseType = substitute.intent.getIntExtra("choose_type", substitute.chooseType)
        substitute.lockType = substitute.intent.getIntExtra("selected_members_lock_type", substitute.lockType)
        substitute.maxSelectedSize = substitute.intent.getIntExtra("selected_members_max_size", substitute.maxSelectedSize)
    }
}
