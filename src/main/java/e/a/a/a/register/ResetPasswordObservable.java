/*
 * Runs a password reset as an Observable source. On subscribe it calls the native resetPassword
 * with the account, new password and verification code, and emits the returned Integer code once.
 */
package e.a.a.a.register;

import app.meeting.MeetingProtocol;

import cn.meldenia.netprotocol.JNISudiNetProtocol;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class ResetPasswordObservable implements ObservableOnSubscribe<Integer> {
    public final String account;
    public final String code;
    public final String password;

    public ResetPasswordObservable(String account, String code, String password) {
        this.account = account;
        this.code = code;
        this.password = password;
    }

    @Override
    public final void subscribe(ObservableEmitter<Integer> emitter) {
        MeetingProtocol.getInstance();
        // The argument order differs from the constructor's: the password comes before the code.
        emitter.onNext(Integer.valueOf(JNISudiNetProtocol.resetPassword(this.account, this.password, this.code)));
    }
}
