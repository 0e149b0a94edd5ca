/*
 * Back-key handler for MemberSelectedDialog. On a back press it runs the dialog's optional
 * onDismiss callback, then dismisses the dialog.
 */
package app.meeting.member.select.choose;

import android.content.DialogInterface;
import android.view.KeyEvent;


public final class MemberDialogKeyListener implements DialogInterface.OnKeyListener {
    public final MemberSelectedDialog fragment;
    public MemberDialogKeyListener(MemberSelectedDialog fragment) { this.fragment = fragment; }

    @Override public final boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent keyEvent) {
        // back key pressed down
        if (keycode == KeyEvent.KEYCODE_BACK) {
            // Only the down event acts, so one press runs the callback and dismiss once instead of
            // on both down and up.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                kotlin.jvm.functions.Function0<kotlin.Unit> onDismiss = this.fragment.onDismiss;
                if (onDismiss != null) { onDismiss.invoke(); }
                this.fragment.dismiss();
            }
        }
        // Returning false leaves the event unconsumed, so the dialog's own key handling still
        // runs.
        return false;
    }
}
