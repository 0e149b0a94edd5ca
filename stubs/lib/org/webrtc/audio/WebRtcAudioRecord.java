/*
 * Stand-in for the WebRTC fork's org.webrtc.audio.WebRtcAudioRecord, which the fork makes public so that
 * other inputs can subclass it. There is no native audio engine here: the buffer the subclass hands over
 * is kept, and recorded data is only counted.
 */
package org.webrtc.audio;

import android.content.Context;
import android.media.AudioManager;

import java.nio.ByteBuffer;

public class WebRtcAudioRecord {
    public final Context context;
    public final AudioManager audioManager;
    public final JavaAudioDeviceModule.SamplesReadyCallback audioSamplesReadyCallback;
    public long nativeAudioRecord;
    public ByteBuffer nativeBuffer;
    public long bytesRecorded;
    public boolean microphoneMute;

    public WebRtcAudioRecord(Context context, AudioManager audioManager, int audioSource, int audioFormat,
            JavaAudioDeviceModule.AudioRecordErrorCallback errorCallback,
            JavaAudioDeviceModule.SamplesReadyCallback audioSamplesReadyCallback,
            boolean isAcousticEchoCancelerSupported, boolean isNoiseSuppressorSupported) {
        this.context = context;
        this.audioManager = audioManager;
        this.audioSamplesReadyCallback = audioSamplesReadyCallback;
    }

    public int initRecording(int sampleRate, int channels) {
        return sampleRate / 100;
    }

    public boolean startRecording() {
        return true;
    }

    public boolean stopRecording() {
        return true;
    }

    public void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
    }

    public boolean enableBuiltInAEC(boolean enable) {
        return false;
    }

    public boolean enableBuiltInNS(boolean enable) {
        return false;
    }

    public void nativeCacheDirectBufferAddress(long nativeAudioRecord, ByteBuffer buffer) {
        nativeBuffer = buffer;
    }

    public void nativeDataIsRecorded(long nativeAudioRecord, int bytes) {
        bytesRecorded += bytes;
    }
}
