/*
 * A WebRtcAudioRecord subclass that captures from an ALSA sound card through VHDAudioRecorder
 * instead of Android's AudioRecord. It regroups the captured chunks into fixed 10 ms blocks and
 * feeds them to a SudiAudioTrack for playout. The constructor parses /proc/asound/cards into a
 * card list. initRecordingBuffers sizes byteBuffer, picks a card and creates the recorder;
 * startRecording starts the recorder, the record thread and playout; stopRecording undoes all
 * three. Calls must run init, then start, then stop. A new init succeeds only once recorder has
 * been cleared again.
 */
package app.hdmi.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Process;

import androidx.annotation.Nullable;

import app.rtc.engine.log.Logger;
import app.media.sudi.SudiAudioTrack;

import com.vhd.audiorecorder.VHDAudioRecorder;
import com.vhd.base.audio.AudioData;
import com.vhd.base.contant.AudioConstant;
import com.vhd.base.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import org.webrtc.CalledByNative;
import org.webrtc.ThreadUtils;
import org.webrtc.audio.JavaAudioDeviceModule;
import org.webrtc.audio.WebRtcAudioRecord;
import org.webrtc.voiceengine.WebRtcAudioEffects;
import org.webrtc.voiceengine.WebRtcAudioUtils;

public class HdmiAudioRecord extends WebRtcAudioRecord {
    /**
     * initRecordingBuffers passes the first entry as the demux argument of every VHDAudioRecorder
     * it creates.
     */
    public static final int[] channelOffsets = {0, -16, -19};
    @Nullable
    public ByteBuffer byteBuffer;
    @Nullable
    public AudioRecordThread recordThread;
    @Nullable
    public ScheduledExecutorService executor;
    @Nullable
    public ScheduledFuture<String> future;

    /**
     * Sound cards parsed from /proc/asound/cards in the constructor, in file order; cardNames
     * holds the same names at matching indexes.
     */
    public  ArrayList<DeviceInfo> cardInfos = new ArrayList<DeviceInfo>();
    public  ArrayList<String> cardNames = new ArrayList<>();
    /**
     * The queue is static, so every instance shares it, and it is bounded to three chunks. It is
     * handed to the recorder and drained by AudioRecordThread.
     */
    public static LinkedBlockingQueue<AudioData> audioQueue = new LinkedBlockingQueue<>(3);
    public final int audioFormat;
    public final @Nullable JavaAudioDeviceModule.AudioRecordErrorCallback errorCallback;
    public VHDAudioRecorder recorder;
    /**
     * The playout target is initialised, started and stopped alongside recording, and it receives
     * every full block.
     */
    public SudiAudioTrack sink;

