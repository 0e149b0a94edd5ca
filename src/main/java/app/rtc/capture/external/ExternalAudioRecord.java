/*
 * Feeds WebRTC's native audio pipeline from samples supplied by the app's own dispatcher instead
 * of a live AudioRecord. The native side calls initRecording, which sizes a direct buffer to one
 * 10 ms chunk and registers its address. It then calls startRecording, which adds a
 * RecordSampleListener to the dispatcher; that listener fills the shared buffer and signals the
 * native side. setMicrophoneMute flips a flag the listener reads to send silence. stopRecording
 * unregisters the listener and shuts down the executor created in initRecording, so initRecording
 * must run first.
 */
package app.rtc.capture.external;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;

import androidx.annotation.Nullable;

import app.rtc.local.AudioSampleListener;
import app.rtc.local.AudioSamplesDispatcher;
import app.rtc.engine.log.Logger;
import app.util.NamedThreadFactory;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.webrtc.CalledByNative;
import org.webrtc.audio.JavaAudioDeviceModule;
import org.webrtc.audio.WebRtcAudioRecord;
import org.webrtc.voiceengine.WebRtcAudioEffects;
import org.webrtc.voiceengine.WebRtcAudioUtils;

public class ExternalAudioRecord extends WebRtcAudioRecord {

    @Nullable
    public final JavaAudioDeviceModule.AudioRecordErrorCallback errorCallback;
    public final int audioFormat;

    /**
     * Volatile because setMicrophoneMute writes it on the caller's thread while
     * RecordSampleListener reads it on the thread that delivers samples.
     */
    public volatile boolean muted;

    public ExecutorService executor;
    public boolean        recording;
    public AudioSamplesDispatcher listenerRegistry;
    public AudioSampleListener sampleListener;
    /**
     * Null until initRecording; the native side reads each chunk from the address cached there.
     */
    public @Nullable ByteBuffer directBuffer;
    /**
     * Same length as directBuffer; RecordSampleListener copies it in when muted.
     */
    public byte[] tempBuffer;

    public ExternalAudioRecord(Context context, AudioManager audioManager, int audioSource, int audioFormat,
            @Nullable JavaAudioDeviceModule.AudioRecordErrorCallback errorCallback,
            @Nullable JavaAudioDeviceModule.SamplesReadyCallback audioSamplesReadyCallback,
            boolean audioHardwareAcousticEchoCancelerEnabled, boolean audioHardwareNoiseSuppressorEnabled, AudioSamplesDispatcher listenerRegistry) {
        super(context, audioManager, audioSource, audioFormat, errorCallback, audioSamplesReadyCallback,
                audioHardwareAcousticEchoCancelerEnabled, audioHardwareNoiseSuppressorEnabled);

        // These checks run after the superclass constructor has already run, and reject a
        // requested hardware effect the device lacks.
        if (audioHardwareAcousticEchoCancelerEnabled && !WebRtcAudioEffects.isAcousticEchoCancelerSupported()) {
            throw new IllegalArgumentException("HW AEC not supported");
        }
        if (audioHardwareNoiseSuppressorEnabled && !WebRtcAudioEffects.isNoiseSuppressorSupported()) {
            throw new IllegalArgumentException("HW NS not supported");
        }
        this.audioFormat = audioFormat;
        this.errorCallback = errorCallback;
        this.listenerRegistry = listenerRegistry;
        Logger.info("AcmeExternalAudioRecord","ctor" + WebRtcAudioUtils.getThreadInfo());
    }

    @Override
    @CalledByNative
    public int initRecording(int sampleRate, int channels) {
        Logger.info("AcmeExternalAudioRecord","initRecording(sampleRate=" + sampleRate + ", channels=" + channels + ")");
        // stopRecording shuts this executor down and dereferences it, so it needs this call to
        // have happened.
        executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("ExAuRec"));
        int bytesPerFrame;
        // Bytes per sample per channel. Any format not listed below throws.
        switch (this.audioFormat) {
            case AudioFormat.ENCODING_IEC61937:
            case AudioFormat.ENCODING_DEFAULT:
            case AudioFormat.ENCODING_PCM_16BIT:
                bytesPerFrame = 2;
                break;

            case AudioFormat.ENCODING_PCM_8BIT:
                bytesPerFrame = 1;
                break;

            case AudioFormat.ENCODING_PCM_FLOAT:
                bytesPerFrame = 4;
                break;

            default:
                throw new IllegalArgumentException("Bad audio format " + this.audioFormat);
        }

