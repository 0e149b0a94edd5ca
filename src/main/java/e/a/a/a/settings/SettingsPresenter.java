package e.a.a.a.settings;

import com.ralterio.meeting.base.mvp.BasePresenter;

import app.ui.BaseView;

/**
 * Adds nothing of its own to BasePresenter; its view type is BaseView.
 */
public final class SettingsPresenter extends BasePresenter<BaseView> {
}
