/*
 * Receives broadcasts and compares each intent's action with two mutable action strings, which
 * default to the system screen-on and screen-off actions.
 */
package com.ralterio.meeting.meeting.room.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ScreenStatusReceiver : BroadcastReceiver() {
    /**
     * Being var, these match targets can be reassigned; the when in onReceive reads their current
     * values.
     */
    var screenOnAction = Intent.ACTION_SCREEN_ON
    var screenOffAction = Intent.ACTION_SCREEN_OFF

    override fun onReceive(context: Context?, intent: Intent) {
        // Screen state changes are matched but currently not acted upon
        when (intent.action) {
            // Branches are tested in order, so if both fields held the same action, only this
            // branch would match.
            screenOnAction -> {

            }
            screenOffAction -> {

            }
        }
    }
}
