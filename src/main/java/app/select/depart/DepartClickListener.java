/*
 * Click handler for a department row that reports its id and name, as strings, to the adapter's
 * pair callback, but only while the item is not selected.
 */
package app.select.depart;

import android.view.View;

import cn.meldenia.netprotocol.JNIOrgInfo;

import com.ralterio.meeting.base.entity.OrgInfo;

import kotlin.jvm.functions.Function2;

public final class DepartClickListener implements View.OnClickListener {
    public final DepartMemberAdapter adapter;
    public final OrgInfo item;

    public DepartClickListener(DepartMemberAdapter departMemberAdapter, OrgInfo orgInfo) {
        this.adapter = departMemberAdapter;
        this.item = orgInfo;
    }

    @Override
    public final void onClick(View view) {
        Integer orgId;
        String orgName;
        // Clicks on selected items are ignored.
        if (!this.item.isSelected()) {
            Function2 onPairSelected = this.adapter.onPairSelected;
            if (onPairSelected != null) {
                JNIOrgInfo departInfo = this.item.getDepartInfo();
                if (departInfo != null) {
                    orgId = Integer.valueOf(departInfo.orgId);
                } else {
                    orgId = null;
                }
                // String.valueOf turns a missing department into the text "null". So with no
                // departInfo, the callback receives ("null", "null") rather than null values.
                String orgIdText = String.valueOf(orgId);
                if (departInfo != null) {
                    orgName = departInfo.orgName;
                } else {
                    orgName = null;
                }
                onPairSelected.invoke(orgIdText, String.valueOf(orgName));
            }
        }
    }
}
