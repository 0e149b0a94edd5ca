/*
 * Copies MeetRoomInviteActivity's Autowired fields from its intent: invite_entrance as a boolean
 * and invite_member as a member list.
 */
package com.sellavo.video.meeting.invite

import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MeetRoomInviteActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = target as MeetRoomInviteActivity
        // A missing extra keeps the field's current value, false by default.
        substitute.inviteEntrance =  substitute.intent.getBooleanExtra("invite_entrance",
            substitute.inviteEntrance)
        // A missing extra yields null, so pushOrg preselects nothing.
        substitute.inviteMembers = substitute.intent.getSerializableExtra("invite_member") as ArrayList<JNIOrgMemberInfo>?
    }
}
