package app.login.code;

import app.ui.BaseView;

import org.jetbrains.annotations.NotNull;

/**
 * phone is never null.
 */
public interface CodeView extends BaseView {
    void showPhoneError(@NotNull String phone);

    void onCodeSent();
}
