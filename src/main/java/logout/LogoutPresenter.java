/*
 * Presenter typed to LogoutView, adding no members to BasePresenter.
 */
package logout;

import com.ralterio.meeting.base.mvp.BasePresenter;

public final class LogoutPresenter extends BasePresenter<LogoutView>
{

}
