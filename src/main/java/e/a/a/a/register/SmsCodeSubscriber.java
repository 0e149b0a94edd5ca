/*
 * On subscribe, asks MeetingProtocol for a validate code for the account, passing 1 as the second
 * argument. Nothing is emitted, so subscribers receive no item.
 */
package e.a.a.a.register;

import app.meeting.MeetingProtocol;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class SmsCodeSubscriber implements ObservableOnSubscribe<Integer> {
    public final String account;

    public SmsCodeSubscriber(String account) {
        this.account = account;
    }

    @Override
    public final void subscribe(ObservableEmitter<Integer> emitter) {
        MeetingProtocol.getInstance().getValidateCode(this.account, 1);
    }
}
