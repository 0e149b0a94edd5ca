/*
 * Resets the password for the account saved under "login_show_account" and emits the native result
 * code as its single item.
 */
package app.login.reset;

import app.common.KeyValueStore;
import app.meeting.MeetingProtocol;

import cn.meldenia.netprotocol.JNISudiNetProtocol;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class ResetPasswordSubscriber implements ObservableOnSubscribe<Integer> {
    public final String verifyCode;
    public final String password;

    @Override
    public final void subscribe(ObservableEmitter<Integer> emitter) {
        MeetingProtocol.getInstance();
        // VerifyCodeConsumer writes this key after a successful check; if nothing was stored, the
        // empty default is sent as the account.
        String savedAccount = KeyValueStore.instance.getString("login_show_account", "");
        // The native call takes account, password and then code, while the constructor takes code
        // before password.
        emitter.onNext(JNISudiNetProtocol.resetPassword(savedAccount, this.password, this.verifyCode));
    }

    public ResetPasswordSubscriber(String verifyCode, String password) {
        this.verifyCode = verifyCode;
        this.password = password;
    }
}
