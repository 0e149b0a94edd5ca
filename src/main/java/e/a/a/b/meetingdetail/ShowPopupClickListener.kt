/*
 * Click handler that builds a fresh DeleteRoomPopup from the activity's meeting status and creator
 * flag, shows it at the bottom of the root layout, and stores it in activity.popupWindow. The
 * activity becomes the popup's ActionListener, and dismissing calls animateBackground(false).
 */
package e.a.a.b.meetingdetail

import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.detail.MeetingDetailActivity

class ShowPopupClickListener(private val activity: MeetingDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Status 1 is passed as started and 2 as ended; any other value passes false for both.
        activity.popupWindow = DeleteRoomPopup(activity,
            activity.meetingStatus == 1,
            activity.meetingStatus == 2,
            activity.isCreator
        )
        activity.popupWindow?.showAtLocation(
            activity.findViewById<ConstraintLayout>(R.id.root),
            Gravity.BOTTOM,
            0,
            0
        )
        activity.popupWindow?.listener = activity
        activity.popupWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                activity.popupWindow?.animateBackground(false)
            }
        })
    }
}
