/*
 * Stand-in for WebRTC's org.webrtc.audio.JavaAudioDeviceModule (with the fork's Builder.setAudioInput):
 * keeps what it is built with. There is no audio engine here, so it records and plays nothing.
 */
package org.webrtc.audio;

import android.content.Context;

public class JavaAudioDeviceModule implements AudioDeviceModule {
    public interface AudioRecordErrorCallback {
        void onWebRtcAudioRecordInitError(String errorMessage);
    }

    public interface SamplesReadyCallback {
        void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
    }

    public static class AudioSamples {
        private final int audioFormat, channelCount, sampleRate;
        private final byte[] data;

        public AudioSamples(int audioFormat, int channelCount, int sampleRate, byte[] data) {
            this.audioFormat = audioFormat;
            this.channelCount = channelCount;
            this.sampleRate = sampleRate;
            this.data = data;
        }

        public int getAudioFormat() {
            return audioFormat;
        }

        public int getChannelCount() {
            return channelCount;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public byte[] getData() {
            return data;
        }
    }

    public final Context context;
    public SamplesReadyCallback samplesReadyCallback;
    public WebRtcAudioRecord audioInput;
    /**
     * A fixed default here; the real builder starts from the device's native rate, read from the
     * audio manager.
     */
    public int sampleRate = 48000;
    public boolean stereoInput, stereoOutput, released;

    JavaAudioDeviceModule(Context context) {
        this.context = context;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final JavaAudioDeviceModule module;

        Builder(Context context) {
            module = new JavaAudioDeviceModule(context);
        }

        public Builder setSamplesReadyCallback(SamplesReadyCallback callback) {
            module.samplesReadyCallback = callback;
            return this;
        }

        public Builder setAudioInput(WebRtcAudioRecord audioInput) {
            module.audioInput = audioInput;
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            module.sampleRate = sampleRate;
            return this;
        }

        public Builder setUseStereoInput(boolean stereo) {
            module.stereoInput = stereo;
            return this;
        }

        public Builder setUseStereoOutput(boolean stereo) {
            module.stereoOutput = stereo;
            return this;
        }

        /**
         * Returns the one module this builder filled in, with no recorder or player behind it; the
         * real builder creates both on each call.
         */
        public AudioDeviceModule createAudioDeviceModule() {
            return module;
        }
    }

    @Override
    public void release() {
        released = true;
    }
}
