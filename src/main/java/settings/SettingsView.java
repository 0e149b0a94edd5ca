/*
 * View contract with a single result callback beyond BaseView.
 */
package settings;

import app.ui.BaseView;

public interface SettingsView extends BaseView
{
    void showResult();


}
