/*
 * Emits, as its single item, the Integer result of JNISudiNetProtocol.checkValidateCode on the
 * stored account, code and token, with 5 as the fixed third argument.
 */
package app.login.account;

import app.meeting.MeetingProtocol;

import cn.meldenia.netprotocol.JNISudiNetProtocol;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class ValidateCodeSubscriber implements ObservableOnSubscribe<Integer> {
    public final String account;
    public final String code;
    public final String token;

    @Override
    public final void subscribe(ObservableEmitter<Integer> emitter) {
        // The returned instance is discarded; the getInstance call simply runs before the static
        // check.
        MeetingProtocol.getInstance();
        emitter.onNext(JNISudiNetProtocol.checkValidateCode(this.account, this.code, 5, this.token));
    }

    public ValidateCodeSubscriber(String account, String code, String token) {
        this.account = account;
        this.code = code;
        this.token = token;
    }
}
