/*
 * Shared stateless click handler. For any clicked view, it asks ARouter to open the route
 * /me/MettingMoreSettingsActivity; the clicked view itself is not used.
 */
package app.meeting.room;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;

public final class MoreSettingsClickListener implements View.OnClickListener {

    public static final MoreSettingsClickListener INSTANCE = new MoreSettingsClickListener();

    @Override
    public final void onClick(View view) {
        ARouter.getInstance().build("/me/MettingMoreSettingsActivity").navigation();
    }
}
