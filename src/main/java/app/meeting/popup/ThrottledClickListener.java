/*
 * Runs the wrapped click action at most once per interval and shows a toast for clicks that come
 * too soon.
 */
package app.meeting.popup;

import android.view.View;

import com.ralterio.meeting.base.R;
import com.ralterio.meeting.base.application.MiguVideoApplicaition;

import app.common.ToastUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 用于防止按钮短时间内的不应该连续的多次点击
 */
public final class ThrottledClickListener implements View.OnClickListener {

    public int intervalMillis = 500;
    /**
     * Zero means no click has been accepted yet, so the first click always runs.
     */
    public long lastClickTime;
    public kotlin.jvm.functions.Function1<? super View, kotlin.Unit> clickAction;

    public ThrottledClickListener(int intervalMillis, @NotNull kotlin.jvm.functions.Function1<? super View, kotlin.Unit> listener) {
        this.intervalMillis = intervalMillis;
        this.clickAction = listener;
    }

    @Override
    public void onClick(@Nullable View view) {
        // Example with 500 ms: after a click accepted at 1000, a click at 1300 is refused. Refused
        // clicks don't move lastClickTime, so a click at 1500 passes.
        if (lastClickTime > 0 && System.currentTimeMillis() - lastClickTime < intervalMillis) {
            ToastUtil.showToast(MiguVideoApplicaition.getInstance().getResources()
                    .getString(R.string.base_str_operation_frequent));
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (clickAction != null) {
            clickAction.invoke(view);
        }
    }
}
