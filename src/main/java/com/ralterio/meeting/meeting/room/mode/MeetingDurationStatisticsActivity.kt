/*
 * Shows a summary screen after a meeting ends. Start time, duration, subject and host name arrive
 * as router extras, are injected into fields in onCreate and are written into the layout. The
 * close reason, room state, role, hang-up flag and room id type then decide whether to show one
 * single-button dialog explaining why the meeting stopped. The close icon and the confirm button
 * both finish the screen. Before that, they route to the home page only when fromType equals the
 * cloudroomsettingactivity route and the engine reports network status number 1.
 */
package com.ralterio.meeting.meeting.room.mode

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.meldenia.netprotocol.JNICommType
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.meeting.R
import com.alvovik.rtcengine.constants.SudiErrorCode
import app.common.DateUtils
import app.common.DialogHelper
import app.rtc.RtcEngine
import com.gyf.immersionbar.ImmersionBar
import kotlin.jvm.JvmField

@Route(path = "/meet/MeetingDurationStatisticsActivity")
class MeetingDurationStatisticsActivity : AppCompatActivity() {
    private val tag = MeetingDurationStatisticsActivity::class.java.simpleName

    // 会议开始时间
    @JvmField
    @Autowired(name = "meeting_create_times")
    var createTimes: Long = 0
    //会议时长
    @JvmField
    @Autowired(name = "meeting_duration")
    var duration: String? = null
    //主持人
    @JvmField
    @Autowired(name = "meeting_host_name")
    var hostName: String? = null
    //会议主题
    @JvmField
    @Autowired(name = "meeting_suject")
    var subject: String? = null
    //房间当前状态
    @JvmField
    @Autowired(name = "meeting_room_state")
    var roomState: Int = 0
    //房间被关闭的理由
    @JvmField
    @Autowired(name = "meeting_room_close_reason")
    var roomCloseReason: Int = 0
    //我在房间的角色
    @JvmField
    @Autowired(name = "meeting_room_my_role")
    var roomMyRole: Int = 0

    /**
     * Route of the calling screen; it is read only in ExitClickListener, to decide whether to open
     * the home page before closing.
     */
    @JvmField
    @Autowired(name = "fromType")
    var fromType: String = ""

    /**
     * When true, the meeting-stopped dialog in the else branch is never shown, even for a closed
     * room.
     */
    @JvmField
    @Autowired(name = "isHangUpSelf")
    var isHangUpSelf: Boolean = false

    /**
     * Defaults to 1; only the value 2, together with close reason 3, selects the expiry dialog.
     */
    @JvmField
    @Autowired(name = "roomIdType")
    var roomIdType: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any view is filled, because it copies the intent extras into every
        // @Autowired field read below; without it all of them keep their declared defaults.
        ARouter.getInstance().inject(this)
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true, 0f)
        immersionBar.transparentStatusBar()
        immersionBar.init()
        setContentView(R.layout.activity_meeting_duration_statistics)
        findViewById<TextView>(R.id.tv_meeting_start_time).text = getString(R.string.meeting_start_time,
            DateUtils.formatMillis(createTimes, "yyyy年MM月dd日 HH:mm"))
        findViewById<TextView>(R.id.tv_meeting_duration).text = getString(R.string.meeting_str_duration, duration)
        findViewById<TextView>(R.id.tv_subject).text = subject
        findViewById<TextView>(R.id.tv_host_name).text = getString(R.string.meeting_str_host_name, hostName)

        findViewById<ImageView>(R.id.iv_close).setOnClickListener(ExitClickListener(0, this))
        findViewById<TextView>(R.id.tv_sure).setOnClickListener(ExitClickListener(1, this))
        // Example: close reason 3 with roomIdType 2 shows the service-expired dialog, whatever the
        // room state or role. Close reason 3 with roomIdType 1 falls to the else branch instead.
        if (roomCloseReason == 3 && roomIdType == 2) {
            val cancelTips = getString(R.string.str_get_it)
            DialogHelper.showSingleButtonDetailDialog(
                this,
                "服务已到期，已停止会议",
                null,
                cancelTips,
                ButtonClickListener.DEFAULT_CLICK_LISTENER
            )
        } else {
            // 5 对应 SudiRoomState.CLOSED，0 对应 SudiRoomRole.HOST
            if (roomState == 5 && roomMyRole != 0 && !isHangUpSelf) {
                // A close reason of -1 shows no dialog. Reason 2 picks the call-time-used-up text
                // and reason 1 the service-expired text. Any other value, such as 3 or 0, falls
                // back to str_stop_meeting.
                if (roomCloseReason != -1) {
                    val stringResId = if (roomCloseReason == 2) {
                        "通话时长已用完，已结束会议"
                    } else if (roomCloseReason == 1) {
                        "服务已到期，已结束会议"
                    } else {
                        getString(R.string.str_stop_meeting)
                    }
                    val cancelTips = getString(R.string.str_get_it)
                    DialogHelper.showSingleButtonDetailDialog(
                        this,
                        stringResId,
                        null,
                        cancelTips,
                        ButtonClickListener.STOP_CLICK_LISTENER
                    )
                }
            }
        }
    }

    /**
     * The target must be a MeetingDurationStatisticsActivity; any other object makes the cast
     * throw ClassCastException on click.
     */
    class ExitClickListener(private val mode: Int, private val target: Any) : View.OnClickListener {
        override fun onClick(v: View?) {
            (target as MeetingDurationStatisticsActivity).let {
                val netWorkStatus = JNICommType()
                val result = RtcEngine.getInstance().getNetworkStatus(netWorkStatus)
                if (it.fromType == "/me/cloudroomsettingactivity") {
                    // Both the engine call's success code and the reported number are required.
                    // Otherwise the screen just closes without opening the home page.
                    if (result == SudiErrorCode.SUCCESS.value() && netWorkStatus.number == 1) {
                        ARouter.getInstance().build("/home/homepage").navigation()
                    }
                }
                // Runs on every click, whether or not the home page was opened.
                it.finish()
            }
        }
    }

    class ButtonClickListener(private val mode: Int) : View.OnClickListener {
        /**
         * Two shared instances, one per mode, are reused by every dialog shown in onCreate.
         */
        companion object {
            val DEFAULT_CLICK_LISTENER = ButtonClickListener(0)
            val STOP_CLICK_LISTENER = ButtonClickListener(1)
        }

        override fun onClick(v: View?) {

        }
    }
}
