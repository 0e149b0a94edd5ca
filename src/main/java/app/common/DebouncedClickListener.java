/*
 * Wraps a Kotlin function callback as a click listener and forwards a click only when at least
 * intervalMillis has passed since the last forwarded click. The only state is the timestamp of
 * that last forwarded click.
 */
package app.common;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 忽略距上次点击不足 intervalMillis 的点击
 */
public final class DebouncedClickListener implements View.OnClickListener {

    public Function1<? super View, Unit> listener;

    /**
     * Milliseconds of the last forwarded click; 0 until the first.
     */
    public long lastClickTime;
    public double intervalMillis = 1000;

    public DebouncedClickListener(@NotNull Function1<? super View, Unit> listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(@Nullable View view) {

        // The first click always passes. With the default 1000: a click at t is forwarded, one at
        // t+400 is dropped, and one at t+1000 passes. Dropped clicks return before the timestamp
        // update, so they do not extend the window.
        if ((this.lastClickTime > 0L) && (System.currentTimeMillis() - this.lastClickTime < this.intervalMillis)) {
            return;
        }

        // The time is recorded before the callback runs.
        this.lastClickTime = System.currentTimeMillis();

        Function1<? super View, Unit> callback = this.listener;
        if(callback != null) {
            callback.invoke(view);
        }
    }
}
