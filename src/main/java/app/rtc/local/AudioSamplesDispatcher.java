package app.rtc.local;

import android.media.AudioFormat;

import java.util.concurrent.CopyOnWriteArrayList;

import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * Fans out microphone samples from the audio device module to every registered listener.
 */
public class AudioSamplesDispatcher {
    /**
     * Listeners may be added or removed from other threads while a callback is iterating.
     */
    public CopyOnWriteArrayList<AudioSampleListener> listeners = new CopyOnWriteArrayList<>();
    public JavaAudioDeviceModule.SamplesReadyCallback samplesCallback = audioSamples -> {
        if (!listeners.isEmpty()) {
            // Only 16-bit PCM, mono, 48 kHz is dispatched. Any other format reaches no
            // listener at all.
            if (audioSamples.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT && audioSamples.getChannelCount() == 1 && audioSamples.getSampleRate() == 48000) {
                for (AudioSampleListener listener : listeners) {
                    byte[] data = audioSamples.getData();
                    listener.onSamplesReady48K(audioSamples.getData().length, data);
                }
                byte[] data = audioSamples.getData();
                // For example, 960 bytes (10 ms) give 160 samples over 160 iterations. With 963
                // bytes the array also holds 160 entries and the trailing partial group is
                // dropped.
                short[] audioDataUse = new short[data.length / 6];
                // keeps the first two bytes of every six, taking 48 kHz down to 16 kHz
                for (int i = 0; i < data.length / 6; i++) {
                    int dataIndex = i * 6;
                    audioDataUse[i] = (short) ((data[dataIndex] & 255) | (data[dataIndex + 1] << 8));
                }
                for (AudioSampleListener listener : listeners) {
                    listener.onSamplesReady16K(audioDataUse.length, audioDataUse);
                }
            }
        }
    };
}
