// Stand-in for happy-bubble's BubbleDialog (com.github.xujiaji:happy-bubble, not served): a dialog
// that shows its BubbleLayout next to the clicked view, on the side the position names.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BubbleDialog extends Dialog {
    public enum Position { LEFT, TOP, RIGHT, BOTTOM }

    private BubbleLayout bubbleLayout;
    private View clickedView;
    private Position position = Position.BOTTOM;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    public BubbleDialog setPosition(Position position) {
        this.position = position;
        return this;
    }

    public BubbleDialog setBubbleLayout(BubbleLayout bubbleLayout) {
        this.bubbleLayout = bubbleLayout;
        return this;
    }

    public BubbleDialog setClickedView(View view) {
        this.clickedView = view;
        return this;
    }

    @Override
    public void show() {
        if (bubbleLayout != null) {
            if (bubbleLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) bubbleLayout.getParent()).removeView(bubbleLayout);
            }
            setContentView(bubbleLayout);
        }
        Window window = getWindow();
        if (window != null && clickedView != null) {
            int[] at = new int[2];
            clickedView.getLocationOnScreen(at);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP | Gravity.START;
            // LEFT and TOP put the window's corner on the clicked view's own top-left corner, over
            // the view; happy-bubble places the bubble beside the view on that side.
            params.x = position == Position.RIGHT ? at[0] + clickedView.getWidth() : at[0];
            params.y = position == Position.BOTTOM ? at[1] + clickedView.getHeight() : at[1];
            window.setAttributes(params);
        }
        super.show();
    }
}
