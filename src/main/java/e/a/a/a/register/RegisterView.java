/*
 * Adds one callback to BaseView, which RegisterResultHandler calls on result code zero.
 */
package e.a.a.a.register;

import app.ui.BaseView;

public interface RegisterView extends BaseView {
    void onRegisterSuccess();
}
