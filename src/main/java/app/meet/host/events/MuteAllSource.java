package app.meet.host.events;

import app.meeting.MeetingProtocol;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class MuteAllSource<T> implements ObservableOnSubscribe<Integer> {
    public static final MuteAllSource instance = new MuteAllSource();

    @Override
    public final void subscribe(ObservableEmitter<Integer> emitter) {
        // Empty account array (everyone); false closes the microphones. Only the flag differs from UnmuteAllSource.
        emitter.onNext(MeetingProtocol.getInstance().switchAudioIn(new String[0], false));
    }
}
