/*
 * Empty view contract that ConfirmPresenter binds to, inheriting everything from BaseView.
 */
package logout;

import app.ui.BaseView;

public interface ConfirmView extends BaseView
{

}
