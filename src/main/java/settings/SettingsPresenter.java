/*
 * Presenter typed to SettingsView, adding no members to BasePresenter.
 */
package settings;

import com.ralterio.meeting.base.mvp.BasePresenter;

public final class SettingsPresenter extends BasePresenter<SettingsView>
{

}
