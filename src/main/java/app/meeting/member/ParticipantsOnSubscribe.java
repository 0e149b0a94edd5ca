/*
 * A shared singleton that, on subscribe, asks MeetingProtocol for all participants and emits
 * result.data once as a list.
 */
package app.meeting.member;

import app.meeting.MeetingProtocol;
import app.meeting.ResultHolder;

import cn.meldenia.netprotocol.JNIParticipantInfo;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.util.List;

public final class ParticipantsOnSubscribe<T> implements ObservableOnSubscribe<List<? extends JNIParticipantInfo>> {

    public static final ParticipantsOnSubscribe INSTANCE = new ParticipantsOnSubscribe<>();

    @Override
    public final void subscribe(ObservableEmitter<List<? extends JNIParticipantInfo>> it) {
        if (it != null) {
            MeetingProtocol protocol = MeetingProtocol.getInstance();
            ResultHolder  result = protocol.getAllParticipants();

            // The cast is unchecked, so a wrong element type only fails later, when a consumer
            // reads an element.
            it.onNext((List<JNIParticipantInfo>)result.data);
        }
    }
}
