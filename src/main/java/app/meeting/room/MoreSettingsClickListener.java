package app.meeting.room;

import android.view.View;

import app.support.RouteHelper;

public final class MoreSettingsClickListener implements View.OnClickListener {

    /**
     * Holds no state, so every view can share this one instance.
     */
    public static final MoreSettingsClickListener INSTANCE = new MoreSettingsClickListener();

    @Override
    public final void onClick(View view) {
        RouteHelper.navigate("/me/MettingMoreSettingsActivity");
    }
}
