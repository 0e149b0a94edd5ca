/*
 * Bottom popup offering delete, modify and cancel actions for a meeting, set up from whether it
 * has started or ended and whether the current user created it. initViews binds three text views
 * and a divider from popup_delete_room. initWindowSize sizes the window and gives each view a
 * PopupClickListener. Each listener forwards the tap to the ActionListener and then dismisses the
 * popup.
 */
package e.a.a.b.meetingdetail

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.popup.BasePopupWindow
import com.ralterio.meeting.meeting.R

class DeleteRoomPopup(context: Context?, isStart: Boolean?, isEnd: Boolean, isMySelfCreator: Boolean) :
    BasePopupWindow(context) {
    /**
     * The four view fields are assigned by initViews and used through safe calls, so a null view
     * is simply skipped.
     */
    var deleteView: TextView? = null
    var modifyView: TextView? = null
    var cancelView: TextView? = null
    var dividerView: View? = null
    /**
     * Copy of the constructor flag; stays false when null was passed.
     */
    var isStart = false
    /**
     * Receives onDelete and onModify; with no listener set, taps still dismiss the popup.
     */
    var listener: ActionListener? = null

    init {
        // A null isStart leaves both the views and the isStart field untouched.
        if (isStart != null) {
            this.isStart = isStart
            if (isEnd) {
                if (isMySelfCreator) {
                    deleteView?.visibility = View.VISIBLE
                    deleteView?.text = mContext?.resources?.getString(R.string.str_delete)
                } else {
                    deleteView?.visibility = View.GONE
                }
                deleteView?.visibility = View.VISIBLE
                deleteView?.text = mContext?.resources?.getString(R.string.str_delete)
                modifyView?.visibility = View.GONE
                dividerView?.visibility = View.GONE
            } else {
                deleteView?.text = mContext?.resources?.getString(R.string.str_cancel_meeting)
                // Once started, modify and its divider are hidden; before start both are shown.
                modifyView?.visibility = if (this.isStart) View.GONE else View.VISIBLE
                dividerView?.visibility = if (this.isStart) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Click listeners are attached only to views that are non-null at this point; indexes 0, 1 and
     * 2 select delete, modify and cancel.
     */
    override fun initWindowSize() {
        animateBackground(true)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        deleteView?.setOnClickListener(PopupClickListener(0, this))
        modifyView?.setOnClickListener(PopupClickListener(1, this))
        cancelView?.setOnClickListener(PopupClickListener(2, this))
    }

    override fun initViews() {
        cancelView = findView(R.id.tv_cancel) as TextView?
        deleteView = findView(R.id.tv_delete_meet) as TextView?
        modifyView = findView(R.id.tv_modify_meet) as TextView?
        dividerView = findView(R.id.divide)
    }

    override fun getLayoutId(): Int {
        return R.layout.popup_delete_room
    }

    interface ActionListener {
        fun onDelete()
        fun onModify()
    }

    /**
     * index 0 calls onDelete, 1 calls onModify and 2 only dismisses; any other value does nothing.
     */
    class PopupClickListener internal constructor(private val index: Int, private val popup: DeleteRoomPopup) : View.OnClickListener {
        override fun onClick(v: View) {
            when (index) {
                0 -> {
                    popup.listener?.onDelete()
                    popup.dismiss()
                }
                1 -> {
                    popup.listener?.onModify()
                    popup.dismiss()
                }
                2 -> {
                    popup.dismiss()
                }
            }
        }
    }
}
