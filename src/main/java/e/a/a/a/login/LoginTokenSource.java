package e.a.a.a.login;

import app.meeting.MeetingProtocol;

import t.a.a.b.j;
import t.a.a.b.k;

public final class LoginTokenSource<T> implements k<Integer> {
    /**
     * One shared instance that emits the result of logout once for each subscription.
     */
    public static final LoginTokenSource INSTANCE = new LoginTokenSource();

    @Override
    public final void a(j<Integer> emitter) {
        // With a null emitter, logout is never called.
        if (emitter != null) {
            emitter.onNext(Integer.valueOf(MeetingProtocol.getInstance().logout()));
        }
    }
}
