/*
 * Reorders participants by id through MeetingProtocol on each subscription and emits the returned
 * value, cast to T, as a single item.
 */
package app.meeting.participant2

import app.meeting.MeetingProtocol
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

class ParticipantOrderEmitter<T>(val ids: List<String>) : ObservableOnSubscribe<T> {

    override fun subscribe(emitter: ObservableEmitter<T>) {
        emitter.onNext(
            MeetingProtocol.getInstance().updateParticipantsOrder(ids.toTypedArray()) as T
        )
    }
}
