/*
 * Reports a join attempt back to the view of PasswordJoinPresenter. Both outcomes first hide the
 * view's dialog. A failure is then routed by code to a token re-login, a password prompt for the
 * room in joinParam, or a toast with the server message. The view may be detached, so each use of
 * it is null-checked; the password prompt goes through the presenter and runs even without a view.
 */
package app.meeting.history;

import cn.meldenia.netprotocol.basicDataStructure.JNiJoinRoomParam;

import com.ralterio.meeting.base.util.manager.JoinRoomManager;

import meeting.session.NetLogin;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class PasswordJoinCallback implements JoinRoomManager.JoinRoomListener {
    public final PasswordJoinPresenter presenter;
    public final JNiJoinRoomParam joinParam;

    public PasswordJoinCallback(PasswordJoinPresenter presenter, JNiJoinRoomParam param) {
        this.presenter = presenter;
        this.joinParam = param;
    }

    @Override
    public void onFailed(int code, @NotNull String msg) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        PasswordJoinView view = presenter.view;
        if (view != null) {
            view.hideDialog();
        }
        // 4000: log in again; 13006: the room needs a password
        if (code == 4000) {
            NetLogin.loginByToken();
        } else if (code == 13006) {
            String roomId = joinParam.roomId;
            // The room id must be non-null, because this check throws otherwise.
            Intrinsics.checkExpressionValueIsNotNull(roomId, "jniJoinRoomParams.roomId");
            presenter.showPwdDilog(roomId);
        } else {
            PasswordJoinView view1 = presenter.view;
            if (view1 != null) {
                view1.showToastMessage(msg);
            }
        }
    }

    @Override
    public void onSuccess() {
        PasswordJoinView view = presenter.view;
        if (view != null) {
            view.hideDialog();
        }
    }

}
