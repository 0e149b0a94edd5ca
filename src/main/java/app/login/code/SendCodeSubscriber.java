/*
 * Requests a validation code for the phone through MeetingProtocol, with 1 as the fixed second
 * argument. It emits the returned value as its single Integer item.
 */
package app.login.code;

import app.meeting.MeetingProtocol;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class SendCodeSubscriber implements ObservableOnSubscribe<Integer> {
    public final String phone;

    @Override
    public final void subscribe(ObservableEmitter<Integer> emitter) {
        emitter.onNext(MeetingProtocol.getInstance().getValidateCode(this.phone, 1));
    }

    public SendCodeSubscriber(String phone) {
        this.phone = phone;
    }
}
