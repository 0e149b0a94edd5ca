/*
 * Callbacks for the code screen: one for a code that was sent and one for a code that was
 * verified.
 */
package app.login.code;

import app.ui.BaseView;

import org.jetbrains.annotations.NotNull;

/**
 * code is never null.
 */
public interface CodeView extends BaseView {
    void onCodeVerified(@NotNull String code);

    void onCodeSent();
}
