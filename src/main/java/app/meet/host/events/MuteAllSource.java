package app.meet.host.events;

import app.meeting.MeetingProtocol;

public final class MuteAllSource<T> implements t.a.a.b.k<Integer> {
    public static final MuteAllSource instance = new MuteAllSource();

    @Override
    public final void a(t.a.a.b.j<Integer> emitter) {
        // Empty account array; only the flag differs from UnmuteAllSource.
        emitter.onNext(MeetingProtocol.getInstance().switchAudioIn(new String[0], true));
    }
}
