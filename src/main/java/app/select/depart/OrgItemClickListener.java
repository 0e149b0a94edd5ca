/*
 * Click handler for a row in the department/member list that picks one of three actions. When the
 * adapter is selectable, it toggles the item's selection, restyles the row's nextText view and
 * reports the new state through onCheckChanged. Otherwise a department row reports its id and name
 * through onPairSelected, and a member row reports its account through onMemberClick. The
 * adapter's flag and callbacks are read at click time.
 */
package app.select.depart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.meldenia.netprotocol.JNIOrgInfo;
import cn.meldenia.netprotocol.JNIOrgMemberInfo;

import com.ralterio.meeting.base.entity.OrgInfo;
import com.ralterio.meeting.home.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class OrgItemClickListener implements View.OnClickListener {
    public final DepartMemberAdapter adapter;
    public final OrgInfo item;
    public final DepartMemberAdapter.DepartMemberHolder holder;
    /**
     * Decides between department and member handling, but only when the adapter is not selectable.
     */
    public final boolean isDepart;

    public OrgItemClickListener(DepartMemberAdapter departMemberAdapter, OrgInfo orgInfo, DepartMemberAdapter.DepartMemberHolder departMemberHolder, boolean isDepart) {
        this.adapter = departMemberAdapter;
        this.item = orgInfo;
        this.holder = departMemberHolder;
        this.isDepart = isDepart;
    }

    @Override
    public final void onClick(View view) {
        Context context;
        Resources resources;
        Drawable drawable;
        String orgName;
        Integer orgId;
        // Selection mode takes precedence over isDepart, so in that mode department rows toggle
        // instead of reporting their id.
        if (this.adapter.selectable) {
            // The toggle happens before any restyling, so every later read of isSelected sees the
            // new state.
            this.item.setSelected(!this.item.isSelected());
            CheckBox checkBox = this.holder.checkBox;
            if (checkBox != null) {
                checkBox.setSelected(this.item.isSelected());
            }
            TextView textView = this.holder.nextText;
            if (textView != null) {
                // Selected rows get color_9595A7 text; unselected rows get color_3B5BEA.
                textView.setTextColor(this.item.isSelected() ? this.adapter.context.getResources().getColor(R.color.color_9595A7) : this.adapter.context.getResources().getColor(R.color.color_3B5BEA));
            }
            // This is the same nextText view, which also gets the left compound drawable: the
            // unuse variant when selected, the plain one otherwise.
            TextView iconView = this.holder.nextText;
            if (iconView != null) {
                context = this.adapter.context;
                if (context != null) {
                    resources = context.getResources();
                } else {
                    resources = null;
                }
                // With no context the drawable stays null, and passing null clears the left
                // drawable.
                if (resources != null) {
                    if (this.item.isSelected()) {
                        drawable = resources.getDrawable(R.drawable.list_icon_next_name_unuse);
                    } else {
                        drawable = resources.getDrawable(R.drawable.list_icon_next_name);
                    }
                } else {
                    drawable = null;
                }
                iconView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            Function2 onCheckChanged = this.adapter.onCheckChanged;
            if (onCheckChanged != null) {
                onCheckChanged.invoke(Boolean.valueOf(this.item.isSelected()), this.item);
            }
        } else if (this.isDepart) {
            JNIOrgInfo departInfo = this.item.getDepartInfo();
            if (departInfo != null) {
                orgId = Integer.valueOf(departInfo.orgId);
            } else {
                orgId = null;
            }
            // A missing departInfo yields the string "null" for both id and name, because
            // String.valueOf maps null to "null".
            String orgIdText = String.valueOf(orgId);
            if (departInfo != null) {
                orgName = departInfo.orgName;
            } else {
                orgName = null;
            }
            String orgNameText = String.valueOf(orgName);
            Function2 onPairSelected = this.adapter.onPairSelected;
            if (onPairSelected != null) {
                onPairSelected.invoke(orgIdText, orgNameText);
            }
        } else {
            Function1 onMemberClick = this.adapter.onMemberClick;
            if (onMemberClick != null) {
                JNIOrgMemberInfo memberInfo = this.item.getMemberInfo();
                // A member row without member info sends the account text "null".
                onMemberClick.invoke(String.valueOf(memberInfo != null ? memberInfo.account : null));
            }
        }
    }
}
