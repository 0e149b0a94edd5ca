/*
 * Floating log button that inflates its layout into the draggable parent view. It times clicks
 * from its own touch-down stamp, while the parent handles dragging and edge snapping.
 */
package com.ralterio.meeting.base.log.log;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralterio.meeting.base.R;

public class EnFloatingView extends FloatingMagnetView {

  public long lastTouchDownTime;

  public EnFloatingView(@NonNull Context context) {
    super(context, null);

    FrameLayout.inflate(context, R.layout.log_floating_view, this);

    TextView textView = (TextView) findViewById(R.id.icon);
  }

  // A touch shorter than 150 ms counts as a click.
  @Override public boolean isClick() {
    return System.currentTimeMillis() - lastTouchDownTime < 150;
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    super.onTouchEvent(event);

    if (event == null) return true;
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        lastTouchDownTime = System.currentTimeMillis();
        break;
    }
    // Always returning true claims the whole gesture, so MOVE and UP keep arriving even though the
    // parent's handler returns false.
    return true;
  }
}
