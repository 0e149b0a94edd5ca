/*
 * Shows a dialog whose title and summary come from the public title and summary fields. These
 * fields must be set before initView runs, because they are copied into the views only there; a
 * null value shows as empty text. The confirm button gets ConfirmClickListener with index 0 and
 * the close icon gets it with index 1.
 */
package app.dialog;

import android.widget.ImageView;
import android.widget.TextView;

import com.ralterio.meeting.base.R;

import app.dialog2.BaseDialogFragment;
import unnamed.ConfirmClickListener;

public final class NotificationDialog extends BaseDialogFragment {

    public TextView confirmButton;
    public ImageView closeButton;
    public TextView summaryView;
    public TextView titleView;
    // notification message
    public String summary;
    public String title;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_join_room_notification;
    }

    @Override
    public void initView() {
        confirmButton = findView(R.id.tv_right);
        closeButton = findView(R.id.iv_cancel);
        summaryView = findView(R.id.tv_summary);
        titleView = findView(R.id.tv_title);
        if (summaryView != null) {
            summaryView.setText(summary);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new ConfirmClickListener(0, this));
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new ConfirmClickListener(1, this));
        }
    }

    /**
     * Nothing is held that needs releasing, so the fields are left as they are.
     */
    @Override
    public void onReleaseResources() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
