package app.login.code;

import app.meeting.MeetingProtocol;

import t.a.a.b.j;
import t.a.a.b.k;

/**
 * Requests a validation code for the phone number.
 */
public final class SendCodeSubscriber<T> implements k<Integer> {
    public final String phone;

    @Override
    public final void a(j<Integer> emitter) {
        // Emits the raw result code; 0 means success to SendCodeConsumer.
        emitter.onNext(MeetingProtocol.getInstance().getValidateCode(this.phone, 1));
    }

    public SendCodeSubscriber(String phone) {
        this.phone = phone;
    }
}
