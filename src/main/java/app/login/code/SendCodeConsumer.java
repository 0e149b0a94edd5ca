/*
 * Reacts to a send-code result. A 0 tells an attached CodeView that the code was sent; null or any
 * other value toasts the message MeetingProtocol maps it to, and the view is not called.
 */
package app.login.code;

import app.common.ToastUtil;
import app.meeting.MeetingProtocol;

import io.reactivex.rxjava3.functions.Consumer;

public final class SendCodeConsumer implements Consumer {
    public final VerifyCodePresenter presenter;

    @Override
    public void accept(Object value) {
        Integer it = (Integer) value;
        if (it == null || it != 0) {
            MeetingProtocol protocol = MeetingProtocol.getInstance();
            ToastUtil.showToast(protocol.codeToMsg(it));
        } else {
            CodeView view = this.presenter.view;
            if (view != null) {
                view.onCodeSent();
            }
        }

    }

    public SendCodeConsumer(VerifyCodePresenter presenter) {
        this.presenter = presenter;
    }
}
