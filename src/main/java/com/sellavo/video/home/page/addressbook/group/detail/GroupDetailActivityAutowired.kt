/*
 * Copies the route extras group_id, group_name and show_edit from the activity's intent into
 * GroupDetailActivity's fields when ARouter calls inject on it.
 */
package com.sellavo.video.home.page.addressbook.group.detail

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `GroupDetailActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().
        navigation(SerializationService::class.java)

        // The target must be a GroupDetailActivity; any other type makes the cast throw.
        var substitute = target as GroupDetailActivity

        // The current field value serves as the default, so an absent extra leaves groupId
        // unchanged.
        substitute.groupId = substitute.intent.getIntExtra("group_id",
            substitute.groupId!!
        )
        // group_name has no default, so a missing extra sets the field to null.
        substitute.groupName = substitute.intent.getStringExtra("group_name")
        substitute.showEdit = substitute.intent.getBooleanExtra("show_edit",
            substitute.showEdit!!
        )
    }
}
