/*
 * Handles a registration result code. Zero tells the presenter's view that registration succeeded;
 * any other code shows its MeetingProtocol message as a toast.
 */
package e.a.a.a.register;

import app.common.ToastUtil;
import app.meeting.MeetingProtocol;

import io.reactivex.rxjava3.functions.Consumer;

public final class RegisterResultHandler implements Consumer<Object> {
    public final RegisterPresenter presenter;

    public RegisterResultHandler(RegisterPresenter registerPresenter) {
        this.presenter = registerPresenter;
    }

    @Override
    public void accept(Object obj) {
        Integer code = (Integer) obj;
        if (code == null || code.intValue() != 0) {
            ToastUtil.showToast(MeetingProtocol.getInstance().codeToMsg(code.intValue()));
            return;
        }
        // The view is null when no screen is attached, and the success call is then dropped
        // without notice.
        RegisterView registerView = this.presenter.view;
        if (registerView != null) {
            registerView.onRegisterSuccess();
        }
    }
}
