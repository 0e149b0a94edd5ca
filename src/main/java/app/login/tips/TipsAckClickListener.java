/*
 * Shared click listener with no state that finishes every activity tracked by ActivityStack, so
 * one instance serves all views.
 */
package app.login.tips;

import android.view.View;

import app.common.ActivityStack;

public final class TipsAckClickListener implements android.view.View.OnClickListener {
    public static final TipsAckClickListener instance = new TipsAckClickListener();

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ActivityStack.InstanceHolder.INSTANCE.finishAll();
    }
}
