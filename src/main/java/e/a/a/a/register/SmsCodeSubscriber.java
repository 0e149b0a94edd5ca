package e.a.a.a.register;

import app.meeting.MeetingProtocol;

import t.a.a.b.j;
import t.a.a.b.k;

/**
 * Asks MeetingProtocol for a validate code for the account, always passing 1.
 */
public final class SmsCodeSubscriber<T> implements k<Integer> {
    public final String account;

    public SmsCodeSubscriber(String str) {
        this.account = str;
    }

    @Override
    public final void a(j<Integer> emitter) {
        MeetingProtocol.getInstance().getValidateCode(this.account, 1);
    }
}
