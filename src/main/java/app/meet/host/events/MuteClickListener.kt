package app.meet.host.events

import android.view.View
import com.alvovik.rtcengine.entity.SudiParticipant
import kotlin.jvm.internal.Ref

/**
 * Handles click events on the mute/unmute button for a participant item.
 */
class MuteClickListener(
    val owner: HostAdapter,
    val ut: Ref.ObjectRef<SudiParticipant>
) : View.OnClickListener {
    /**
     * The participant is read from the Ref at click time, not at bind time. The request asks for
     * the opposite of the current audioOutStatus.
     */
    override fun onClick(view: View?) {
        owner.apply {
            // Non-hosts' clicks do nothing.
            if (isHost) {
                val accounts = ArrayList<String>()
                accounts.add(ut.element.account)
                presenter?.switchAudioOut(accounts.toTypedArray(), !ut.element.audioOutStatus)
            }
        }
    }
}
