/*
 * Popup that lets the user pick whether everyone or only the host may join the room. initViews
 * looks up each view from the layout, and initWindowSize attaches click handlers to those
 * references, so a view that was not found gets no handler. Tapping either option swaps the two
 * icons and sets allParticipantAllowed. Confirm reports that flag through onConfirm and shows a
 * toast without dismissing the popup; cancel and the root layout dismiss it.
 */
package app.meeting.room

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.ToastUtil
import app.ui.popup.BasePopupWindow
import com.ralterio.meeting.base.R as BaseR
import com.ralterio.meeting.me.R

/**
 * 加⼊会议室设置对话框
 */
class JoinRoomSettingPopup(
    context: Context?
) : BasePopupWindow(context) {

    /**
     * Public, so a caller can preset it. Confirm reports it as it stands, and only the two option
     * taps change it.
     */
    var allParticipantAllowed: Boolean = true                   //是否所有人可入会
    private var onlyHostSelected: Boolean? = null                       //是否选择仅主持人入会
    var onConfirm: ((isAllEnter: Boolean) -> Unit)? = null              //数据回调

    private var cancelButton: TextView? = null                          //取消按钮布局
    var titleView: TextView? = null                             //标题布局
    private var confirmButton: TextView? = null                         //确定按钮布局
    private var allCanUseLayout: RelativeLayout? = null                 //所有人⼊会布局
    private var onlyHostLayout: RelativeLayout? = null                  //仅主持⼈可⼊会布局
    var allParticipantIcon: ImageView? = null                   //所有⼈⼊会icon
    var onlyHostIcon: ImageView? = null                         //仅主持⼈⼊会icon
    private var rootLayout: ConstraintLayout? = null                    //根布局


    /**
     * 初始化窗口大小及点击事件
     */
    override fun initWindowSize() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        animateBackground(true)

        confirmButton?.setOnClickListener {
            // If no option was tapped, the value reported is the preset or the default true.
            onConfirm?.invoke(allParticipantAllowed)
            // The !! throws if the popup was built with a null context.
            ToastUtil.showToast(mContext!!.resources.getString(BaseR.string.str_set_success))
        }
        cancelButton?.setOnClickListener {
            dismiss()
        }

        // Selects all participants: this icon shows as chosen, the host-only icon as unchosen, and
        // the flag becomes true.
        allCanUseLayout?.setOnClickListener {
            onlyHostSelected = false
            allParticipantIcon?.setImageResource(R.drawable.setup_icon_chose)
            onlyHostIcon?.setImageResource(R.drawable.setup_icon_unchose)
            allParticipantAllowed = true
        }

        // Mirror of the handler above: host-only is chosen and the flag becomes false.
        onlyHostLayout?.setOnClickListener {
            onlyHostSelected = true
            allParticipantIcon?.setImageResource(R.drawable.setup_icon_unchose)
            onlyHostIcon?.setImageResource(R.drawable.setup_icon_chose)
            allParticipantAllowed = false
        }
        // A tap on the root layout that no child consumes closes the popup without calling
        // onConfirm.
        rootLayout?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * 初始化组件
     */
    override fun initViews() {
        cancelButton = findView(R.id.tv_cancel)
        titleView = findView(R.id.tv_title)
        confirmButton = findView(R.id.tv_sure)
        allCanUseLayout = findView(R.id.rl_setting_all_can_use_id)
        onlyHostLayout = findView(R.id.rl_only_host)
        val tvSettingLimit = findView<TextView>(R.id.tv_setting_limit)
        allParticipantIcon = findView(R.id.img_setting_all_participant)
        onlyHostIcon = findView(R.id.img_setting_only_host)
        rootLayout = findView(R.id.cl_root)
    }

    /**
     * 获取布局资源ID
     */
    override fun getLayoutId(): Int {
        return R.layout.popup_setting_join_room_type
    }

}
