/*
 * Checks whether an appointment still holds its room and, if it does not, shows a one-button
 * dialog whose button closes the activity. It reads the appointment from the activity's
 * appointRoomInfo and asks the net protocol which meeting is currently bound to that room id.
 */
package e.a.a.b.meetingdetail

import android.view.View
import app.common.DialogHelper
import cn.meldenia.netprotocol.JNISudiNetProtocol
import cn.meldenia.netprotocol.basicDataStructure.JNIMeetingRoom
import cn.meldenia.netprotocol.JNICommType
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.detail.MeetingDetailActivity

class AutoCancelRunnable(private val activity: MeetingDetailActivity) : Runnable {
    override fun run() {
        val liveMeeting = JNICommType()
        // The lookup writes into liveMeeting, whose str is then compared with the appointment's ruid.
        JNISudiNetProtocol.getAppointedMeetingRoom(activity.appointRoomInfo?.roomInfo?.roomId, JNIMeetingRoom(), liveMeeting)
        // A null appointment gives a null ruid, which shows the dialog unless str is also null.
        if (activity.appointRoomInfo?.ruid != liveMeeting.str) {
            val msg = activity.getString(R.string.meeting_str_auto_cancel)
            val txt = activity.getString(R.string.str_get_it)
            DialogHelper.showSingleButtonDialog(activity, msg, txt,
                View.OnClickListener { activity.finish() })
        }
    }
}
