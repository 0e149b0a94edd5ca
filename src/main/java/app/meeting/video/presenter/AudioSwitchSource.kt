package app.meeting.video.presenter

import app.meeting.MeetingProtocol

class AudioSwitchSource<T>(val viewModel: VideoItemPresenter, val streamIds: List<String>) : t.a.a.b.k<T> {

    override fun a(emitter: t.a.a.b.j<T>) {
        // Sends the inverse of the current audioInStatus, so each call toggles audio input. The !!
        // throws if the item, participant or status is null.
        MeetingProtocol.getInstance().switchAudioIn(streamIds.toTypedArray(), !viewModel.videoItemInfo?.participantInfo?.audioInStatus!!)
        // Emits Unit through an unchecked cast to T.
        emitter.onNext(Unit as T)

    }
}
