/*
 * Completes a visitor login started by JoinRoomPresenter. On a result it sets the application's
 * default tag to the returned account, saves a non-null account under login_account, tells the
 * view the login succeeded, and hides its dialog. On a failure it hides the dialog and shows any
 * message as a toast. Each view call is skipped when the presenter has no view.
 */
package app.meeting.joinroom;

import com.ralterio.meeting.base.application.MiguVideoApplicaition;
import com.alvovik.rtcengine.constants.SudiErrorCode;

import app.alvovik.model.LoginResponse;
import app.callback.EngineCallback;

import app.common.KeyValueStore;
import app.ui.BaseView;

import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class LoginCallback implements EngineCallback {
    public final JoinRoomPresenter presenter;

    public LoginCallback(JoinRoomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(@Nullable LoginResponse response) {
        // A null response still counts as success: the tag is set to null, nothing is saved, and
        // onLoginSuccess still runs.
        String account = response != null ? response.account : null;
        MiguVideoApplicaition.Companion.setDefaultTag(account);
        if (account != null) {
            String key = "login_account";
            Intrinsics.checkParameterIsNotNull(key, "key");
            Intrinsics.checkParameterIsNotNull(account, "value");
            KeyValueStore.instance.putString("login_account", account);
        }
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
    public void onFailure(@Nullable SudiErrorCode sudiErrorCode, @Nullable String msg) {
        BaseView view = presenter.view;
        if (view != null) {
            view.hideDialog();
        }
        // A null message leaves only the hidden dialog, with no toast.
        if (msg != null) {
            BaseView view2 = presenter.view;
            if (view2 != null) {
                view2.showToastMessage(msg);
            }
        }
    }

}
