/*
 * Singleton audio focus listener that takes no action on any focus change.
 */
package com.ralterio.meeting.meeting.room.mode

import android.media.AudioManager

object AudioFocusListener : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
        // No operation
    }
}
