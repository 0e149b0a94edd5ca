/*
 * View contract for reporting a completed logout or an integer error code.
 */
package logout;

import app.ui.BaseView;

public interface LogoutView extends BaseView
{
    void showLogout();

    void showErrorCode(int errorCode);
}
