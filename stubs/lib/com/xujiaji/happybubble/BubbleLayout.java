// Stand-in for happy-bubble's BubbleLayout (com.github.xujiaji:happy-bubble, not served): a plain
// FrameLayout that holds the bubble's content; no arrow is drawn.
package com.xujiaji.happybubble;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    public BubbleLayout(Context context) {
        super(context);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
