/*
 * Turns the result code of a validation check into feedback. A 0 reaches the view, and anything
 * else becomes a toast of MeetingProtocol's message for that code.
 */
package app.login.account;

import app.common.ToastUtil;
import app.meeting.MeetingProtocol;

import io.reactivex.rxjava3.functions.Consumer;

public final class ValidateCodeConsumer implements Consumer {
    public final PhoneValidatePresenter presenter;
    public final String phone;

    @Override
    public void accept(Object value) {
        Integer it = (Integer) value;
        // Null counts as failure. For example, 0 goes to the view, while 7 toasts codeToMsg(7).
        if (it == null || it != 0) {
            MeetingProtocol protocol = MeetingProtocol.getInstance();
            ToastUtil.showToast(protocol.codeToMsg(it));
        } else {
            VerifyView view = this.presenter.view;
            if (view != null) {
                // On success the view receives the phone string itself as the toast text.
                view.showToast(this.phone);
            }
        }

    }

    public ValidateCodeConsumer(PhoneValidatePresenter presenter, String phone) {
        this.presenter = presenter;
        this.phone = phone;
    }
}
