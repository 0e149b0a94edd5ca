/*
 * A popup for the home screen that dims the host activity and offers one row that opens the
 * reservation screen. initViews looks up the root and date-meeting rows, and initWindowSize then
 * wires their taps; the safe calls skip any row whose view was not found.
 */
package app.meet.appointment

import android.app.Activity
import android.content.Context
import android.widget.LinearLayout
import android.widget.PopupWindow
import app.ui.popup.BasePopupWindow
import app.ui.popup.PopupTouchListener
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.meeting.R

class HomeMorePopup(context: Context?) : BasePopupWindow(context) {

    override fun getLayoutId(): Int {
        return R.layout.popup_homemore
    }


    var rootLayout: LinearLayout? = null
    var dateMeetLayout: LinearLayout? = null


    override fun initViews() {
        rootLayout = contentView.findViewById(R.id.ll_root)
        dateMeetLayout = contentView.findViewById(R.id.ll_date_meet)

        contentView.setOnTouchListener(PopupTouchListener(this, true))
    }

    override fun initWindowSize() {
        // The cast requires the popup's context to be an Activity; the window is dimmed to 0.7
        // alpha.
        setWindowAlpha(contentView.context as Activity, 0.7f)


        rootLayout?.setOnClickListener {
            dismiss()
        }

        // Opens the route /meet/reservationactivity, then closes the popup.
        dateMeetLayout?.setOnClickListener {
            //预约
            ARouter.getInstance().build("/meet/reservationactivity").navigation()

            dismiss()
        }
    }

    /**
     * Only passes the listener on to the base class.
     */
    override fun setOnDismissListener(listener: PopupWindow.OnDismissListener?) {
        super.setOnDismissListener(listener)
    }
}
