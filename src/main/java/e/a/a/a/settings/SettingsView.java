/*
 * Declares no methods of its own beyond those of BaseView.
 */
package e.a.a.a.settings;

import app.ui.BaseView;

public interface SettingsView extends BaseView {
}
