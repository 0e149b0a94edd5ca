/*
 * Click listener that forwards each click to the wrapped listener and then cancels the dialog. It
 * passes the stored TextView to that listener instead of the view that was clicked.
 */
package app.common;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

public final class ClickDismisserAlt implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
        listener.onClick(view);
        dialog.cancel();
    }

    public ClickDismisserAlt(View.OnClickListener listener, TextView view, AlertDialog dialog) {
        this.listener = listener;
        this.view = view;
        this.dialog = dialog;
    }

    public final View.OnClickListener listener;
    public final TextView view;
    public final AlertDialog dialog;
}
