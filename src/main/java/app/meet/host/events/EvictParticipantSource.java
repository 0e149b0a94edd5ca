/*
 * Asks the native room protocol to evict one participant when subscribed, and emits the native
 * call's integer result. Before the call it needs both the MeetingProtocol singleton and its
 * static roomProtocolApi to exist. If either is missing it throws NullPointerException, which
 * Observable.create delivers downstream as onError.
 */
package app.meet.host.events;

import cn.meldenia.netprotocol.JNISudiNetProtocol;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import app.meeting.MeetingProtocol;

public final class EvictParticipantSource<T> implements ObservableOnSubscribe<Integer> {
    public final String roomId;
    public final int participantId;

    public EvictParticipantSource(String roomId, int participantId) {
        this.roomId = roomId;
        this.participantId = participantId;
    }

    @Override
    public final void subscribe(ObservableEmitter<Integer> emitter) {
        MeetingProtocol instance = MeetingProtocol.getInstance();
        String roomId = EvictParticipantSource.this.roomId;
        int participantId = EvictParticipantSource.this.participantId;
        if (instance != null) {
            if (MeetingProtocol.roomProtocolApi != null) {
                // Only onNext is sent; no onComplete follows the result.
                emitter.onNext(JNISudiNetProtocol.evictedParticipant(roomId, participantId));
                return;
            } else {
                throw new NullPointerException();
            }
        } else {
            throw new NullPointerException();
        }
    }
}
