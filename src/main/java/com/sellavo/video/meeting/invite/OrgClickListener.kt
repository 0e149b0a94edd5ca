/*
 * Handles a tap on an org row. It replaces the activity's childOrgs with the tapped org's children
 * from OrgRepo, then starts an OrgMembersQuery for that org with an OrgMembersObserver holding the
 * presenter and the org.
 */
package com.sellavo.video.meeting.invite

import android.view.View
import app.shared.modules.base.org.OrgRepo
import app.shared.modules.meeting.invite.InvitePresenter
import app.shared.modules.meeting.invite.OrgMembersObserver
import app.shared.modules.meeting.invite.OrgMembersQuery
import cn.meldenia.netprotocol.JNIOrgInfo
import i.a.a.b.i_2

class OrgClickListener : View.OnClickListener {
    private val info: JNIOrgInfo
    private val activity: MeetRoomInviteActivity

    constructor(info: JNIOrgInfo, activity: MeetRoomInviteActivity) : super() {
        this.info = info
        this.activity = activity
    }

    override fun onClick(v: View) {
        // Set before the query starts, so the child orgs are in place when the member list is next
        // rebuilt.
        activity.childOrgs = OrgRepo.getChildOrgs(info.orgId).toMutableList()
        (activity.presenter as InvitePresenter?)?.run {
            i_2.a(OrgMembersQuery(info.orgId))
                    .b(i.a.a.f.a.a_4)
                    .a(i.a.a.a.a.a.b())
                    .a(OrgMembersObserver(this, info))
        }
    }

}
