/*
 * A presenter with no members of its own; RegisterResultHandler reads its view field.
 */
package e.a.a.a.register;

import com.ralterio.meeting.base.mvp.BasePresenter;

public final class RegisterPresenter extends BasePresenter<RegisterView> {
}
