package app.meeting.popup

import android.content.Context
import android.view.View
import android.widget.TextView
import com.ralterio.meeting.base.base.BasePopup
import com.ralterio.meeting.meeting.R

/**
 * A popup with one screen-share toggle. Each tap flips sharing, changes the label text to match,
 * reports the new state through onShareChanged and closes the popup. resetShareState puts the
 * label and the flag back to not sharing.
 */
class ManagePopup(context: Context) : BasePopup(context, R.layout.pop_meeting_manage) {

     var onShareChanged: ((sharing: Boolean) -> Unit)? = null

    var sharing: Boolean = false
    var shareLabel: TextView? = null
    override fun initContentView(view: View?) {
        view?.apply {
            shareLabel = findViewById<TextView>(R.id.screen)
            findViewById<TextView>(R.id.screen).setOnClickListener {
                // The flag is flipped before the label and the callback run, so both see the new
                // state.
                sharing = !sharing
                shareLabel?.text = if (sharing) {
                    context.resources.getString(R.string.str_close_sharing)
                } else {
                    context.resources.getString(R.string.meeting_bottom_more_screen)
                }
                onShareChanged?.invoke(sharing)
                dismiss()
            }
        }
    }

    fun resetShareState() {
        // Works only once the label has been found; before that, sharing is left unchanged.
        shareLabel?.let {
            it.text = context.resources.getString(R.string.meeting_bottom_more_screen)
            sharing = false
        }

    }
}
