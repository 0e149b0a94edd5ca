/*
 * Drops every participant whose stream type is 2 from the received list and hands what remains to
 * the presenter's view.
 */
package app.meeting.participant2

import cn.meldenia.netprotocol.JNIParticipantInfo
import io.reactivex.rxjava3.functions.Consumer

class StreamFilterConsumer<T>(val target: ParticipantPresenter) : Consumer<T> {

    override fun accept(t: T) {
        val list: MutableList<JNIParticipantInfo> = t as MutableList<JNIParticipantInfo>
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val participant = iterator.next()
            // 去掉 stream.type 为 2 的参会者
            if (participant.stream.type == 2) {
                // Removing through the iterator changes the emitted list itself in place without a
                // concurrent-modification failure during the loop.
                iterator.remove()
            }
        }
        // When the presenter has no view, the filtered list is not shown anywhere.
        target.view?.showParticipants(list)
    }
}
