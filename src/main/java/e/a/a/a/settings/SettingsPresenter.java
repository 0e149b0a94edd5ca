package e.a.a.a.settings;

import com.ralterio.meeting.base.mvp.BasePresenter;

/**
 * Adds nothing of its own to BasePresenter; its view type is Object.
 */
public final class SettingsPresenter extends BasePresenter<Object> {
}
