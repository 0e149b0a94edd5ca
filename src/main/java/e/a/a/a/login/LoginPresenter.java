package e.a.a.a.login;

import com.ralterio.meeting.base.mvp.BasePresenter;

/**
 * Adds nothing to BasePresenter; its view type is LoginView.
 */
public final class LoginPresenter extends BasePresenter<LoginView> {
}
