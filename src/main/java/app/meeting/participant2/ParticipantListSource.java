package app.meeting.participant2;

import app.meeting.ResultHolder;
import app.meeting.MeetingProtocol;

import t.a.a.b.j;
import t.a.a.b.k;
import v.h.b.g;

/**
 * Emits the current participant list once per subscription and only calls onNext, never
 * onComplete. A null emitter is ignored.
 */
public final class ParticipantListSource<T> implements k {
    public static final ParticipantListSource INSTANCE = new ParticipantListSource<>();

    @Override
    public final void a(j emitter) {
        if (emitter != null) {
            MeetingProtocol instance = MeetingProtocol.getInstance();
            g.a(instance, "SDClintManager.getInstance()");
            ResultHolder allParticipantInfo = instance.getAllParticipants();
            g.a(allParticipantInfo, "SDClintManager.getInstance().allParticipantInfo");
            emitter.onNext(allParticipantInfo.data);
        }
    }
}
