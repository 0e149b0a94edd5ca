/*
 * Feeds WebRTC's native audio capture from an external sound card instead of the platform
 * AudioRecord. The constructor reads /proc/asound/cards into DeviceInfo entries. initRecording
 * sizes a 10 ms direct buffer, registers it with native code, and builds a VHDAudioRecorder on the
 * card named Camera (or card 1) that is handed the static audioQueue. startRecording starts that
 * recorder and an AudioRecordThread, which drains the queue, regroups the chunks into buffer-sized
 * blocks, passes each block to native code and also queues it on the SudiAudioTrack sink. The
 * calls must come as initRecording, startRecording, stopRecording; stopRecording tears down the
 * recorder, the thread and the sink playout.
 */
package app.rtc.capture.external;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Process;

import androidx.annotation.Nullable;

import com.vhd.audiorecorder.VHDAudioRecorder;
import com.vhd.base.audio.AudioData;
import com.vhd.base.contant.AudioConstant;
import com.vhd.base.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.Buffer;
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

import app.media.sudi.SudiAudioTrack;
import app.rtc.engine.log.Logger;

public class HdmiAudioRecord extends WebRtcAudioRecord {
    private static final String TAG = "SudiHdmiAudioRecord";

    /**
     * Sets the block length to one hundredth of a second, so at 48000 Hz a block is 480 frames.
     */
    private static final int BUFFERS_PER_SECOND = 100;

    public VHDAudioRecorder recorder;
    /**
     * Only the first entry is read, as the latency argument passed to the recorder in
     * initRecording.
     */
    public static final int[] offsets = new int[] { 0, -16, -19 };

    /**
     * Filled in parallel by parseCardLine, so index i of cardNames holds the name of the card at
     * index i of cardInfos; initRecording searches cardInfos for the card to open.
     */
    public ArrayList<DeviceInfo> cardInfos = new ArrayList<DeviceInfo>();
    public ArrayList<String> cardNames = new ArrayList<String>();

    /**
     * Sized in initRecording to one block and registered with native code by address, so native
     * code reads each block from here after nativeDataIsRecorded.
     */
    @Nullable
    public ByteBuffer directBuffer;
    /**
     * Non-null only between a successful startRecording and stopRecording; startRecording asserts
     * it is null and stopRecording asserts it is set.
     */
    @Nullable
    public AudioRecordThread recordThread;
    @Nullable
    public ScheduledExecutorService executor;
    @Nullable
    public ScheduledFuture<String> pendingTask;
    public final int audioFormat;
    @Nullable
    public final JavaAudioDeviceModule.AudioRecordErrorCallback errorCallback;
    /**
     * Receives every block that is passed to native code, and is initialised, started and stopped
     * together with recording.
     */
    public SudiAudioTrack sink;

    /**
     * One sound card as parsed from a /proc/asound/cards entry.
     */
    public static class DeviceInfo {
        public int cardId;
        public int deviceId;
        public String name;
        public String desc;

        @Override
        public String toString() {
            return "DeviceInfo{" +
                    "mCardId=" + cardId +
                    ", mDeviceId=" + deviceId +
                    ", mName='" + name + '\'' +
                    ", mDesc='" + desc + '\'' +
                    '}';
        }
    }

