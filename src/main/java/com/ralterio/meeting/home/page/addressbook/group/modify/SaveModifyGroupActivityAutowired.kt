/*
 * Fills the activity's groupId and groupName from the launching intent's extras, as ARouter's
 * autowiring does for @Autowired fields.
 */
package com.ralterio.meeting.home.page.addressbook.group.modify

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

import com.alibaba.android.arouter.launcher.ARouter

class `SaveModifyGroupActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as SaveModifyGroupActivity
        // When the extra is absent, the current groupId is kept, or 0 if it was null.
        substitute.groupId = substitute.intent.getIntExtra("group_id", substitute.groupId ?: 0)
        substitute.groupName = substitute.intent.getStringExtra("group_name")
    }
}
