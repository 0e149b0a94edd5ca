/*
 * Popup for choosing one of three mute modes, stored as the code muteStatus. The constructor
 * copies the caller's micStatus into it. initWindowSize then marks a starting option: a code of 1
 * shows all-mute, and any other value, including 2 or null, shows no-mute and resets the code to
 * 3. Each select method sets its code and marks exactly one of the three icons as chosen. Confirm
 * passes the code to listener and shows a toast, while cancel and the root layout dismiss.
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
import com.ralterio.meeting.me.R

/**
 *  静音模式弹窗
 */
class MuteModelPopup (context: Context?, micStatus: Int?) : BasePopupWindow(context) {

    /**
     * The initializer 1 never survives, because init replaces it with micStatus, which may be
     * null.
     */
    private var muteStatus: Int? = 1                                                //静音模式->1全员禁言，2智能禁言，3开启麦克风
    var listener: OnMuteSelectedListener? = null                                    //选择完毕回调

    private var cancelButton: TextView? = null                                      //取消按钮布局
    var titleView: TextView? = null                                         //标题布局
    private var confirmButton: TextView? = null                                     //确定按钮布局
    private var intelligentMuteLayout: RelativeLayout? = null                       //智能禁⾔布局
    private var intelligentMuteIcon: ImageView? = null                              //智能禁⾔icon
    private var allMuteLayout: RelativeLayout? = null                               //全员禁⾔布局
    private var allMuteIcon: ImageView? = null                                      //全员禁⾔icon
    private var noMuteLayout: RelativeLayout? = null                                //不禁麦布局
    private var noMuteIcon: ImageView? = null                                       //不禁麦icon
    private var rootLayout: ConstraintLayout? = null                                //根布局

    override fun getLayoutId(): Int {
        return R.layout.popup_mute_model
    }

    /**
     * 选择各状态回调
     */
    interface OnMuteSelectedListener {
        /**
         * Called by the confirm button with the current code, which after initWindowSize is always
         * 1, 2 or 3.
         */
        fun onSelected(muteStatus: Int)
    }


    /**
     * Runs after the property initializers, so this assignment wins over the 1 above.
     */
    init {
        this.muteStatus = micStatus
    }

    override fun initViews() {
        cancelButton = findView(R.id.tv_cancel)
        titleView = findView(R.id.tv_title)
        confirmButton = findView(R.id.tv_sure)
        intelligentMuteLayout = findView(R.id.rl_intelligent_mute)
        allMuteLayout = findView(R.id.rl_all_mute_user)
        intelligentMuteIcon = findView(R.id.img_intelligent_mute)
        allMuteIcon = findView(R.id.img_all_mute_user)
        noMuteLayout = findView(R.id.rl_no_mute_user)
        noMuteIcon = findView(R.id.img_no_mute_user)
        rootLayout = findView(R.id.cl_root)
    }

    override fun initWindowSize() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)

        // Example: a micStatus of 2 takes the else branch, so the popup opens with no-mute chosen
        // and muteStatus becomes 3.
        if (muteStatus == 1) {
            selectAllMute()
        } else {
            selectNoMute()
        }

        animateBackground(true)

        confirmButton?.setOnClickListener {
            // The null check skips the callback only while no mode has been set; after
            // initWindowSize a code is always present.
            muteStatus?.let { status -> listener?.onSelected(status) }
            // The !! throws if the popup was built with a null context.
            ToastUtil.showToast(mContext!!.resources.getString(R.string.str_set_success))
        }
        cancelButton?.setOnClickListener {
            dismiss()
        }

        intelligentMuteLayout?.setOnClickListener {
            selectIntelligentMute()
        }
        allMuteLayout?.setOnClickListener {
            selectAllMute()
        }
        noMuteLayout?.setOnClickListener {
            selectNoMute()
        }
        rootLayout?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * 全员禁言
     */
    fun selectAllMute() {
        // Public, so callers can change the selection from outside. Before initViews the icons are
        // null, and only the code changes.
        muteStatus = 1
        intelligentMuteIcon?.setImageResource(R.drawable.setup_icon_unchose)
        allMuteIcon?.setImageResource(R.drawable.setup_icon_chose)
        noMuteIcon?.setImageResource(R.drawable.setup_icon_unchose)
    }

    /**
     * 智能禁言
     */
    fun selectIntelligentMute() {
        // Intelligent mute is reachable only through this method; initWindowSize never starts on
        // it.
        muteStatus = 2
        intelligentMuteIcon?.setImageResource(R.drawable.setup_icon_chose)
        allMuteIcon?.setImageResource(R.drawable.setup_icon_unchose)
        noMuteIcon?.setImageResource(R.drawable.setup_icon_unchose)
    }

    /**
     * 不禁言
     */
    fun selectNoMute() {
        // Also used by initWindowSize as the fallback for every code other than 1.
        muteStatus = 3
        intelligentMuteIcon?.setImageResource(R.drawable.setup_icon_unchose)
        allMuteIcon?.setImageResource(R.drawable.setup_icon_unchose)
        noMuteIcon?.setImageResource(R.drawable.setup_icon_chose)
    }

}
