package app.meet.host.events;

import app.meeting.MeetingProtocol;

public final class UnmuteAllSource<T> implements t.a.a.b.k<Integer> {
    public static final UnmuteAllSource instance = new UnmuteAllSource();

    @Override
    public final void a(t.a.a.b.j<Integer> emitter) {
        // Same call as MuteAllSource, differing only in passing false.
        emitter.onNext(MeetingProtocol.getInstance().switchAudioIn(new String[0], false));
    }
}
