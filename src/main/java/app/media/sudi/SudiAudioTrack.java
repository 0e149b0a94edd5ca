/*
 * Plays 16-bit PCM through an AudioTrack: initPlayout builds the track, startPlayout starts it,
 * queueAudioData writes each buffer and stopPlayout frees it. enabled and speakerMute are volatile
 * and may be set before the track exists; each method reads track into a local once, so a
 * concurrent stopPlayout cannot null it mid-call.
 */
package app.media.sudi;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.nio.ByteBuffer;

/**
 * Plays the 16-bit PCM that an HDMI recorder hands it (the HDMI input heard on the terminal's own
 * speaker). setEnabled gates the samples; setSpeakerMute turns the volume down to 0.
 */
public class SudiAudioTrack {
    public final Context context;
    public final AudioManager audioManager;
    public AudioTrack track;
    public volatile boolean enabled = true;
    public volatile boolean speakerMute;

    public SudiAudioTrack(Context context, AudioManager audioManager) {
        this.context = context;
        this.audioManager = audioManager;
    }

    public boolean initPlayout(int sampleRate, int channels) {
        int channelConfig = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // A zero or negative size means the rate or channel layout is unsupported, so no track is
        // created.
        if (minBufferSize <= 0) {
            return false;
        }
        // Twice the minimum buffer gives the stream headroom against late writes.
        track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2, AudioTrack.MODE_STREAM);
        // Applies a mute chosen before the track existed.
        setSpeakerMute(speakerMute);
        // The track stays assigned even when it failed to initialize, so stopPlayout still
        // releases it.
        return track.getState() == AudioTrack.STATE_INITIALIZED;
    }

    public boolean startPlayout() {
        AudioTrack t = track;
        if (t == null) {
            return false;
        }
        t.play();
        return true;
    }

    public void stopPlayout() {
        AudioTrack t = track;
        // Cleared before stopping, so queueAudioData sees no track while it is being torn down.
        track = null;
        if (t != null) {
            t.stop();
            t.release();
        }
    }

    /** Plays the bytes the recorder just put into data (from its start to its position). */
    public void queueAudioData(ByteBuffer data) {
        AudioTrack t = track;
        if (t == null || !enabled) {
            return;
        }
        // The duplicate leaves the caller's position and limit untouched; flip makes bytes 0 to
        // position readable, e.g. position 1920 writes 1920 bytes.
        ByteBuffer filled = data.duplicate();
        filled.flip();
        byte[] bytes = new byte[filled.remaining()];
        filled.get(bytes);
        t.write(bytes, 0, bytes.length);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSpeakerMute(boolean mute) {
        speakerMute = mute;
        AudioTrack t = track;
        if (t != null) {
            // Volume 0 mutes without pausing, so samples keep flowing and unmuting resumes at
            // once.
            t.setVolume(mute ? 0f : 1f);
        }
    }
}
