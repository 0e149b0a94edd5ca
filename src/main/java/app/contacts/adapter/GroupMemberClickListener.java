/*
 * Click handler for one member row whose effect depends on the adapter's selectMode flag, read at
 * click time. In select mode it toggles the OrgInfo's selected state, mirrors it on the row's
 * checkbox and reports it to the select callback. Otherwise it passes the OrgInfo to the
 * item-click callback.
 */
package app.contacts.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.ralterio.meeting.base.entity.OrgInfo;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class GroupMemberClickListener implements View.OnClickListener {
    public final MemberListAdapter adapter;
    public final OrgInfo info;
    public final MemberListAdapter.MemberViewHolder holder;

    public GroupMemberClickListener(MemberListAdapter memberListAdapter, OrgInfo orgInfo, MemberListAdapter.MemberViewHolder memberViewHolder) {
        this.adapter = memberListAdapter;
        this.info = orgInfo;
        this.holder = memberViewHolder;
    }

    @Override
    public final void onClick(View view) {
        // The toggle comes first, so the checkbox and the callback both see the new state: a row
        // that was unselected reports true.
        if (this.adapter.selectMode) {
            this.info.setSelected(!this.info.isSelected());
            CheckBox chooseBox = this.holder.chooseBox;
            // The holder may lack a chooseBox; the model still toggles and the callback still
            // fires.
            if (chooseBox != null) {
                chooseBox.setSelected(this.info.isSelected());
            }
            Function2 onItemSelectListener = this.adapter.onItemSelectListener;
            if (onItemSelectListener != null) {
                onItemSelectListener.invoke(Boolean.valueOf(this.info.isSelected()), this.info);
            }
        } else {
            Function1 onItemClickListener = this.adapter.onItemClickListener;
            if (onItemClickListener != null) {
                onItemClickListener.invoke(this.info);
            }
        }
    }
}
