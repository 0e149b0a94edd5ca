/*
 * Positive-button handler for an apply message that branches on the message type. Type 2 starts
 * AllowAudioOutApplyTask with the message, type 1 starts NoOpApplyTask, and type 0 starts
 * GrantRollCallTask with the applicant's account. For type 0, when the adapter's getSelectable()
 * is true, a confirm dialog opens first, and its replace button carries an ApplyAllowClickListener
 * that makes that same grant. Any other type does nothing.
 */
package app.meeting.room.apply.click;

import android.content.Context;
import android.view.View;

import app.common.DialogHelper;

import com.ralterio.meeting.base.eventmsg.room.webrtc.RoomApplyMessgae;
import com.ralterio.meeting.meeting.R;
import com.ralterio.meeting.meeting.room.apply.NoOpApplyTask;
import com.ralterio.meeting.meeting.room.apply.AllowAudioOutApplyTask;
import com.ralterio.meeting.meeting.room.apply.GrantRollCallTask;


public final class ApplyAllowOrReplaceClickListener implements View.OnClickListener {

    // Dependencies
    public final ApplyListAdapter list;
    public final RoomApplyMessgae msg;

    public ApplyAllowOrReplaceClickListener(ApplyListAdapter adapter, RoomApplyMessgae applyMsg) {
        this.list = adapter;
        this.msg  = applyMsg;
    }

    @Override
    public void onClick(View view) {
        // For example, type 2 passes both inequality checks and reaches AllowAudioOutApplyTask,
        // while type 5 matches no branch and nothing runs.
        int messageType = msg.getMessageType();
        if (messageType != 0) {
            if (messageType != 1) {
                if (messageType == 2) {
                    new AllowAudioOutApplyTask(msg).invoke();
                }
            } else {
                new NoOpApplyTask().invoke();
            }
        } else if (list.getSelectable()) {
            // A speaker is already set: ask before replacing
            Context context = list.getContext();
            String message = context.getResources().getString(R.string.meeting_str_has_speaker);
            String cancelText = list.getContext().getResources().getString(R.string.str_cancel);
            String replaceText = list.getContext().getResources().getString(R.string.meeting_str_replace);
            // The cancel button gets no listener, so cancelling grants nothing.
            DialogHelper.INSTANCE.showConfirmDialog(context, message, cancelText, null, replaceText,
                    new ApplyAllowClickListener(list, msg), false, null);
        } else {
            String accout = msg.getAccout();
            new GrantRollCallTask(accout).invoke();
        }
    }
}
