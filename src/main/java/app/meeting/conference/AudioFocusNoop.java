/*
 * Audio-focus listener that ignores every focus change; NOOP is a single shared instance, so
 * callers need not create their own.
 */
package app.meeting.conference;

import android.media.AudioManager;

public final class AudioFocusNoop implements AudioManager.OnAudioFocusChangeListener {
    public static final AudioFocusNoop NOOP = new AudioFocusNoop();

    @Override
    public final void onAudioFocusChange(int i) {
    }
}
