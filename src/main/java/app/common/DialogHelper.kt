/*
 * Builds the meeting app's modal dialogs on top of a framework AlertDialog: createDialog
 * configures and shows it, and each show method then installs a layout resource into the dialog
 * window, fills its text views and wires click handlers. Every call to createDialog shown here
 * passes false for both cancel flags, so these dialogs close only through their own buttons. Views
 * are always looked up from the window after setContentView, because before that the window holds
 * no layout with those ids.
 */
package app.common

import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralterio.meeting.base.R

/**
 * Every helper builds its dialog through createDialog, then replaces the window
 * content with its own layout. Each button runs its listener first and closes the dialog after.
 */
object DialogHelper {

    /**
     * Builds and shows the dialog, so that a caller can then replace the window's content.
     */
    fun createDialog(builder: AlertDialog.Builder, cancelable: Boolean, canceledOnTouchOutside: Boolean, tag: String): AlertDialog {
        // With cancelable false the back key leaves the dialog open, while
        // setCanceledOnTouchOutside separately controls taps outside the window.
        val dialog = builder.setCancelable(cancelable).create()
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        // show runs before any caller touches the window because AlertDialog installs its own
        // content when it is first shown, which would overwrite a layout set earlier.
        dialog.show()
        return dialog
    }

    /**
     * 弹出离开会议弹窗
     */
    fun showLeaveMeetingDialog(
        context: Context?,
        leaveListener: View.OnClickListener?,
        closeListener: View.OnClickListener?
    ) {
        val builder = AlertDialog.Builder(context, R.style.AppCompatDialogStyle)
        // Not cancelable and not closable by outside taps, so the user has to choose one of the
        // three buttons.
        val dialog = createDialog(builder, false, false,"alert")

        val window = dialog.window
        window?.setContentView(R.layout.dialog_leave_meeting)
        val leaveView = window?.findViewById<TextView>(R.id.tv_leave)
        val closeView = window?.findViewById<TextView>(R.id.tv_close)
        val cancelView = window?.findViewById<TextView>(R.id.tv_cancel)

        leaveView?.setOnClickListener {
            leaveListener?.onClick(leaveView)
            // cancel rather than dismiss, so any cancel listener registered on the dialog also
            // fires.
            dialog.cancel()
        }

        closeView?.setOnClickListener {
            closeListener?.onClick(closeView)
            dialog.cancel()
        }

        // This button only closes the dialog and calls neither listener.
        cancelView?.setOnClickListener {
            dialog.cancel()
        }
    }

    fun showSingleButtonDialog(
        context: Context?,
        msg: String,
        btnText: String,
        listener: View.OnClickListener?
    ) {
        // Passing null as detail takes the no-detail branch below: hidden detail line, 16sp
        // message and a 30dp top margin.
        showSingleButtonDetailDialog(context,msg,null,btnText,listener)
    }

    fun showSingleButtonDetailDialog(
        context: Context?,
        msg: String,
        detail: String?,
        btnText: String,
        listener: View.OnClickListener?
    ){
        val builder = AlertDialog.Builder(context, R.style.AppCompatDialogStyle)
        val dialog = createDialog(builder, false, false,"alert")

        val window = dialog.window
        window?.setContentView(R.layout.dialog_common_single_btn)

        val msgView = window?.findViewById<TextView>(R.id.tv_msg)
        msgView?.text = msg

        val detailView = window?.findViewById<TextView>(R.id.tv_detail)

        // Example: detail null and detail "" both count as empty and hide the detail view, while
        // "Room full" shows it with that text and an 18sp message.
        if(detail.isNullOrEmpty()){
            detailView?.visibility = View.GONE

            // Without a detail line the message is set smaller and moved down by a 30dp top margin
            // on its ConstraintLayout params, converted to pixels through ScreenUtil.
            msgView?.textSize = 16f


            (msgView?.layoutParams as ConstraintLayout.LayoutParams).topMargin = ScreenUtil.dpToPx(30f)


        } else {
            detailView?.visibility = View.VISIBLE
            detailView?.text = detail
            msgView?.textSize = 18f
        }

        val cancelView = window?.findViewById<TextView>(R.id.tv_cancel)
        // The single button's label comes from btnText rather than from the layout.
        cancelView?.text = btnText
        cancelView?.setOnClickListener {
            listener?.onClick(cancelView)
            dialog.cancel()
        }

    }

    fun showConfirmDialog(
        context: Context?,
        msg: String,
        leftStr: String,
        leftListener: View.OnClickListener?,
        rightStr: String,
        rightListener: View.OnClickListener?,
        showTitle: Boolean,
        title: String?
    ) {
        val builder = AlertDialog.Builder(
            context,
            R.style.AppCompatDialogStyle
        )
        val dialog = createDialog(builder, false, false,"alert")
        val window = dialog.window
        window?.setContentView(R.layout.dialog_common_double_btn_notitile)
        val tvMsg = window?.findViewById<TextView>(R.id.tv_msg)
        val tvTitle = window?.findViewById<TextView>(R.id.tv_title)
        // The title shows only when showTitle is true and title is non-empty. Otherwise it is
        // hidden.
        if (showTitle) {
            if (TextUtils.isEmpty(title)) {
                tvTitle?.visibility = View.GONE
            } else {
                tvTitle?.visibility = View.VISIBLE
                tvTitle?.text = title
            }
        } else {
            tvTitle?.visibility = View.GONE
        }
        tvMsg?.text = msg
        val tvLeft = window?.findViewById<TextView>(R.id.tv_left)
        tvLeft?.text = leftStr
        tvLeft?.setOnClickListener {
            leftListener?.onClick(tvLeft)
            // Both buttons in this dialog use dismiss, which unlike cancel does not fire a cancel
            // listener.
            dialog.dismiss()
        }
        val tvRight = window?.findViewById<TextView>(R.id.tv_right)
        // The right button is recolored only when a context was given; otherwise it keeps the
        // color defined in the layout.
        val resources = context?.resources
        if (resources != null) {
            val color = resources.getColor(R.color.color_3b5bea)
            tvRight?.setTextColor(color)
        }
        tvRight?.text = rightStr
        tvRight?.setOnClickListener {
            rightListener?.onClick(tvRight)
            dialog.dismiss()
        }
    }


    /**
     * Asks before a member is removed from the meeting; only 确定 runs the listener.
     */
    fun showKickedoutMeetingDialog(context: Context?, listener: View.OnClickListener?) {
        val dialog = createDialog(AlertDialog.Builder(context, R.style.AppCompatDialogStyle), false, false, "alert")
        val window = dialog.window
        window?.setContentView(R.layout.dialog_kickedout_meeting)
        // The title text comes from a string resource here, not from the caller.
        window?.findViewById<TextView>(R.id.tv_title)?.setText(R.string.meeting_str_sure_remove_member)
        val sure = window?.findViewById<TextView>(R.id.tv_sure)
        sure?.setOnClickListener {
            listener?.onClick(sure)
            dialog.dismiss()
        }
        // Cancel only dismisses, and the listener is not called.
        window?.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener { dialog.dismiss() }
    }
}
