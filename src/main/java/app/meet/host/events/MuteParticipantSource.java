package app.meet.host.events;

import com.alvovik.rtcengine.entity.SudiParticipant;

import app.meeting.MeetingProtocol;

public final class MuteParticipantSource<T> implements t.a.a.b.k<Integer> {
    public final SudiParticipant participant;

    public MuteParticipantSource(SudiParticipant participant) {
        this.participant = participant;
    }

    @Override
    public final void a(t.a.a.b.j<Integer> emitter) {
        // Sends the inverse of this account's current audioInStatus, so true becomes false and
        // false becomes true.
        emitter.onNext(MeetingProtocol.getInstance().switchAudioIn(new String[]{MuteParticipantSource.this.participant.account}, !MuteParticipantSource.this.participant.audioInStatus));
    }
}
