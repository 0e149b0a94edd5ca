/*
 * Click listener for one apply message that starts GrantRollCallTask without asking again.
 * ApplyAllowOrReplaceClickListener uses it as the replace action of its confirm dialog, so the
 * grant runs only once the user confirms.
 */
package app.meeting.room.apply.click;

import android.view.View;


import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomApplyMessgae;
import com.ralterio.meeting.meeting.room.apply.GrantRollCallTask;


public final class ApplyAllowClickListener implements View.OnClickListener {

    // Dependencies
    public final ApplyListAdapter list;
    public final RoomApplyMessgae msg;

    /**
     * Both arguments are stored as given, with no null check here.
     */
    public ApplyAllowClickListener(ApplyListAdapter adapter, RoomApplyMessgae applyMsg) {
        this.list = adapter;
        this.msg  = applyMsg;
    }

    @Override
    public void onClick(View view) {
        // Only the applicant's account reaches the task, which runs before onClick returns.
        new GrantRollCallTask(msg.getAccout()).invoke();
    }
}
