/*
 * Presenter for ResetView; ResetPasswordConsumer reads its inherited view to report success.
 */
package app.login.reset;

import com.ralterio.meeting.base.mvp.BasePresenter;

public final class ResetPasswordPresenter extends BasePresenter<ResetView> {
}
