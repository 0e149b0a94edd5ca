/*
 * Click handler that opens the member-choosing route through ARouter with choose_type set to 1,
 * then dismisses the bubble dialog given to its constructor.
 */
package app.home.join.adapter;

import android.view.View;

import com.xujiaji.happybubble.BubbleDialog;

import com.alibaba.android.arouter.launcher.ARouter;

public final class ChooseMembersClickListener implements View.OnClickListener {
    public final BubbleDialog dialog;
    public ChooseMembersClickListener(BubbleDialog dialog) { this.dialog = dialog; }

    @Override public final void onClick(View view) {
        ARouter.getInstance().build("/home/choosemembersactivity").withInt("choose_type", 1).navigation();
        this.dialog.dismiss();
    }
}
