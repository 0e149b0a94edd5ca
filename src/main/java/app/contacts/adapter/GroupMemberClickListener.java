package app.contacts.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.ralterio.meeting.base.entity.OrgInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * In select mode a click toggles the member and reports the new state. Otherwise the row is handed
 * to the click callback unchanged.
 */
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
        Boolean bool;
        Unit unit;
        Unit unit2;
        if (this.adapter.selectMode) {
            OrgInfo orgInfo = this.info;
            OrgInfo orgInfo2 = this.info;
            // The state is toggled first, so the checkbox and callback below see the new value.
            if (!orgInfo2.isSelected()) {
                bool = true;
            } else {
                bool = false;
            }
            orgInfo.setSelected(bool);
            CheckBox chooseBox = this.holder.chooseBox;
            if (chooseBox != null) {
                chooseBox.setSelected(this.info.isSelected());
            }
            Function2 onItemSelectListener = this.adapter.onItemSelectListener;
            if (onItemSelectListener != null) {
                unit2 = (Unit) onItemSelectListener.invoke(Boolean.valueOf(this.info.isSelected()), this.info);
            } else {
                unit2 = null;
            }
        } else {
            Function1 onItemClickListener = this.adapter.onItemClickListener;
            if (onItemClickListener != null) {
                unit = (Unit) onItemClickListener.invoke(this.info);
            } else {
                unit = null;
            }
        }
    }
}
