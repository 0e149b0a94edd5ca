/*
 * Click handler for an AlertDialog button: both modes forward the click to an optional listener,
 * then dismiss the dialog; other modes throw a NullPointerException.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

public final class DialogButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final Object listener;
    public final Object view;
    public final Object dialog;

    public DialogButtonClickListener(int mode, Object listener, Object view, Object dialog) {
        this.mode = mode;
        this.listener = listener;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            default: {
                throw null;
            }
            case 1: {
                // The listener gets the stored TextView, not the clicked view passed in, and runs
                // before dismiss; a null listener still dismisses.
                if (this.listener != null) {
                    ((View.OnClickListener)this.listener).onClick((View)((TextView)this.view));
                }
                ((AlertDialog)this.dialog).dismiss();
                return;
            }
            // Case 0 falls through to the same steps after the switch.
            case 0: 
        }
        if (this.listener != null) {
            ((View.OnClickListener)this.listener).onClick((View)((TextView)this.view));
        }
        ((AlertDialog)this.dialog).dismiss();
    }
}
