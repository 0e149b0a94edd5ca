/*
 * RecyclerView whose vertical scrollbar thumb has a fixed length. The offset override rescales the
 * base class's offset over the full range, reading the superclass's real extent rather than the
 * fixed one.
 */
package com.sellavo.video.meeting.room.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import base.core.android.common.util.StatusBarUtils;

public class CustomScrollbarRecyclerView extends RecyclerView {
    public CustomScrollbarRecyclerView(Context context) {
        super(context);
    }

    public CustomScrollbarRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollbarRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Fixed scrollbar thumb length of 50dp.
    @Override
    public int computeVerticalScrollExtent() {
        return StatusBarUtils.dp2px(50.0F);
    }

    // Maps the real scroll position onto the full range so the fixed-size thumb reaches the end.
    @Override
    public int computeVerticalScrollOffset() {
        int verticalScrollRange = super.computeVerticalScrollRange();
        // Real extent, not the fixed 50dp override.
        int scrollableRange = verticalScrollRange - super.computeVerticalScrollExtent();
        // Range 1000, extent 400, offset 300 gives 1000*300/600 = 500; offset 600 gives 1000.
        // Float math avoids int overflow; when content fits (range equals extent), returns 0
        // instead of dividing by zero.
        return scrollableRange != 0 ? (int) (verticalScrollRange * 1f * super.computeVerticalScrollOffset() / scrollableRange) : 0;
    }
}
