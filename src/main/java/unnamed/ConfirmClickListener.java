/*
 * Click handler that dismisses a NotificationDialog; modes 0 and 1 do the same, any other mode
 * throws a NullPointerException.
 */
package unnamed;

import android.view.View;

import app.dialog.NotificationDialog;

public final class ConfirmClickListener implements View.OnClickListener {
    public final int mode;
    public final Object page;

    public ConfirmClickListener(int mode, Object page) {
        this.mode = mode;
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            default: {
                throw null;
            }
            case 1: {
                ((NotificationDialog)this.page).dismiss();
                return;
            }
            // Case 0 falls out of the switch to the dismiss below.
            case 0: 
        }
        ((NotificationDialog)this.page).dismiss();
    }
}
