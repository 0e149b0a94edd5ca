/*
 * An Observable source that toggles audio input for the given streams to the opposite of the
 * participant's current audio state. It then emits Unit cast to T, so subscribers receive Unit.
 * The `!!` throws if any link of that state chain is null.
 */
package app.meeting.video.presenter

import app.meeting.MeetingProtocol
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

class AudioSwitchSource<T>(val presenter: VideoItemPresenter, val streamIds: List<String>) : ObservableOnSubscribe<T> {

    override fun subscribe(emitter: ObservableEmitter<T>) {
        MeetingProtocol.getInstance().switchAudioIn(streamIds.toTypedArray(), !presenter.videoItemInfo?.participantInfo?.audioInStatus!!)
        emitter.onNext(Unit as T)

    }
}
