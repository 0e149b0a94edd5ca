/*
 * Toggles one participant's microphone through MeetingProtocol when subscribed and emits the
 * call's integer result.
 */
package app.meet.host.events;

import com.alvovik.rtcengine.entity.SudiParticipant;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import app.meeting.MeetingProtocol;

public final class MuteParticipantSource<T> implements ObservableOnSubscribe<Integer> {
    public final SudiParticipant participant;

    public MuteParticipantSource(SudiParticipant participant) {
        this.participant = participant;
    }

    @Override
    public final void subscribe(ObservableEmitter<Integer> emitter) {
        // Sends the inverse of the current audioInStatus, so true (open) requests false (closed)
        // and the reverse.
        emitter.onNext(MeetingProtocol.getInstance().switchAudioIn(new String[]{MuteParticipantSource.this.participant.account}, !MuteParticipantSource.this.participant.audioInStatus));
    }
}