        // One 10 ms chunk, e.g. 48000 Hz stereo PCM 16-bit gives 2 * 2 * 480 = 1920 bytes; 44100
        // Hz gives 441 frames per chunk.
        int bufferSizeInBytes = bytesPerFrame * channels * (sampleRate / 100);
        // Create a direct byte buffer for storing audio samples that will be
        // transported to the native (C++) side.
        this.directBuffer = ByteBuffer.allocateDirect(bufferSizeInBytes);
        if(!directBuffer.hasArray()){
            reportWebRtcAudioRecordInitError("ByteBuffer does not have backing array.");
            return -1;
        }

        Logger.info("AcmeExternalAudioRecord","byteBuffer.capacity: " + this.directBuffer.capacity());
        this.tempBuffer = new byte[this.directBuffer.capacity()];
        // The native recorder reads from this address each time nativeDataIsRecorded is called.
        nativeCacheDirectBufferAddress(this.nativeAudioRecord, directBuffer);

        // Any channel count other than 1 is treated as stereo.
        int channelConfig = channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        // Checks that the platform accepts this rate, channel layout and format; ERROR or
        // ERROR_BAD_VALUE fails init.
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        if (minBufferSize != AudioRecord.ERROR && minBufferSize != AudioRecord.ERROR_BAD_VALUE) {
            Logger.info("AcmeExternalAudioRecord","AudioRecord.getMinBufferSize: " + minBufferSize);

            int recordBufferSize = Math.max(minBufferSize * 2, this.directBuffer.capacity());
            Logger.info("AcmeExternalAudioRecord","bufferSizeInBytes: " + recordBufferSize);

            this.recording = true;
            // Frames per 10 ms chunk, e.g. 480 at 48000 Hz; -1 on the other paths tells the native
            // caller init failed.
            return sampleRate / 100;
        } else {
            this.reportWebRtcAudioRecordInitError("AudioRecord.getMinBufferSize failed: " + minBufferSize);
            return -1;
        }
    }

    /**
     * Callers still return -1 themselves after this.
     */
    public final void reportWebRtcAudioRecordInitError(String errorMessage) {
        Logger.error("AcmeExternalAudioRecord","Init recording error: " + errorMessage);
        if (this.errorCallback != null) {
            this.errorCallback.onWebRtcAudioRecordInitError(errorMessage);
        }

    }

    @Override
    public void setMicrophoneMute(boolean mute) {
        Logger.verbose("AcmeExternalAudioRecord","setMicrophoneMute(" + mute + ")");
        this.muted = mute;
    }

    @Override
    @CalledByNative
    public boolean startRecording() {
        Logger.info("AcmeExternalAudioRecord","startRecording");
        sampleListener = new RecordSampleListener(this);
        // With a null dispatcher no samples are ever delivered, yet start still reports success.
        if(listenerRegistry != null && !listenerRegistry.listeners.contains(sampleListener)){
            listenerRegistry.listeners.add(sampleListener);
        }
        Logger.info("AcmeExternalAudioRecord","startRecording done");
        return true;
    }

    @Override
    @CalledByNative
    public boolean stopRecording() {
        Logger.info("AcmeExternalAudioRecord","stopRecording");

        this.recording = false;
        if(listenerRegistry != null){
            listenerRegistry.listeners.remove(sampleListener);
        }

        executor.shutdown();
        try {
            // Waits at most one second; an interrupt is only printed and the method still returns
            // true.
            executor.awaitTermination(1000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Logger.info("AcmeExternalAudioRecord","stopRecording done");
        return true;
    }
}
