/*
 * Click listener that cancels the given AlertDialog on any click, whichever view was clicked.
 */
package app.common;

import android.app.AlertDialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
        dialog.cancel();
    }

    public DismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public final AlertDialog dialog;
}
