/*
 * Ignores audio focus changes; the callback does nothing with the reported value.
 */
package com.sellavo.video.meeting.room.mode

import android.media.AudioManager

internal object AudioFocusListener : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {}
}
