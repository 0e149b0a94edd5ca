package app.meeting.joinroom;

import com.ralterio.meeting.base.application.MiguVideoApplicaition;
import com.alvovik.rtcengine.constants.SudiErrorCode;

import app.common.KeyValueStore;
import app.ui.BaseView;

import org.jetbrains.annotations.Nullable;

import v.h.b.g;

/**
 * Login result handler; both outcomes close the presenter's dialog.
 */
public final class LoginCallback implements e.m.a.b.d {
    public final JoinRoomPresenter presenter;

    public LoginCallback(JoinRoomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(@Nullable e.m.a.e.b response) {
        String account = response != null ? response.a : null;
        // Overwritten even with null, so a response without an account clears the previous value.
        MiguVideoApplicaition.loginAccount = account;
        // The account is persisted only when the response carries one.
        if (account != null) {
            KeyValueStore kv = KeyValueStore.instance;
            String key = "login_account";
            g.d(key, "key");
            g.d(account, "value");
            KeyValueStore.instance.putString("login_account", account);
        }
        // Success is reported to the view even when no account came back.
        JoinRoomView view = presenter.view;
        if (view != null) {
            view.onLoginSuccess();
        }
        BaseView view2 = presenter.view;
        if (view2 != null) {
            view2.hideDialog();
        }
    }


    @Override
    public void a(@Nullable SudiErrorCode sudiErrorCode, @Nullable String msg) {
        BaseView view = presenter.view;
        if (view != null) {
            view.hideDialog();
        }
        // A null message closes the dialog without showing any toast.
        if (msg != null) {
            BaseView view2 = presenter.view;
            if (view2 != null) {
                view2.showToastMessage(msg);
            }
        }
    }

}
