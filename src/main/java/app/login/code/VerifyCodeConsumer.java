/*
 * Handles a code-check result. On 0 it saves the account and tells the view which code passed; on
 * any other value it toasts the mapped error and stores nothing.
 */
package app.login.code;

import app.common.KeyValueStore;
import app.common.ToastUtil;
import app.meeting.MeetingProtocol;

import io.reactivex.rxjava3.functions.Consumer;

public final class VerifyCodeConsumer implements Consumer {
    public final VerifyCodePresenter presenter;
    public final String account;
    public final String code;

    @Override
    public void accept(Object it) {
        Integer result = (Integer) it;
        if (result == null || result != 0) {
            MeetingProtocol protocol = MeetingProtocol.getInstance();
            ToastUtil.showToast(protocol.codeToMsg(result));
        } else {
            // The account is stored before the view is told. ResetPasswordSubscriber later reads
            // this same key to choose the account to reset.
            KeyValueStore.instance.putString("login_show_account", this.account);
            CodeView view = this.presenter.view;
            if (view != null) {
                view.onCodeVerified(this.code);
            }
        }

    }

    public VerifyCodeConsumer(VerifyCodePresenter presenter, String account, String code) {
        this.presenter = presenter;
        this.account = account;
        this.code = code;
    }
}
