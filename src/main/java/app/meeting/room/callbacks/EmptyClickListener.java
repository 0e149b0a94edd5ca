/*
 * Click listener whose onClick does nothing; one shared instance is kept in INSTANCE.
 */
package app.meeting.room.callbacks;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {
    public static final EmptyClickListener INSTANCE = new EmptyClickListener();

    @Override
    public final void onClick(View it) {
    }
}
