package logout;

import app.meeting.MeetingProtocol;

import t.a.a.b.j;
import t.a.a.b.k;

public final class LogoutCallback<T> implements k<T> {
    public static final LogoutCallback instance = new LogoutCallback();

    @Override
    public final void a(j<Integer> it) {
        // Emits logout's integer result. MeetingProtocol.getInstance() is assumed non-null here.
        it.onNext(MeetingProtocol.getInstance().logout());
    }
}
