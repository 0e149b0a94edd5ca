/*
 * RecyclerView whose vertical scrollbar thumb has a fixed size. It rescales the scroll offset so
 * that this thumb still travels across the track as the content scrolls.
 */
package com.ralterio.meeting.meeting.room.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ScreenUtil;

public class CustomScrollbarRecyclerView extends RecyclerView {

    public CustomScrollbarRecyclerView(Context context) { super(context); }

    public CustomScrollbarRecyclerView(Context context, @Nullable AttributeSet attrs) { super(context, attrs); }

    public CustomScrollbarRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    // 按实际可滚动范围换算偏移量，配合固定高度的滑块
    @Override
    public int computeVerticalScrollOffset() {
        // Uses the superclass extent rather than the overridden 50dp one, so the real scrollable
        // distance is used. Example: range 2000, extent 500 and offset 750 give 2000 × 750 / 1500
        // = 1000. When the content fits (distance 0), it returns 0 to avoid dividing by zero.
        int recordHeight = super.computeVerticalScrollRange();
        int standardScrollRange = recordHeight - super.computeVerticalScrollExtent();
        if (standardScrollRange == 0) return 0;
        return (int) (recordHeight * 1.0f * super.computeVerticalScrollOffset() / standardScrollRange);
    }

    // 滚动条滑块固定为50dp
    @Override
    public int computeVerticalScrollExtent() {
        // The thumb length is fixed at 50dp converted to pixels, whatever the content size.
        return ScreenUtil.dpToPx(50.0F);
    }
}
