/*
 * Click handler that cancels an AlertDialog in modes 0 and 1; other modes throw a
 * NullPointerException.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

public final class DialogCancelClickListener implements View.OnClickListener {
    public final int mode;
    public final Object dialog;

    public DialogCancelClickListener(int mode, Object dialog) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            default: {
                throw null;
            }
            // cancel() rather than dismiss() also runs the dialog's OnCancelListener, if one is
            // set.
            case 1: {
                ((AlertDialog)this.dialog).cancel();
                return;
            }
            case 0: 
        }
        ((AlertDialog)this.dialog).cancel();
    }
}
