/*
 * Listens for screen-on and screen-off broadcasts and branches on the intent's action.
 */
package com.sellavo.video.meeting.room.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 屏幕亮屏/息屏广播接收器
 */
class ScreenStatusReceiver : BroadcastReceiver() {
    //屏幕点亮
    var screenOnAction = Intent.ACTION_SCREEN_ON
    //屏幕熄灭
    var screenOffAction = Intent.ACTION_SCREEN_OFF

    override fun onReceive(context: Context?, intent: Intent) {
        // Actions are matched against the current field values, so reassigning a field changes
        // which broadcast a branch catches; other actions match no branch.
        when(intent.action) {
            screenOffAction -> {
                //可用来监听屏幕息屏状态
            }
            screenOnAction -> {
            }
        }
    }

}
