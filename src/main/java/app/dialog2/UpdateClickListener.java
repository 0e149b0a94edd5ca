package app.dialog2;

import android.view.View;

import app.common.ActivityUtil;

public final class UpdateClickListener implements View.OnClickListener {
    public final BaseDialogFragment clickTarget;

    public UpdateClickListener(BaseDialogFragment clickTarget) {
        this.clickTarget = clickTarget;
    }

    @Override
    public final void onClick(View v) {
        // Read at click time, so the activity clickTarget has then is what gets passed.
        ActivityUtil.openSettings(clickTarget.getActivity());
    }
}
