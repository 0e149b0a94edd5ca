/*
 * Copies the group_id, group_name and show_edit intent extras into a GroupDetailActivity, after
 * looking up the router's SerializationService.
 */
package com.ralterio.meeting.home.page.addressbook.group.detail

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `GroupDetailActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = `object` as GroupDetailActivity
        // A missing extra keeps the field's current value as the default. The exception is
        // group_name, which becomes null because getStringExtra returns null for absent keys.
        substitute.groupId = substitute.intent.getIntExtra("group_id", substitute.groupId!!)
        substitute.groupName = substitute.intent.getStringExtra("group_name")
        substitute.showEdit = substitute.intent.getBooleanExtra("show_edit", substitute.showEdit)
    }
}
