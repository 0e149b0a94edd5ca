/*
 * Handles a reset-password result code. A failure, including null, only toasts the mapped error. A
 * success notifies an attached ResetView and then toasts the localized success string.
 */
package app.login.reset;

import android.app.Application;

import app.common.ToastUtil;
import app.meeting.MeetingProtocol;

import com.ralterio.meeting.base.application.MiguVideoApplicaition;
import com.ralterio.meeting.login.R;

import io.reactivex.rxjava3.functions.Consumer;

public final class ResetPasswordConsumer implements Consumer {
    public final ResetPasswordPresenter presenter;

    @Override
    public void accept(Object value) {
        Integer result = (Integer) value;
        if (result == null || result != 0) {
            MeetingProtocol protocol = MeetingProtocol.getInstance();
            ToastUtil.showToast(protocol.codeToMsg(result));
        } else {
            ResetView view = this.presenter.view;
            if (view != null) {
                view.onResetSuccess();
            }

            // The success toast is shown even when no view is attached. If the application
            // instance is null, the string lookup is skipped and null is passed to showToast.
            Application application = MiguVideoApplicaition.instance;
            String message;
            if (application != null) {
                message = application.getString(R.string.login_pwd_modify_success);
            } else {
                message = null;
            }

            ToastUtil.showToast(message);
        }

    }

    public ResetPasswordConsumer(ResetPasswordPresenter presenter) {
        this.presenter = presenter;
    }
}
