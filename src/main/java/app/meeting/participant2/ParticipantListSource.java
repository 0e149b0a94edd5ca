/*
 * RxJava source that, on each subscription, reads the current participant list from
 * MeetingProtocol and emits it once. It keeps no state, so the one shared INSTANCE serves every
 * subscriber.
 */
package app.meeting.participant2;

import app.meeting.ResultHolder;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import app.meeting.MeetingProtocol;

import kotlin.jvm.internal.Intrinsics;

public final class ParticipantListSource<T> implements ObservableOnSubscribe<Object> {
    public static final ParticipantListSource INSTANCE = new ParticipantListSource<>();

    @Override
    public final void subscribe(ObservableEmitter<Object> emitter) {
        if (emitter != null) {
            MeetingProtocol instance = MeetingProtocol.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(instance, "SDClintManager.getInstance()");
            ResultHolder allParticipantInfo = instance.getAllParticipants();
            Intrinsics.checkExpressionValueIsNotNull(allParticipantInfo, "SDClintManager.getInstance().allParticipantInfo");
            // Only onNext is signalled here; the stream is neither completed nor failed.
            emitter.onNext(allParticipantInfo.data);
        }
    }
}
