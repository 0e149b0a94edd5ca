/*
 * Row click handler that opens a confirm dialog for an apply message, choosing its title and
 * button texts by message type. The negative button gets a ShowSureDialogClickListener and the
 * positive button gets an ApplyAllowOrReplaceClickListener, which then acts on the same type.
 * Every string is read through the adapter's context, and the nickname is passed to the title as
 * its format argument.
 */
package app.meeting.room.apply.click;

import android.view.View;

import app.common.DialogHelper;

import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomApplyMessgae;
import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.room.apply.ShowSureDialogClickListener;

public final class ApplySureDialogClickListener implements View.OnClickListener {

    // Dependencies
    public final ApplyListAdapter list;
    public final RoomApplyMessgae msg;

    public ApplySureDialogClickListener(ApplyListAdapter adapter, RoomApplyMessgae applyMsg) {
        this.list = adapter;
        this.msg  = applyMsg;
    }

    @Override
    public void onClick(View view) {
        // Message types 3 and 4 get no dialog
        if (msg.getMessageType() != 4 && msg.getMessageType() != 3) {
            // Type 0 uses the call title and type 1 the host title; any other type that gets here,
            // such as 2 or 5, falls through to the listener title.
            String title;
            if (msg.getMessageType() == 0) {
                title = list.getContext().getResources().getString(R.string.meeting_str_apply_call, msg.getNickname());
            } else if (msg.getMessageType() == 1) {
                title = list.getContext().getResources().getString(R.string.meeting_str_apply_host, msg.getNickname());
            } else {
                title = list.getContext().getResources().getString(R.string.meeting_str_apply_listener, msg.getNickname());
            }
            // Only type 0 gets the hand-down text as its negative label; every other type shows
            // the ignore text.
            String negativeText = msg.getMessageType() == 0
                    ? list.getContext().getResources().getString(R.string.meeting_string_hand_down)
                    : list.getContext().getResources().getString(R.string.meeting_str_ignore);
            String positiveText;
            if (msg.getMessageType() == 0) {
                positiveText = list.getContext().getResources().getString(R.string.meeting_str_allowed_to_speak);
            } else if (msg.getMessageType() == 1) {
                positiveText = list.getContext().getResources().getString(R.string.meeting_str_allow);
            } else {
                positiveText = list.getContext().getResources().getString(R.string.meeting_str_allowed_to_listener);
            }
            DialogHelper.INSTANCE.showConfirmDialog(list.getContext(), title, negativeText,
                    new ShowSureDialogClickListener(list, msg), positiveText,
                    new ApplyAllowOrReplaceClickListener(list, msg), false, null);
        }
    }
}
