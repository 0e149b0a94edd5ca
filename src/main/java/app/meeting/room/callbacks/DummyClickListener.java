/*
 * Click listener whose onClick does nothing; one shared instance is kept in INSTANCE.
 */
package app.meeting.room.callbacks;

import android.view.View;

public final class DummyClickListener implements View.OnClickListener {
    public static final DummyClickListener INSTANCE = new DummyClickListener();

    @Override
    public final void onClick(View it) {
    }
}
