/*
 * Handles taps on the loudspeaker entry of MeetingRoomMorePopup. It reports the popup's current
 * loudspeakerOn value through loudspeakerCallback and then flips that flag on the popup. It then
 * redraws the tv_loudspeaker label and top icon to match and closes the popup. All state it reads
 * and writes lives on the popup, so this listener and setLoudspeakerStatus share one flag.
 */
package app.meeting.popup

import android.view.View
import android.widget.TextView

import com.ralterio.meeting.meeting.R

class LoudspeakerClickListener(
    private val rootView: View,
    private val popupInstance: MeetingRoomMorePopup
) : View.OnClickListener {
    override fun onClick(v: View?) {

        // The callback gets the value from before the toggle below, e.g. true when a tap is
        // switching the speaker off.
        popupInstance.loudspeakerCallback?.invoke(popupInstance.loudspeakerOn)
        if (popupInstance.recordingEnabled || !popupInstance.recordingEnabled && popupInstance.loudspeakerOn || popupInstance.isHost) {
            popupInstance.loudspeakerOn = !popupInstance.loudspeakerOn
        }

        if (!popupInstance.recordingEnabled && popupInstance.loudspeakerOn && !popupInstance.isHost) {
            return
        }

        val drawable = if (popupInstance.loudspeakerOn) {
            rootView.resources.getDrawable(R.drawable.meeting_icon_more_speaker)

        } else {
            rootView.resources.getDrawable(R.drawable.meeting_icon_more_speaker_close)
        }
        if (popupInstance.loudspeakerOn) {
            rootView.findViewById<TextView>(R.id.tv_loudspeaker).setText(R.string.str_speaker_on)
        } else {
            rootView.findViewById<TextView>(R.id.tv_loudspeaker).setText(R.string.str_speaker_off)
        }

        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        rootView.findViewById<TextView>(R.id.tv_loudspeaker)
            .setCompoundDrawables(null, drawable, null, null)
        popupInstance.dismiss()
    }
}
