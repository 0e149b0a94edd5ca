/*
 * A click listener whose onClick does nothing, shared through the static instance field.
 */
package app.dialog2;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {
    public static final EmptyClickListener instance = new EmptyClickListener();

    @Override
    public final void onClick(View v) {
        // 这里不需要做什么
    }
}
