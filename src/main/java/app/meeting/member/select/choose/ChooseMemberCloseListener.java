/*
 * Click handler that closes the member-choosing activity by calling finish() on the activity it
 * was built with.
 */
package app.meeting.member.select.choose;

import android.view.View;

import com.ralterio.meeting.home.page.addressbook.choose.ChooseMemberActivity;

public final class ChooseMemberCloseListener implements View.OnClickListener {
    public final ChooseMemberActivity activity;
    public ChooseMemberCloseListener(ChooseMemberActivity activity) { this.activity = activity; }

    @Override public final void onClick(View view) {
        this.activity.finish();
    }
}
