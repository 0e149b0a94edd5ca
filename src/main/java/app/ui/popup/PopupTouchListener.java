package app.ui.popup;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Touch listener of a popup's content: a touch outside the content closes the popup; a touch
 * inside is consumed when consumeInside is true, so it does not reach the views below.
 */
public final class PopupTouchListener implements View.OnTouchListener {
    public final PopupWindow popup;
    public final boolean consumeInside;

    public PopupTouchListener(PopupWindow popup, boolean consumeInside) {
        this.popup = popup;
        this.consumeInside = consumeInside;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.dismiss();
            return true;
        }
        return consumeInside;
    }
}
