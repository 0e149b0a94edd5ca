package app.meet.host.events

import android.view.View
import com.alvovik.rtcengine.entity.SudiParticipant

/**
 * Handles click events on the mute/unmute button for a participant item.
 */
class MuteClickListener(
    val owner: HostAdapter,
    val participant: SudiParticipant
) : View.OnClickListener {
    /**
     * The request asks for the opposite of the participant's audioOutStatus.
     */
    override fun onClick(view: View?) {
        owner.apply {
            // Non-hosts' clicks do nothing.
            if (isHost) {
                val accounts = ArrayList<String>()
                accounts.add(participant.account)
                presenter?.switchAudioOut(accounts.toTypedArray(), !participant.audioOutStatus)
            }
        }
    }
}
