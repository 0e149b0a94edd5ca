package app.common;

import android.app.Dialog;
import android.view.View;

/**
 * The confirm button of a two-button dialog: closes the dialog, then passes the tap on to the
 * action, with the button as the view.
 */
public final class ConfirmClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
        dialog.dismiss();
        action.onClick(button);
    }

    public ConfirmClickListener(View.OnClickListener action, View button, Dialog dialog) {
        this.action = action;
        this.button = button;
        this.dialog = dialog;
    }

    public final View.OnClickListener action;
    public final View button;
    public final Dialog dialog;
}
