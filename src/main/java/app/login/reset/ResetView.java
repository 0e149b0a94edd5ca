package app.login.reset;

import app.ui.BaseView;

public interface ResetView extends BaseView {
    /**
     * Called only after the reset call returns 0.
     */
    void onResetSuccess();
}
