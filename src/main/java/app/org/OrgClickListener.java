/*
 * Click listener for one organization. It pushes the organization onto the activity's breadcrumb
 * list, redraws the breadcrumbs, then loads that organization by id.
 */
package app.org;

import android.view.View;

import cn.meldenia.netprotocol.JNIOrgInfo;

import com.ralterio.meeting.home.page.yunroom.YunRoomActivity;

public final class OrgClickListener implements android.view.View.OnClickListener {
    public final JNIOrgInfo info;
    public final YunRoomActivity activity;

    // Descend into the clicked organization
    @Override // android.view.View$OnClickListener
    public final void onClick(View view) {
        // Adding before refreshBreadcrumbs lets the redraw include the clicked entry.
        this.activity.getBreadcrumbs().add(this.info);
        this.activity.refreshBreadcrumbs();
        this.activity.loadOrg(this.info.orgId);
    }

    public OrgClickListener(JNIOrgInfo info, YunRoomActivity activity) {
        this.info = info;
        this.activity = activity;
    }
}
