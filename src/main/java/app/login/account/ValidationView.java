/*
 * Callbacks for the account presenter's helpers: a login validation with a nullable response, and
 * H5 page info delivered one page per call.
 */
package app.login.account;

import app.alvovik.model.LoginResponse;
import app.ui.BaseView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ValidationView extends BaseView {
    void showValidation(@Nullable LoginResponse loginResp);

    void showPageInfo(@NotNull String url, int type);
}
