/*
 * View that ValidateCodeConsumer updates through showToast after a check returns 0.
 */
package app.login.account;

import app.ui.BaseView;

import org.jetbrains.annotations.NotNull;

public interface VerifyView extends BaseView {
    void showErrorCode(int errorCode);

    void showToast(@NotNull String msg);
}
