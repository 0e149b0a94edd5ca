/*
 * Handles the result of a join attempt made with a password typed into InputJoinPwdDialog. Success
 * dismisses that dialog. A failure code leads to one of three things: a fresh login by token, a
 * wrong-password toast that also empties the input, or a toast with the server message.
 */
package app.dialog;

import kotlin.jvm.internal.Intrinsics;
import android.widget.EditText;

import com.ralterio.meeting.base.util.manager.JoinRoomManager;

import meeting.session.NetLogin;
import app.common.ToastUtil;

import org.jetbrains.annotations.NotNull;

public final class PasswordErrorCallback implements JoinRoomManager.JoinRoomListener {
    public final InputJoinPwdDialog dialog;

    public PasswordErrorCallback(InputJoinPwdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFailed(int code, @NotNull String msg) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        // 4000: log in again; 13006: wrong password
        if (code == 4000) {
            NetLogin.loginByToken();
        } else if (code == 13006) {
            ToastUtil.showToast("密码错误，请输入正确密码");
            // Only the text is cleared; the dialog stays open so the user can try again.
            EditText editText = dialog.etInput;
            if (editText != null) {
                editText.setText("");
            }
        } else {
            ToastUtil.showToast(msg);
        }
    }

    @Override
    public void onSuccess() {
        dialog.dismiss();
    }
}
