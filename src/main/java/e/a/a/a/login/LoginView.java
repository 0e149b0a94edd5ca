/*
 * Declares no methods beyond BaseView's; LoginPresenter uses it as its view type.
 */
package e.a.a.a.login;

import app.ui.BaseView;

public interface LoginView extends BaseView {
}
