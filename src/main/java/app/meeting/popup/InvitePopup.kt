/*
 * A bottom popup offering three invite actions and a cancel row. The caller sets
 * addressBookAction, copyInfoAction and smsAction before the popup is used. Each action row runs
 * its callback, if one is set, and then dismisses the popup. Cancel only dismisses it. The popup
 * spans the full screen width and is 202 dp tall.
 */
package app.meeting.popup

import android.content.Context
import android.view.View
import android.widget.TextView
import app.common.ScreenUtil
import app.dialog2.TouchBlockListener
import com.ralterio.meeting.base.base.BasePopup
import com.ralterio.meeting.meeting.R

class InvitePopup(context: Context) : BasePopup(context, R.layout.pop_meeting_invite) {

    var contentView2: View? = null
     var addressBookAction: (() -> Unit)? = null
     var copyInfoAction: (() -> Unit)? = null
     var smsAction: (() -> Unit)? = null


    override fun initContentView(view: View?) {
        this.contentView2 = view

        view?.apply {
            // A null callback leaves the tap as a plain dismiss.
            findViewById<TextView>(R.id.tv_address_book).setOnClickListener {
                addressBookAction?.invoke()
                dismiss()

            }

            findViewById<TextView>(R.id.tv_copy_invite_info).setOnClickListener {
                copyInfoAction?.invoke()
                dismiss()
            }

            findViewById<TextView>(R.id.tv_sms).setOnClickListener {
                smsAction?.invoke()
                dismiss()
            }

            findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                dismiss()
            }
        }

        width = ScreenUtil.getScreenWidth(context)
        // Converts 202 dp to pixels, so the height scales with screen density.
        height = ScreenUtil.dpToPx(202f)
        contentView?.setOnTouchListener(TouchBlockListener(false))
    }


}
