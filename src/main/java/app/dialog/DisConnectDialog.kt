/*
 * Shows a full-screen dialog that cannot be cancelled, with a looping loading animation and a way
 * to hang up while the connection is lost. A hang-up is reported by posting a message on a shared
 * event bus. It can come from the dialog's own hang-up text or from a touch that lands inside a
 * button rectangle received over the same bus. The init block wires the view, the bus observer and
 * the animation, so the context must be an AppCompatActivity and the layout's loading image must
 * have an AnimationDrawable background. Callers use showWithAnim and dismissWithAnim so that the
 * animation starts and stops together with the dialog.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer

import app.common.ScreenUtil
import com.ralterio.meeting.base.R
import com.ralterio.meeting.base.eventmsg.room.webrtc.DisConnectDialogHangUpMessage
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.util.AppLogger

class DisConnectDialog(context: Context, themeResId: Int) :
    Dialog(context, themeResId) {
    private var loadingAnim: AnimationDrawable? = null
    private val tag: String =
        DisConnectDialog::class.java.name

    /**
     * Screen rectangle of a hang-up button, filled by the bus observer in init; all four values
     * stay zero until the first measurement arrives.
     */
    var hangUpX:Int=0
    var hangUpY:Int=0
    var hangUpWidth:Int=0
    var hangUpHeight:Int=0



    init {
        setCanceledOnTouchOutside(false) // 外部点击不取消
        setCancelable(false)

        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        if (window!=null && window!!.decorView!=null){
            ViewCompat.setOnApplyWindowInsetsListener(window?.decorView!!, InsetsListener)
        }
        val layoutView =
            LayoutInflater.from(context).inflate(R.layout.pop_disconnet, null)
        ScreenUtil.getScreenHeight(context)
        ScreenUtil.getScreenWidth(context)
        ScreenUtil.getScreenSize(context)
        window?.setContentView(layoutView)
        window?.setBackgroundDrawableResource(R.color.color_traslate)  //这个必须加，对话框全屏
        val ivGif = window?.findViewById<ImageView>(R.id.loading_iv)
        val hangUp = window?.findViewById<TextView>(R.id.hang_up)
        hangUp?.setOnClickListener {
            LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onDisconnetDialogHangUp().postValue(DisConnectDialogHangUpMessage())
            dismissWithAnim()
        }
        // The observer is bound to the activity's lifecycle, so the cast needs an
        // AppCompatActivity context, and updates stop once that activity is destroyed.
        LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onMeasureHangUpButton().observe(context as AppCompatActivity, Observer {
            hangUpX=it.x
            hangUpY=it.y
            hangUpWidth=it.width
            hangUpHeight=it.height
        })
        // Throws if the loading image is missing or its background is not an AnimationDrawable,
        // because the cast target is non-null.
        loadingAnim = ivGif?.background as AnimationDrawable
    }

    fun dismissWithAnim() {
        loadingAnim?.stop()
        dismiss()
    }

    fun showWithAnim() {
        loadingAnim?.start()
        show()
    }

    /**
     * Runs on each start, so the system bars are hidden again every time the dialog is shown.
     */
    override fun onStart() {
        super.onStart()
        val decorView = window!!.decorView
        val uiOptions = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                //隐藏导航栏，StatusBar持续显示；当StatusBar显示或者隐藏时，Layout都不会重绘，Content不需要添加额外的FLAGS。
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                //Layout变化时固定住Navigation的位置，避免StatusBars显示隐藏时Content区域大小发生改变。
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE)
        //使用沉浸模式
        decorView.systemUiVisibility = uiOptions
    }

    /**
     * Receives touches that no view inside the dialog consumed. On release, the raw screen
     * coordinates are tested against the stored rectangle with inclusive edges; for example,
     * hangUpX 100 and hangUpWidth 200 accept x from 100 to 300. A hit posts the hang-up message
     * but, unlike the hang-up text, does not dismiss the dialog.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP){
            var x = event.rawX
            var y= event.rawY
            AppLogger.getInstance().log(tag+"挂断按钮坐标：hangUpX:"+hangUpX+"  hangUpY:"+hangUpY+" hangUpWidth:"+hangUpWidth+"  hangUpHeight:"+hangUpHeight+" hangUpX + hangUpWidth:"+(hangUpX + hangUpWidth)+" hangUpY + hangUpHeight  "+(hangUpY + hangUpHeight),AppLogger.LogLevel.DEBUG)
            AppLogger.getInstance().log(tag+"Touch坐标：x:"+x+"  y:"+y,AppLogger.LogLevel.DEBUG)
            if (x>=hangUpX && x<=(hangUpX + hangUpWidth)){
                if (y>=hangUpY && y<=(hangUpY + hangUpHeight)){
                    AppLogger.getInstance().log(tag+" 挂断会议",AppLogger.LogLevel.DEBUG)
                    LiveDataBus.getInstance().createApi(SudiEventCallBack::class.java).onDisconnetDialogHangUp().postValue(DisConnectDialogHangUpMessage())
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Returns the insets with the system window insets consumed, so the decor view adds no padding
     * for the status or navigation bar.
     */
    object InsetsListener : OnApplyWindowInsetsListener{
        override fun onApplyWindowInsets(v: View?, insets: WindowInsetsCompat): WindowInsetsCompat {
            return insets.consumeSystemWindowInsets()
        }
    }
}
