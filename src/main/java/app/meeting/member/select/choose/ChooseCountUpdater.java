/*
 * Refreshes the selection summary on ChooseMemberActivity. It counts departments and single
 * members in the activity's selectedMembers, then sets the count text, the arrow icon and the
 * confirm button background. With nothing counted it removes the arrow and shows the unchecked
 * background with a zero-people text. All of this view work happens inside run(), so it has to run
 * on the UI thread.
 */
package app.meeting.member.select.choose;

import android.widget.TextView;

import com.ralterio.meeting.base.entity.OrgInfo;
import com.ralterio.meeting.home.R;
import com.ralterio.meeting.home.page.addressbook.choose.ChooseMemberActivity;

import java.util.Iterator;


public final class ChooseCountUpdater implements Runnable {
    public final ChooseMemberActivity activity;
    public ChooseCountUpdater(ChooseMemberActivity activity) { this.activity = activity; }

    @Override public final void run() {
        int memberSelectCount = 0;
        int orgSelectCount = 0;
        // Items whose type is null, or neither 0 nor 1, go into neither total.
        Iterator<OrgInfo> iterator = activity.selectedMembers.iterator();
        while (iterator.hasNext()) {
            OrgInfo member = iterator.next();
            Integer itemType = member.getType();

            // type 0 is a department, type 1 a single member
            if (itemType != null) {
                if (itemType == 0) {
                    orgSelectCount++;
                }
            }

            Integer itemType2 = member.getType();
            if (itemType2 != null) {
                if (itemType2 == 1) {
                    memberSelectCount++;
                }
            }


        }

        // The arrow icon and the active button background are set first, and are undone below only
        // when both counts are zero.
        TextView tv_selected_count = (TextView) activity.findViewById(R.id.tv_selected_count);
        tv_selected_count.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.list_icon_chose_down), null);
        TextView tv_choose_sure = (TextView) activity.findViewById(R.id.tv_choose_sure);
        tv_choose_sure.setBackground(activity.getResources().getDrawable(R.drawable.bg_shape_r25_host_bottom));
        StringBuilder countSb = new StringBuilder();

        // Members only, for example 3, gives the people string for 3. Departments only gives the
        // department string. With both, for example 2 members and 1 department, the result is the
        // people string for 2, a comma, then the department string for 1.
        if (memberSelectCount == 0) {
            if (orgSelectCount > 0) {
                countSb.append(activity.getResources().getString(R.string.home_str_selected_depart, orgSelectCount));
            } else {
                TextView tv_selected_count2 = (TextView) activity.findViewById(R.id.tv_selected_count);
                tv_selected_count2.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                TextView tv_choose_sure2 = (TextView) activity.findViewById(R.id.tv_choose_sure);
                tv_choose_sure2.setBackground(activity.getResources().getDrawable(R.drawable.shape_r25_uncheck_bg));

                // With nothing selected, the text still reads the people string for 0.
                countSb.append(activity.getResources().getString(R.string.home_str_xxx_people, 0));
            }
        } else {

            countSb.append(activity.getResources().getString(R.string.home_str_xxx_people, memberSelectCount));
            if (orgSelectCount > 0) countSb.append(",").append(activity.getResources().getString(R.string.home_str_selected_depart, orgSelectCount));

        }
        TextView tv_selected_count3 = (TextView) activity.findViewById(R.id.tv_selected_count);
        tv_selected_count3.setText(countSb.toString());
    }
}