    public HdmiAudioRecord(Context context, AudioManager audioManager, int audioSource, int audioFormat, @Nullable JavaAudioDeviceModule.AudioRecordErrorCallback errorCallback, @Nullable JavaAudioDeviceModule.SamplesReadyCallback audioSamplesReadyCallback, boolean useBuiltInAEC, boolean useBuiltInNS, SudiAudioTrack sink) {
        super(context, audioManager, audioSource, audioFormat, errorCallback, audioSamplesReadyCallback, useBuiltInAEC, useBuiltInNS);
        // Built-in effects are refused here only when requested but unsupported; enableBuiltInAEC
        // and enableBuiltInNS still report them as not enabled.
        if (useBuiltInAEC && !WebRtcAudioEffects.isAcousticEchoCancelerSupported()) {
            throw new IllegalArgumentException("HW AEC not supported");
        }
        if (useBuiltInNS && !WebRtcAudioEffects.isNoiseSuppressorSupported()) {
            throw new IllegalArgumentException("HW NS not supported");
        }
        this.audioFormat = audioFormat;
        this.errorCallback = errorCallback;
        this.sink = sink;
        Logger.info("SudiHdmiAudioRecord", new StringBuilder("ctor")
                .append(WebRtcAudioUtils.getThreadInfo())
                .toString());
        // A card entry can span several lines, which are trimmed and joined into one string before
        // parsing. Any exception is printed and swallowed, leaving cardInfos empty or partial;
        // initRecordingBuffers then falls back to card 1.
        File file = new File("/proc/asound/cards");
        cardInfos.clear();
        cardNames.clear();
        BufferedReader bufferedReader = null;
        try {
            int i = 0;
            bufferedReader = new BufferedReader(new FileReader(file));
            StringBuffer stringBuffer = new StringBuffer();
            String s;
            while ((s = bufferedReader.readLine()) != null) {
                i++;
                // A line containing "]:" starts the next sound card entry
                if (s.contains("]:") && stringBuffer.length() > 0) {
                    String cardLine = stringBuffer.toString();
                    parseCardLine(cardLine);
                    stringBuffer.delete(0, stringBuffer.length());
                }
                // Lines are joined with no separator, so the text of an entry's second line runs
                // straight on after the first.
                stringBuffer.append(s.trim());
                Logger.info("SudiHdmiAudioRecord", "onKeyDown() called with: lineNum = [" + i + "], s = [" + s + "]");
            }
            // The last entry has no following "]:" line to trigger parsing, so it is flushed here.
            if (stringBuffer.length() > 0) {
                String cardLine = stringBuffer.toString();
                parseCardLine(cardLine);
                stringBuffer.delete(0, stringBuffer.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.info("SudiHdmiAudioRecord", new StringBuilder("initAudioCardsInfo() called")
                .append(" mCardInfos = ")
                .append(cardInfos.toString())
                .toString());
    }

    /**
     * Example: "0 [Camera ]: USB-Audio - Cam" gives desc " USB-Audio - Cam" (the text between the
     * first and second colon), cardId 0 from the first character alone, and name "Camera" from
     * between the first brackets. Input with no colon, no brackets or a non-digit first character
     * throws, and the constructor's catch then stops reading further entries.
     */
    public void parseCardLine(String cardLine) {
        DeviceInfo di = new DeviceInfo();
        String descString = cardLine.split(":")[1];
        di.desc = descString;
        String cardId = cardLine.trim().substring(0, 1);
        String name = cardLine.substring(cardLine.indexOf("[") + 1, cardLine.indexOf("]")).trim();

        di.cardId = Integer.parseInt(cardId);
        di.name = name;
        // Card 0 records from device 1, every other card from device 0
        if (di.cardId == 0) {
            di.deviceId = 1;
        } else {
            di.deviceId = 0;
        }
        cardInfos.add(di);
        cardNames.add(name);

    }

    @Override
    @CalledByNative
    public boolean enableBuiltInAEC(boolean enable) {
        Logger.info("SudiHdmiAudioRecord", "enableBuiltInAEC(" + enable + ')');
        return false;
    }

    @Override
    @CalledByNative
    public boolean enableBuiltInNS(boolean enable) {
        Logger.info("SudiHdmiAudioRecord", "enableBuiltInNS(" + enable + ')');
        return false;
    }

    public final void reportWebRtcAudioRecordInitError(String errorMessage) {
        Logger.warn("SudiHdmiAudioRecord", "Init recording error: " + errorMessage);
        if (errorCallback != null) {
            errorCallback.onWebRtcAudioRecordInitError(errorMessage);
        }
    }

    @Override
    public void setMicrophoneMute(boolean mute) {
        Logger.debug("SudiHdmiAudioRecord", "setMicrophoneMute(" + mute + ")");
    }

    /**
     * Needs a successful initRecordingBuffers first, since recorder is dereferenced without a null
     * check. A negative code from startThread is logged, stops and clears recorder, and returns false.
     */
    @Override
    @CalledByNative
    public boolean startRecording() {
        LogUtil.w("SudiHdmiAudioRecord", new Object[]{"startRecord ====>"});
        int startRet = recorder.startThread();
        if (startRet < 0) {
            Logger.info("SudiHdmiAudioRecord", "startRecord failed.");
            recorder.stopThread();
            recorder = null;
        }
        // Each of the three listed codes logs the same message; any other negative value gets only
        // the log above.
        switch (startRet) {
            case -3:
                LogUtil.e("SudiHdmiAudioRecord", new Object[]{"startRecord error ====>"});
                break;
            case -2:
                LogUtil.e("SudiHdmiAudioRecord", new Object[]{"startRecord error ====>"});
                break;
            case -1:
                LogUtil.e("SudiHdmiAudioRecord", new Object[]{"startRecord error ====>"});
                break;
        }
        if (startRet < 0) {
            return false;
        }


        // The thread builds its staging array from byteBuffer, so initRecordingBuffers must have
        // succeeded. Playout starts only after capture is running.
        recordThread = new AudioRecordThread("ExternalAudioRecordJavaThread");
        recordThread.start();
        sink.startPlayout();
        return true;
    }

    @Override
    @CalledByNative
    public boolean stopRecording() {
        LogUtil.w("SudiHdmiAudioRecord", new Object[]{"stopRecord ====>"});
        // Recorder may already be null if startRecording failed. recordThread must exist, so
        // calling stop without a successful start fails the check below.
        if (recorder != null) {
            recorder.stopThread();
            recorder = null;
        }


        if (!(recordThread != null)) {
            throw new AssertionError("Expected condition to be true");
        }
        // Any scheduled task is cancelled and the executor shut down before the record thread is
        // joined.
        if (future != null) {
            if (!future.isDone()) {
                future.cancel(true /* mayInterruptIfRunning */);
            }
            future = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        recordThread.stopThread();
        // Waits up to 2000 ms; on timeout it only logs, and the thread reference is dropped even
        // though the thread may still be running.
        if (!ThreadUtils.joinUninterruptibly(recordThread, 2000L)) {
            Logger.warn("SudiHdmiAudioRecord", "Join of AudioRecordJavaThread timed out");
        }
        recordThread = null;


        // Stop playout
        sink.stopPlayout();
        return true;
    }

    @CalledByNative
    public int initRecordingBuffers() {
        Logger.info("SudiHdmiAudioRecord", "initRecording" + '(' + "sampleRate=" + 48000 + ", " + "channels=" + 2 + ')');
        // A live recorder means init was called twice without a stop. stopRecording and a failed
        // startRecording clear it.
        if (this.recorder != null) {
            this.reportWebRtcAudioRecordInitError("InitRecording called twice without StopRecording.");
            return -1;
        } else {
            int bytesPerFrame = 0;
            // Bytes per sample per channel; DEFAULT and IEC61937 are treated as 16-bit.
            switch(this.audioFormat) {
                case AudioFormat.ENCODING_DEFAULT:
                    bytesPerFrame = 2;
                    break;
                case AudioFormat.ENCODING_PCM_16BIT:
                    bytesPerFrame = 2;
                    break;
                case AudioFormat.ENCODING_PCM_8BIT:
                    bytesPerFrame = 1;
                    break;
                case AudioFormat.ENCODING_PCM_FLOAT:
                    bytesPerFrame = 4;
                    break;
                case AudioFormat.ENCODING_IEC61937:
                    bytesPerFrame = 2;
                    break;
                default:
                    throw new IllegalArgumentException("Bad audio format " + this.audioFormat);
            }

            // The size is two channels × bytesPerFrame × 480 frames, which is 10 ms at 48000 Hz;
            // for 16-bit PCM that is 2 × 2 × 480 = 1920 bytes.
            this.byteBuffer = ByteBuffer.allocateDirect(2 * bytesPerFrame * 480);
            if (!this.byteBuffer.hasArray()) {
                this.reportWebRtcAudioRecordInitError("ByteBuffer does not have backing array.");
                return -1;
            } else {
                Logger.info("SudiHdmiAudioRecord", "byteBuffer.capacity: " + this.byteBuffer.capacity());
                // Queried for stereo at 48000 Hz; an ERROR or ERROR_BAD_VALUE result aborts init
                // with -1.
                int minBufferSize = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_STEREO, this.audioFormat);
                if (minBufferSize != AudioRecord.ERROR && minBufferSize != AudioRecord.ERROR_BAD_VALUE) {
                    Logger.info("SudiHdmiAudioRecord", "AudioRecord.getMinBufferSize: " + minBufferSize);
                    int bufferSizeInBytes = Math.max(minBufferSize * 2, this.byteBuffer.capacity());
                    Logger.info("SudiHdmiAudioRecord", "bufferSizeInBytes: " + bufferSizeInBytes);
                    int port_id;
                    int samplerate_id;
                    int mic_channels_id;
                    int sample_precision_id;
                    int demux = channelOffsets[0];

                    try {
                        // Fixed indexes into the AudioConstant tables for channel count, sample
                        // rate and sample precision.
                        mic_channels_id = 2;
                        samplerate_id = 0;
                        sample_precision_id = 0;


                        // Prefer the sound card named "Camera"; otherwise record from card 1, device 0
                        for (port_id = 0; port_id < this.cardInfos.size(); port_id++) {
                            if (this.cardInfos.get(port_id).name.compareToIgnoreCase("Camera") == 0) {
                                break;
                            }
                        }
                        // After the loop, port_id equals cardInfos.size() when no name matches,
                        // including when the list is empty.
                        if (port_id >= this.cardInfos.size()) {
                            this.recorder = new VHDAudioRecorder(1, 0, AudioConstant.ListChannelValue[mic_channels_id], AudioConstant.ListSampleRateValue[samplerate_id], AudioConstant.ListSamplePrecisionValue[sample_precision_id], audioQueue, demux, false, "/sdcard/vhd/audio/sd_vhd.pcm");
                        } else {
                            this.recorder = new VHDAudioRecorder(this.cardInfos.get(port_id).cardId, this.cardInfos.get(port_id).deviceId, AudioConstant.ListChannelValue[mic_channels_id], AudioConstant.ListSampleRateValue[samplerate_id], AudioConstant.ListSamplePrecisionValue[sample_precision_id], audioQueue, demux, false, "/sdcard/vhd/audio/sd_vhd.pcm");
                        }

                    } catch (IllegalArgumentException e) {
                        // A rejected argument is reported as an init error and leaves recorder
                        // null, so a later init can try again.
                        this.reportWebRtcAudioRecordInitError("AudioRecord ctor error: " + e.getMessage());
                        Logger.info("SudiHdmiAudioRecord", "releaseAudioResources");
                        return -1;
                    }

                    sink.initPlayout(48000, 2);
                    // Success returns the number of frames per buffer, 480, which matches
                    // byteBuffer's size.
                    return 480;
                } else {
                    this.reportWebRtcAudioRecordInitError("AudioRecord.getMinBufferSize failed: " + minBufferSize);
                    return -1;
                }
            }
        }
    }

    /**
     * One parsed sound-card entry: the card and device numbers handed to VHDAudioRecorder, plus
     * the bracketed name and the description.
     */
    public static class DeviceInfo {
        public String desc;
        public int cardId;
        public int deviceId;
        public String name;

        public DeviceInfo() {
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("DeviceInfo{mCardId=").append(this.cardId).append(", mDeviceId=").append(this.deviceId).append(", mName='");
            builder.append(this.name).append('\'').append(", mDesc='");
            return builder.append(this.desc).append('\'').append('}').toString();
        }
    }

    /**
     * Drains audioQueue and regroups chunks of any size into full blocks the size of byteBuffer
     * for sink. The staging buffer and bufferPos carry a partial block from one chunk to the next.
     */
    public class AudioRecordThread extends Thread {
        public volatile boolean keepAlive = true;
        public @Nullable
        byte[] buffer;
        public int bufferPos = 0;

        public AudioRecordThread(String name) {
            super(name);
            // byteBuffer must already be allocated, or this constructor throws.
            buffer = new byte[byteBuffer.capacity()];
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            Logger.info("SudiHdmiAudioRecord", "ExternalAudioRecordThread" + WebRtcAudioUtils.getThreadInfo());
            System.nanoTime();

            // poll does not wait, so an empty queue makes the loop spin until data arrives or
            // keepAlive is cleared.
            while (keepAlive) {
                // Take audio samples from queue
                AudioData qData = audioQueue.poll();
                if (qData == null) {
                    continue;
                }
                int qDataLen = 0;
                // A zero mLength means the whole data array is valid.
                if (qData.mLength == 0) {
                    qDataLen = qData.mData.length;
                } else {
                    qDataLen = qData.mLength;
                }

                int ofs = 0;
                int restLen = 0;
                // A block is emitted whenever the chunk's remaining bytes fill the staging buffer.
                // Example with capacity 1920, bufferPos 1000 and a 2500-byte chunk: the first pass
                // copies 920 bytes and emits, leaving ofs 920 and bufferPos 0. The 1580 bytes left
                // are fewer than 1920, so the loop ends, those bytes are stored and bufferPos
                // becomes 1580.
                while ((qDataLen - ofs) >= byteBuffer.capacity() - bufferPos) {
                    {
                        int copyLen = byteBuffer.capacity() - bufferPos;
                        System.arraycopy(qData.mData, ofs, buffer, bufferPos, copyLen);
                        byteBuffer.clear();
                        // The staging buffer and byteBuffer have the same size, so the whole array
                        // fills byteBuffer exactly.
                        byteBuffer.put(buffer);
                        // Once stopThread has run, a block still being assembled is dropped
                        // instead of going to the stopping sink.
                        if (keepAlive) {
                            sink.queueAudioData(byteBuffer);
                        }
                        ofs += copyLen;
                        bufferPos = 0;
                    }
                }
                restLen = qDataLen - ofs;

                if (restLen > 0 && restLen < byteBuffer.capacity() && ofs < qDataLen) {
                    System.arraycopy(qData.mData, ofs, buffer, bufferPos, restLen); // rest data
                }
                bufferPos += restLen;
            }
            // Close the access for recorder
            try {
                // When the loop ends, the thread also stops the recorder if stopRecording has not
                // already cleared it.
                if (recorder != null) {
                    recorder.stopThread();
                }
            } catch (IllegalStateException e) {
                Logger.warn("SudiHdmiAudioRecord", new StringBuilder("AudioRecord.stop failed: ").append(e.getMessage()).toString());
            }
        }

        // Stops the inner thread loop. Does not block the calling thread.
        public void stopThread() {
            Logger.info("SudiHdmiAudioRecord", "stopThread");
            keepAlive = false;

        }
    }
}