    public HdmiAudioRecord(Context context, AudioManager audioManager, int audioSource, int audioFormat, @Nullable JavaAudioDeviceModule.AudioRecordErrorCallback errorCallback, @Nullable JavaAudioDeviceModule.SamplesReadyCallback audioSamplesReadyCallback, boolean useHWAcousticEchoCanceler, boolean useHWNoiseSuppressor, SudiAudioTrack sink) {
        super(context, audioManager, audioSource, audioFormat, errorCallback, audioSamplesReadyCallback, useHWAcousticEchoCanceler, useHWNoiseSuppressor);
        // The super constructor has already run, so a request for an unsupported hardware effect
        // throws IllegalArgumentException only after it.
        if (useHWAcousticEchoCanceler && !WebRtcAudioEffects.isAcousticEchoCancelerSupported()) {
            throw new IllegalArgumentException("HW AEC not supported");
        } else if (useHWNoiseSuppressor && !WebRtcAudioEffects.isNoiseSuppressorSupported()) {
            throw new IllegalArgumentException("HW NS not supported");
        } else {
            this.audioFormat = audioFormat;
            this.errorCallback = errorCallback;
            this.sink = sink;
            Logger.debug(TAG, "ctor" + WebRtcAudioUtils.getThreadInfo());
            cardInfos.clear();
            cardNames.clear();

            File file = new File("/proc/asound/cards");
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                int lineNum = 0;
                StringBuffer sb = new StringBuffer();
                String s;
                // Each card entry spans a header line containing ]: plus further lines; lines are
                // trimmed and joined until the next header arrives, and then the joined text is
                // parsed as one card.
                while ((s = bufferedReader.readLine()) != null) {
                    lineNum++;
                    //  0 [Audio          ]: AML-AUGESOUND - AML-AUGESOUND
                    if (s.contains("]:") && sb.length() > 0) {
                        parseCardLine(sb.toString());
                        sb.delete(0, sb.length());
                    }
                    sb.append(s.trim());
                    Logger.debug(TAG, "onKeyDown() called with: lineNum = [" + lineNum + "], s = [" + s + "]");
                }

                // The last card has no following header, so its accumulated text is parsed after
                // the loop.
                if (sb.length() > 0) {
                    parseCardLine(sb.toString());
                    sb.delete(0, sb.length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                }
            }
            Logger.debug(TAG, "initAudioCardsInfo() called mCardInfos = " + cardInfos.toString());
        }
    }

    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError("Expected condition to be true");
        }
    }

    /**
     * For the joined text 0 [Audio ]: AML-AUGESOUND - AML-AUGESOUND this yields cardId 0, name
     * Audio, and desc holding everything between the first and second colon.
     */
    public void parseCardLine(String line) {
        DeviceInfo deviceInfo = new DeviceInfo();
        String[] split = line.split(":");
        deviceInfo.desc = split[1];
        // Only the first non-blank character is taken as the card number.
        String cardId = line.trim().substring(0, 1);
        String name = line.substring(line.indexOf("[") + 1, line.indexOf("]")).trim();
        deviceInfo.cardId = Integer.parseInt(cardId);
        deviceInfo.name = name;
        // Card 0 is opened at device 1, and every other card at device 0.
        if (deviceInfo.cardId == 0) {
            deviceInfo.deviceId = 1;
        } else {
            deviceInfo.deviceId = 0;
        }
        cardInfos.add(deviceInfo);
        cardNames.add(deviceInfo.name);
    }

    @CalledByNative
    @Override
    public boolean enableBuiltInAEC(boolean enable) {
        Logger.debug(TAG, "enableBuiltInAEC(" + enable + ')');
        // Reports that no built-in echo canceller was set, whatever enable is; enableBuiltInNS
        // below does the same for noise suppression.
        return false;
    }

    @CalledByNative
    @Override
    public boolean enableBuiltInNS(boolean enable) {
        Logger.debug(TAG, "enableBuiltInNS(" + enable + ')');
        return false;
    }

    @CalledByNative
    @Override
    public int initRecording(int sampleRate, int channels) {
        // Returns the block size in frames on success and -1 on failure, after reporting the
        // failure through reportWebRtcAudioRecordInitError; a second call before stopRecording
        // fails because recorder is still set.
        Logger.debug(TAG, "initRecording(sampleRate=" + sampleRate + ", channels=" + channels + ")");
        if (this.recorder != null) {
            this.reportWebRtcAudioRecordInitError("InitRecording called twice without StopRecording.");
            return -1;
        } else {
            int bytesPerFrame;
            // bytesPerFrame here counts bytes per sample of one channel; an unknown format throws
            // instead of returning -1.
            switch (this.audioFormat) {
                case AudioFormat.ENCODING_DEFAULT:
                case AudioFormat.ENCODING_PCM_16BIT:
                    bytesPerFrame = 2;
                    break;
                case AudioFormat.ENCODING_IEC61937:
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

            // With 48000 Hz stereo 16-bit input this gives 480 frames, and 2 x 2 x 480 = 1920
            // bytes per block.
            int framesPerBuffer = sampleRate / BUFFERS_PER_SECOND;
            int bytesPerBuffer = channels * bytesPerFrame * framesPerBuffer;
            this.directBuffer = ByteBuffer.allocateDirect(bytesPerBuffer);
            if (!this.directBuffer.hasArray()) {
                this.reportWebRtcAudioRecordInitError("ByteBuffer does not have backing array.");
                return -1;
            } else {
                Logger.debug(TAG, "byteBuffer.capacity: " + this.directBuffer.capacity());
                // Native code caches the buffer address, so this same directBuffer must stay in
                // place for the whole session.
                this.nativeCacheDirectBufferAddress(this.nativeAudioRecord, this.directBuffer);
                int channelConfig = channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
                int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, this.audioFormat);
                // The result only feeds the logged bufferSizeInBytes, but an error code still
                // aborts init with -1.
                if (minBufferSize != AudioRecord.ERROR && minBufferSize != AudioRecord.ERROR_BAD_VALUE) {
                    Logger.debug(TAG, "AudioRecord.getMinBufferSize: " + minBufferSize);
                    int bufferSizeInBytes = Math.max(2 * minBufferSize, this.directBuffer.capacity());
                    Logger.debug(TAG, "bufferSizeInBytes: " + bufferSizeInBytes);

                    try {
                        int cardId = 1;
                        int deviceId = 0;
                        // The recorder takes its channel count, sample rate and precision from
                        // fixed AudioConstant table entries, not from the sampleRate and channels
                        // arguments.
                        int channelCount = AudioConstant.ListChannelValue[2];
                        int sampleRateValue = AudioConstant.ListSampleRateValue[0];
                        int sampleFormat = AudioConstant.ListSamplePrecisionValue[0];
                        int lantency = offsets[0];
                        // Prefer the sound card named "Camera"
                        for (int i = 0; i < cardInfos.size(); i++) {
                            // The match ignores case and the first match wins; without any match,
                            // cardId 1 and deviceId 0 stay in effect.
                            if (cardInfos.get(i).name.compareToIgnoreCase("Camera") == 0) {
                                cardId = cardInfos.get(i).cardId;
                                deviceId = cardInfos.get(i).deviceId;
                                break;
                            }
                        }

                        // The recorder is handed the static audioQueue that AudioRecordThread
                        // polls, so the two meet only through that queue.
                        recorder = new VHDAudioRecorder(cardId, deviceId, channelCount,
                                sampleRateValue, sampleFormat, audioQueue, lantency,
                                false, "/sdcard/vhd/audio/sd_vhd.pcm");

                    } catch (IllegalArgumentException e) {
                        this.reportWebRtcAudioRecordInitError("AudioRecord ctor error: " + e.getMessage());
                        Logger.debug(TAG, "releaseAudioResources");
                        return -1;
                    }

                    // The sink is prepared with the same rate and channel count that native code
                    // requested.
                    this.sink.initPlayout(sampleRate, channels);
                    return framesPerBuffer;
                } else {
                    this.reportWebRtcAudioRecordInitError("AudioRecord.getMinBufferSize failed: " + minBufferSize);
                    return -1;
                }
            }
        }
    }

    /**
     * Logs first, then notifies errorCallback if one was given.
     */
    public final void reportWebRtcAudioRecordInitError(String errorMessage) {
        Logger.error(TAG, "Init recording error: " + errorMessage);
        if (this.errorCallback != null) {
            this.errorCallback.onWebRtcAudioRecordInitError(errorMessage);
        }
    }

    @Override
    public void setMicrophoneMute(final boolean mute) {
        // Only logs; captured data is not muted.
        Logger.info(TAG, "setMicrophoneMute(" + mute + ")");
    }

    @CalledByNative
    @Override
    public boolean startRecording() {
        LogUtil.w(TAG, "startRecord " + "====>");
        // assertTrue throws AssertionError, so calling this without initRecording, or twice in a
        // row, fails at once.
        assertTrue(recorder != null);
        assertTrue(recordThread == null);

        // A negative result stops and drops the recorder so that initRecording is accepted again;
        // the values -1, -2 and -3 each log an error.
        int ret = this.recorder.startThread();
        if (ret < 0) {
            Logger.debug(TAG, "startRecord failed.");
            this.recorder.stopThread();
            this.recorder = null;
        }
        switch (ret) {
            case -1:
                LogUtil.e(TAG, "startRecord error ====>");
                break;
            case -2:
                LogUtil.e(TAG, "startRecord error ====>");
                break;
            case -3:
                LogUtil.e(TAG, "startRecord error ====>");
            default:
        }
        if (ret < 0) {
            return false;
        }

        // The thread's constructor reads directBuffer, so this needs a successful initRecording.
        this.recordThread = new AudioRecordThread("ExternalAudioRecordJavaThread");
        this.recordThread.start();
        this.sink.startPlayout();

        return true;
    }

    @CalledByNative
    @Override
    public boolean stopRecording() {
        LogUtil.w(TAG, "stopRecord " + "====>");
        // The recorder is stopped and dropped first, so a later initRecording is accepted even if
        // the assertion below throws.
        if (this.recorder != null) {
            this.recorder.stopThread();
            this.recorder = null;
        }

        // Throws AssertionError when no thread was started, by which time the recorder is already
        // released.
        assertTrue(this.recordThread != null);

        if (this.pendingTask != null) {
            if (!this.pendingTask.isDone()) {
                this.pendingTask.cancel(true);
            }

            this.pendingTask = null;
        }

        if (this.executor != null) {
            this.executor.shutdownNow();
            this.executor = null;
        }

        Logger.debug(TAG, "stopThread");
        // Clearing running lets the loop exit at its next check; the join waits up to two seconds
        // and on timeout only logs, and the thread reference is dropped either way.
        this.recordThread.running = false;
        if (!ThreadUtils.joinUninterruptibly(this.recordThread, 2000L)) {
            Logger.error(TAG, "Join of AudioRecordJavaThread timed out");
        }

        this.recordThread = null;

        // Sink playout stops only after the join has returned or timed out.
        this.sink.stopPlayout();

        return true;
    }

    /**
     * Drains audioQueue and regroups chunks of any length into blocks exactly the size of
     * directBuffer, carrying any remainder in buffer from one chunk to the next.
     */
    public class AudioRecordThread extends Thread {
        public volatile boolean running = true;

        @Nullable
        public byte[] buffer;
        /**
         * Bytes already held in buffer from earlier chunks, from 0 up to one less than the
         * capacity.
         */
        public int bufferOffset;

        public AudioRecordThread(String name) {
            super(name);
            // buffer matches the direct buffer's capacity, so put(buffer) below always fills a
            // whole block.
            this.buffer = new byte[HdmiAudioRecord.this.directBuffer.capacity()];
            this.bufferOffset = 0;
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            Logger.debug(TAG, "ExternalAudioRecordThread" + WebRtcAudioUtils.getThreadInfo());

            long lastTime = System.nanoTime();
            while (running) {

                // poll does not wait, so with an empty queue the loop runs again at once until
                // data arrives or running is cleared.
                AudioData buf = audioQueue.poll();
                if (buf == null) continue;

                int offset = 0;
                int left = 0;
                // An mLength of 0 means the whole mData array is valid.
                int len = buf.mLength == 0 ? buf.mData.length : buf.mLength;
                // With capacity 960 and nothing held, a 2120-byte chunk passes twice, copying 960
                // bytes at offset 0 and then 960 at offset 960; left is then 200, below 960, so
                // the loop ends with offset 1920.
                while((left = (len - offset)) >= directBuffer.capacity() - bufferOffset) {
                    System.arraycopy(buf.mData, offset, buffer, bufferOffset, directBuffer.capacity() - bufferOffset);
                    ((Buffer) directBuffer).clear();

                    directBuffer.put(buffer);

                    // Once running is cleared, any block still assembled is dropped instead of
                    // going to native code or the sink.
                    if (running) {
                        // Native code reads the block through the cached address of directBuffer,
                        // and then the same buffer is queued to the sink.
                        nativeDataIsRecorded(nativeAudioRecord, directBuffer.capacity());

                        // Forward the captured buffer to the playout sink
                        HdmiAudioRecord.this.sink.queueAudioData(directBuffer);
                    }

                    // The first block consumes any held bytes, so every later block in this chunk
                    // takes a full capacity of new bytes.
                    offset += (directBuffer.capacity() - bufferOffset);
                    bufferOffset = 0;
                }

                // The leftover bytes are appended after any bytes already held in buffer. The first
                // block of the next chunk then takes only capacity minus bufferOffset new bytes, so
                // 760 in the example above.
                if (left > 0 && left < directBuffer.capacity() && offset < len) {
                    System.arraycopy(buf.mData, offset, buffer, bufferOffset, left);
                }
                // In the example 200 is added, so bufferOffset is 200 when the next chunk arrives.
                bufferOffset += left;
            }

            // Stop the native recorder once the capture loop has ended.
            try {
                // Only an IllegalStateException from stopThread is caught here, and it is only
                // logged.
                if (recorder != null) {
                    recorder.stopThread();
                }
            } catch (IllegalStateException e) {
                Logger.error(TAG, "AudioRecord.stop failed: " + e.getMessage());
            }
        }
    }

    /**
     * Static and bounded to three chunks, so every instance shares this one queue and at most
     * three chunks wait at once.
     */
    public static LinkedBlockingQueue<AudioData> audioQueue = new LinkedBlockingQueue<>(3);

}
