/*
 * Opens every participant's microphone through MeetingProtocol when subscribed and emits the
 * call's integer result.
 */
package app.meet.host.events;

import app.meeting.MeetingProtocol;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class UnmuteAllSource<T> implements ObservableOnSubscribe<Integer> {
    /**
     * Holds no state, so one shared instance serves every subscription.
     */
    public static final UnmuteAllSource instance = new UnmuteAllSource();

    @Override
    public final void subscribe(ObservableEmitter<Integer> emitter) {
        // Same call as MuteAllSource, differing only in passing true (open).
        emitter.onNext(MeetingProtocol.getInstance().switchAudioIn(new String[0], true));
    }
}
