/*
 * Emits the Integer result of JNISudiNetProtocol.checkValidateCode for the phone and code. It uses
 * 1 as the third argument and an empty token, where ValidateCodeSubscriber uses 5 and a caller
 * token.
 */
package app.login.code;

import app.meeting.MeetingProtocol;

import cn.meldenia.netprotocol.JNISudiNetProtocol;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class CheckCodeSubscriber implements ObservableOnSubscribe<Integer> {
    public final String phone;
    public final String code;

    @Override
    public final void subscribe(ObservableEmitter<Integer> emitter) {
        MeetingProtocol.getInstance();
        emitter.onNext(JNISudiNetProtocol.checkValidateCode(this.phone, this.code, 1, ""));
    }

    public CheckCodeSubscriber(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }
}
