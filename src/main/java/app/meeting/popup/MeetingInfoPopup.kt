/*
 * A popup showing a meeting's name, room number, password, host name and host password, with a
 * copy icon. initContentView only stores the inflated view. showRoomInfo fills in that view later,
 * so it has an effect only after the view has been stored. copyAction runs when the icon is
 * tapped.
 */
package app.meeting.popup

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralterio.meeting.base.base.BasePopup
import com.ralterio.meeting.meeting.R

class MeetingInfoPopup(context: Context) : BasePopup(context, R.layout.pop_meeting_info) {

    var contentView3: View? = null
     var copyAction: (() -> Unit)? = null


    override fun initContentView(view: View?) {
        this.contentView3 = view
    }

    fun showRoomInfo(
            isHost: Boolean,
            roomId: String,
            password: String,
            hostName: String,
            hostPassword: String,
            meetingName: String?) {

        // If the view has not been stored yet, the whole call does nothing.
        contentView3?.apply {
            val tvHostPassword = findViewById<TextView>(R.id.tv_host_password)
            // The host password and host-control rows are shown only to the host.
            tvHostPassword.visibility = if (isHost) View.VISIBLE else View.GONE
            val tvHostControl = findViewById<TextView>(R.id.tv_host_control)
            tvHostControl.visibility = if (isHost) View.VISIBLE else View.GONE
            val tvMeetPassword = findViewById<TextView>(R.id.tv_meeting_password)
            // An empty password hides its row. The row's text is still set below.
            tvMeetPassword.visibility =
                    if (!TextUtils.isEmpty(password)) View.VISIBLE else View.GONE

            findViewById<TextView>(R.id.tv_meeting_name)?.text = meetingName
            // Each value is placed into a format string; for example roomId goes into
            // str_room_number_with.
            findViewById<TextView>(R.id.tv_meeting_roomId)?.text =
                    resources.getString(R.string.str_room_number_with, roomId)
            findViewById<TextView>(R.id.tv_meeting_password)?.text =
                    resources.getString(R.string.str_room_password, password)
            findViewById<TextView>(R.id.tv_host_password)?.text =
                    resources.getString(R.string.str_room_host_password, hostPassword)
            findViewById<TextView>(R.id.tv_host_name)?.text =
                    resources.getString(R.string.str_room_host, hostName)

            // Unlike the other popups, tapping copy does not dismiss this one. Each call to
            // showRoomInfo replaces the listener.
            findViewById<ImageView>(R.id.iv_icon_copy).setOnClickListener {
                copyAction?.invoke()
            }
        }

    }


}
