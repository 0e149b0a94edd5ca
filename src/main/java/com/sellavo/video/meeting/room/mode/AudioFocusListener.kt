/*
 * Shared audio focus listener that ignores every focus change it receives.
 */
package com.sellavo.video.meeting.room.mode

import android.media.AudioManager

object AudioFocusListener : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {}
}
