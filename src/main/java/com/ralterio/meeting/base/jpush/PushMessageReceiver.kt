/*
 * Handles JPush SDK callbacks. Most handlers only log through AppLogger. A notification that
 * arrives is republished on LiveDataBus's onJpushMsgArrived stream. A tapped notification is
 * routed by the msgType in its extras: the host call-in screen or the home page for 0, depending
 * on RoomState's ready flag (which ParticipantMeetCallInDialog sets), and the meeting detail page
 * for 1.
 */
package com.ralterio.meeting.base.jpush

import android.content.Context
import android.content.Intent
import meeting.session.RoomState
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.base.application.MiguVideoApplicaition
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnJpushMsgArrivedEvent
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack
import com.ralterio.meeting.base.invite.HostMeetCallInDialog
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.util.AppLogger
import org.json.JSONObject

class PushMessageReceiver : JPushMessageReceiver() {

    /**
     * 点击通知后按消息类型跳转.
     * */
    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        AppLogger.getInstance().log("[onNotifyMessageOpened] $message", AppLogger.LogLevel.INFO)
        try {
            //获取JPush消息中的extra字段.获取消息.
            val extraJsonObject = JSONObject(message.notificationExtras)
            //获取消息中的具体内容.
            val messageJsonObject = JSONObject(extraJsonObject.getString("message"))
            //获取消息中的msgType.
            when (messageJsonObject.optInt("msgType", -1)) {
                0->{
                    // When the call screen is marked ready, the host call-in screen is brought
                    // forward. REORDER_TO_FRONT reuses an existing instance in the task; NEW_TASK lets
                    // the application context start it. Otherwise the app goes to the home page.
                    if (RoomState.Holder.instance.ready) {
                        val intent = Intent()
                        intent.setClass(
                            MiguVideoApplicaition.getInstance(),
                            HostMeetCallInDialog::class.java
                        )
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NEW_TASK)
                        MiguVideoApplicaition.getInstance()?.startActivity(intent)
                    } else {
                        ARouter.getInstance().build("/home/homepage").navigation()
                    }
                }
                // Opens the meeting detail route, passing the message's ruid as meeting_ruid.
                1-> ARouter.getInstance()
                    .build("/meet/detailactivity")
                    .withString("meeting_ruid",messageJsonObject.optString("ruid"))
                    .navigation()
            }


        } catch (e: Throwable) {
            // Any parse failure, including a missing "message" key, which makes getString throw,
            // is logged as an error and no navigation happens.
            AppLogger.getInstance().log("onNotifyMessageOpened error: ${e.message}", AppLogger.LogLevel.ERROR)
        }
    }

    /**
     * Only logged here. The id is uploaded by JPushReceiver when the registration broadcast
     * arrives.
     */
    override fun onRegister(context: Context?, registrationId: String) {
        AppLogger.getInstance().log("[onRegister] $registrationId", AppLogger.LogLevel.INFO)
    }

    override fun onMessage(context: Context, customMessage: CustomMessage) {
        AppLogger.getInstance().log("[onMessage] $customMessage", AppLogger.LogLevel.INFO)


    }

    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage) {
        AppLogger.getInstance().log("[onNotifyMessageArrived] $message", AppLogger.LogLevel.INFO)
        // Observers of onJpushMsgArrived receive the untouched NotificationMessage wrapped in
        // OnJpushMsgArrivedEvent.
        LiveDataBus.Companion.getInstance().createApi(SudiEventCallBack::class.java)
            .onJpushMsgArrived()
            .postValue(OnJpushMsgArrivedEvent(message))
    }

    override fun onNotifyMessageDismiss(context: Context?, message: NotificationMessage) {
        AppLogger.getInstance().log("[onNotifyMessageDismiss] $message", AppLogger.LogLevel.INFO)
    }

    override fun onMultiActionClicked(context: Context?, intent: Intent) {
        AppLogger.getInstance().log("[onMultiActionClicked] 用户点击了通知栏按钮", AppLogger.LogLevel.INFO)
    }

    override fun onConnected(context: Context?, isConnected: Boolean) {
        AppLogger.getInstance().log("[onConnected] $isConnected", AppLogger.LogLevel.INFO)
    }

    override fun onCommandResult(context: Context?, cmdMessage: CmdMessage) {
        AppLogger.getInstance().log("[onCommandResult] $cmdMessage", AppLogger.LogLevel.INFO)
    }

    /**
     * The tag, alias and mobile-number result callbacks only hand off to the base class.
     */
    override fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onTagOperatorResult(context, jPushMessage)
    }

    override fun onCheckTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onCheckTagOperatorResult(context, jPushMessage)
    }

    override fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onAliasOperatorResult(context, jPushMessage)
    }

    override fun onMobileNumberOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onMobileNumberOperatorResult(context, jPushMessage)
    }

    override fun onNotificationSettingsCheck(context: Context?, isOn: Boolean, source: Int) {
        super.onNotificationSettingsCheck(context, isOn, source)
        // Logs the notification-permission state and its source after the base class has handled
        // the check.
        AppLogger.getInstance().log(String.format("[onNotificationSettingsCheck] isOn:%s,source:%s", (isOn), source), AppLogger.LogLevel.INFO)
    }

}
