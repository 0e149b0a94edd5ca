/*
 * View type for FirstLoadTipsPresenter, adding nothing to BaseView.
 */
package app.login.tips;

import app.ui.BaseView;

public interface FirstLoadTipsView extends BaseView {
}
