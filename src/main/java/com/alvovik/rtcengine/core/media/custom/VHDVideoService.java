/*
 * Runs one capture-and-encode pipeline per video device and delivers the encoded frames to
 * registered listeners. getInstance caches one service per VideoIndex. Its constructor reads
 * codec, size and bitrate for the matching stream from SudiConfigManager, checks the device list,
 * and starts a CameraEncoderv2 that writes into a bounded frame queue. A sink thread drains that
 * queue, marks key frames from the NAL header, updates I/P size statistics and hands each frame to
 * every listener under a lock shared by all instances. A parameter change is applied to the
 * running encoder, or it stops and restarts the pipeline when the codec or frame size changes; a
 * failed start is retried every two seconds.
 */
package com.alvovik.rtcengine.core.media.custom;

import android.os.SystemClock;

import app.common.CommonUtils;
import rtc.device.DeviceCapabilities;
import app.alvovik.model.VideoConfig;
import app.rtc.engine.log.Logger;
import app.util.NamedThreadFactory;
import com.alvovik.rtcengine.constants.SudiStreamType;
import com.alvovik.rtcengine.core.SudiConfigManager;
import com.vhd.base.contant.VideoConstant;
import com.vhd.base.video.FrameData;
import com.vhd.camera.CameraEncoderv2;
import com.vhd.camera.VHDDeviceInfo;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VHDVideoService {
    /**
     * Index 0 is H.264 and index 1 is H.265. The sink thread compares mimeType with these entries
     * to decide how to parse each frame's NAL header.
     */
    public static final String[] MIME_TYPES = {
            "video/avc", // h264
            "video/hevc" // h265
    };
    /**
     * The lock is static, so one lock serves every instance. Adding a listener waits while any
     * device's sink thread is delivering, and sink threads of different devices deliver one frame
     * at a time.
     */
    public static Lock lock = new ReentrantLock();
    public static final Object instanceLock = new Object();
    public static ConcurrentHashMap<VideoIndex, VHDVideoService> instances =
            new ConcurrentHashMap<>();

    public enum VideoIndex {
        /**
         * Camera and VideoMain name the same device node, as do HdmiIn and VideoSuper. They differ
         * only in which stream preset initDeviceInfo picks.
         */
        Camera("/dev/video0"),
        HdmiIn("/dev/video1"),
        VideoMain("/dev/video0"),
        VideoSuper("/dev/video1"),
        ;

        public String devName;

        VideoIndex(String devName) {
            this.devName = devName;
        }

        /**
         * Maps by declaration order (Camera 0, HdmiIn 1, VideoMain 2, VideoSuper 3), so reordering
         * the constants changes the mapping. A value outside 0..3 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static VideoIndex getVideoIndex(int value) {
            return VideoIndex.values()[value];
        }

        public String devName() {
            return this.devName;
        }
    }


    public String tag = "VHDVideoService";

    public String mimeType;
    public int width;
    public int height;
    public int profile;
    public int rateControlMode;
    public int bitrate;
    public int minBitrate;
    public int maxBitrate;
    public int framerate;
    public int iFramePeriod;
    /**
     * Lower and upper bounds for the frame-rate clamp in updateParameterInternal. setMaxFramerate
     * changes both, and the constructor resets the lower one per device.
     */
    public int minFramerate = 8;
    public int maxFramerate = 30;
    // TODO flag 由哪里传递进来
    public boolean flag;
    public int dumpDuration;
    /**
     * Holds up to 10 frames. The encoder is given this queue for its output, and the sink thread
     * drains it.
     */
    public LinkedBlockingQueue<FrameData> frameQueue = new LinkedBlockingQueue(10);
    public CameraEncoderv2 encoder = null;
    public ScheduledExecutorService retryExecutor = null;
    public Thread sinkThread = null;
    /**
     * stopSinkThread clears this to end the sink loop, and it is set again just before a new sink
     * thread starts.
     */
    public AtomicBoolean running = new AtomicBoolean(false);

    public VideoIndex videoIndex;
    public CopyOnWriteArrayList<FrameListener> frameListeners = new CopyOnWriteArrayList<>();

    /**
     * Totals since the last statistics report, updated by updateStatistics, which the sink thread
     * calls for each frame.
     */
    public long iFrameSizeSum = 0;
    public long iFrameCount = 0;
    public long pFrameSizeSum = 0;
    public long pFrameCount = 0;
    public long lastStatTime = 0;
    /**
     * In milliseconds, matching the SystemClock.elapsedRealtime() value passed in as currentTime.
     */
    public long statInterval = 10000;

    /**
     * The check and the insert run under instanceLock, so two callers cannot both build a service
     * for the same index. Construction also runs inside the lock, so a slow start delays other
     * callers, and a constructor exception leaves nothing cached.
     */
    public static VHDVideoService getInstance(VideoIndex videoIndex) {
        synchronized (instanceLock) {
            if (!instances.containsKey(videoIndex)) {
                instances.put(videoIndex, new VHDVideoService(videoIndex));
            }

            return instances.get(videoIndex);
        }
    }

    public VHDVideoService(VideoIndex videoIndex) {
        this.tag += "(" + videoIndex + ")";
        Logger.i(this.tag, "VHDVideoService: videoIndex = " + videoIndex);
        this.videoIndex = videoIndex;
        this.mimeType = MIME_TYPES[0];

        // initDeviceInfo later replaces mimeType, width, height and bitrate with the stream
        // preset. Framerate, iFramePeriod, profile and dumpDuration keep the values set here.
        this.width = VideoConstant.ListResolutionValue[0][0];
        this.height = VideoConstant.ListResolutionValue[0][1];
        this.framerate = VideoConstant.ListFramerateValue[2];
        this.profile = 1;
        this.rateControlMode = 2;
        this.bitrate = VideoConstant.ListEncoderBitrateValue[0];
        this.iFramePeriod = VideoConstant.ListEncoderIFramePeriodValue[2];
        this.dumpDuration = VideoConstant.ListEncoderDumpDurationValue[0];
        this.flag = false;
        // HdmiIn may be clamped down to 8 fps, while other devices keep at least 15.
        this.minFramerate = (videoIndex != VideoIndex.HdmiIn) ? 15 : 8;
        // Must run before startService, which opens the encoder with the fields set here. It
        // throws when no device list is returned, which aborts construction.
        this.initDeviceInfo();
        this.startService();
        Logger.i(this.tag, "VHDVideoService: done");
    }

    public final void initDeviceInfo() {
        Logger.i(this.tag, "initVHDDeviceInfo");
        SudiStreamType streamType;
        // VideoSuper uses the SUPER preset and HdmiIn uses SHARE, while Camera and VideoMain both
        // use MAIN.
        if (this.videoIndex == VideoIndex.VideoSuper) {
            streamType = SudiStreamType.SUPER;
        } else if (this.videoIndex == VideoIndex.HdmiIn) {
            streamType = SudiStreamType.SHARE;
        } else {
            streamType = SudiStreamType.MAIN;
        }

        VideoConfig videoConfig = SudiConfigManager.Holder.INSTANCE.getVideoConfig(streamType);
        this.mimeType = videoConfig.codecType.mimeType();
        this.width = videoConfig.resolution.getWidth();
        this.height = videoConfig.resolution.getHeight();
        // Starts at the preset's middle bitrate. minBitrate and maxBitrate stay at their default
        // of 0 until setVideoParams is called.
        this.bitrate = videoConfig.midBitrate;
        VHDDeviceInfo[] devInfo = CameraEncoderv2.getDeviceInfoList();
        // Only a null list is fatal. An empty list, or one without this device's node, only logs
        // the warning below.
        if (devInfo == null) {
            Logger.w(this.tag, "initVHDDeviceInfo: cannot found any device");
            throw new RuntimeException("cannot find device");
        }

        boolean foundNamedDevice = false;

        for (int index = 0; index < devInfo.length; ++index) {
            Logger.e(this.tag, "initVHDDeviceInfo called " + devInfo[index]);
            if (devInfo[index].getDeviceName().equals(this.videoIndex.devName())) {
                foundNamedDevice = true;
                break;
            }
        }

        if (!foundNamedDevice) {
            Logger.w(this.tag,
                    "initVHDDeviceInfo not found device: " + this.videoIndex.devName());
        }

    }

    /**
     * A RuntimeException from startCameraEncoder schedules another attempt after 2000 ms on a
     * single-thread executor, created on first failure and then reused. Each failed attempt
     * schedules the next, so retries go on until one succeeds or updateParameterInternal shuts the
     * executor down.
     */
    public final void startService() {
        try {
            startCameraEncoder(this.width, this.height, this.framerate);
        } catch (RuntimeException e) {
            Logger.e(this.tag, "startService failed, retry later." + e);
            if (this.retryExecutor == null) {
                this.retryExecutor =
                        Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("CamServ"));
            }

            this.retryExecutor.schedule(() -> {
                this.startService();
            }, 2000L, TimeUnit.MILLISECONDS);
        }

    }

    /**
     * Clearing running lets the sink loop exit, and the join waits at most 500 ms for it. Only
     * then is the encoder stopped and dropped, so that startCameraEncoder will build a new one.
     * Clearing the queue discards frames encoded with the old settings, and teardown continues
     * even if the thread has not finished.
     */
    public final void stopSinkThread() {
        Logger.i(this.tag, "stopSinkThread begin >>>");
        this.running.set(false);

        try {
            if (this.sinkThread != null) {
                this.sinkThread.join(500L);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (this.encoder != null) {
            this.encoder.stopThread();
            this.encoder = null;
        }

        this.frameQueue.clear();
        Logger.i(this.tag, "stopSinkThread end !!!");
    }

    /**
     * Adding the same listener twice has no effect. The key-frame request follows so that a new
     * listener soon gets a frame it can start decoding from.
     */
    public void addFrameListener(VHDVideoService.FrameListener listener) {
        lock.lock();
        if (!this.frameListeners.contains(listener)) {
            this.frameListeners.add(listener);
        }

        lock.unlock();
        this.requestIFrame();
    }

    /**
     * Stores the bounds used by the bitrate clamp, then applies the middle value. For example,
     * 300, 512 and 768 (each times 1024) keep 512 * 1024 as the target.
     */
    public void setVideoParams(int minBitrate, int midBitrate, int maxBitrate) {
        this.minBitrate = minBitrate;
        this.bitrate = midBitrate;
        this.maxBitrate = maxBitrate;
        this.updateParameter(-1, -1, -1, midBitrate, -1);
    }

    /**
     * The lower bound is 80% of the new maximum, rounded down and never below 1: 25 gives 20, and
     * 1 gives 1.
     */
    public void setMaxFramerate(int frameRate) {
        this.maxFramerate = frameRate;
        this.minFramerate = Math.max((int) (0.8D * (double) frameRate), 1);
    }


    /**
     * When an encoder already exists, this only logs and returns true without taking the new size
     * or rate. A failed start stops the encoder, clears the field and throws, and startService
     * turns that into a retry, so a normal return is always true.
     */
    public final boolean startCameraEncoder(int width, int height, int framerate) {
        boolean ret = true;
        Logger.i(this.tag,
                "startCameraEncoder: width: " + width + ", height: " + height + ", framerate: " + framerate + ", bitrate: " + this.bitrate + ", mimeType: " + this.mimeType);

        if (null == this.encoder) {
            this.width = width;
            this.height = height;
            this.framerate = framerate;
            boolean isSupportQp = false;

            // The QP variant is used only on T200 devices whose release property compares at or
            // above "v1.2.2". Any exception during this check leaves the plain constructor in use.
            try {
                if (DeviceCapabilities.isT200Device() && CommonUtils.compareVersion(DeviceCapabilities.getSystemProperty("ro.mediatek.version.release", ""), "v1.2.2") >= 0) {
                    isSupportQp = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isSupportQp) {
                this.encoder =
                        new CameraEncoderv2(this.videoIndex.devName(), this.mimeType, this.width, this.height, 24, 37, this.framerate, this.profile, this.bitrate, this.rateControlMode, this.iFramePeriod, this.frameQueue, null, this.flag, this.dumpDuration);
            } else {
                this.encoder =
                        new CameraEncoderv2(this.videoIndex.devName(), this.mimeType, this.width, this.height, this.framerate, this.profile, this.bitrate, this.rateControlMode, this.iFramePeriod, this.frameQueue, null, this.flag, this.dumpDuration);
            }

            ret = this.encoder.startThread();
            if (ret) {
                Logger.d(this.tag, "startCameraEncoder: open encoder success! supportQp: " + isSupportQp);
            } else {
                this.encoder.stopThread();
                this.encoder = null;
                Logger.w(this.tag, "startCameraEncoder: open encoder error!");
                throw new RuntimeException("startCameraEncoder: open encoder error!");
            }

            // Must be set before the thread starts, or the loop's first running check would end it
            // immediately.
            this.running.set(true);
            (this.sinkThread =
                    new Thread(() -> {
                        long lastLogTime = SystemClock.elapsedRealtime();

                        while (true) {
                            long now = SystemClock.elapsedRealtime();
                            if (now - lastLogTime >= 4000L) {
                                Logger.i(this.tag,
                                        "video sink thread loop, mimeType: " + this.mimeType + ", res: " + this.width + "x" + this.height + ", frame queue size: " + this.frameQueue.size() + ", sink num: " + this.frameListeners.size());
                                lastLogTime = now;
                            }

                            boolean isKeyFrame = false;
                            if (!this.running.get()) {
                                Logger.i(this.tag, "startSinkThread: end loop");
                                Logger.e(this.tag, "video sink thread over. " + this.videoIndex.name());
                                return;
                            }

                            // Sleeps 10 ms and checks again instead of blocking on take, so a
                            // cleared running flag is noticed within about one sleep even when no
                            // frames arrive.
                            if (this.frameQueue.size() <= 0) {
                                try {
                                    Thread.sleep(10L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                continue;
                            }

                            FrameData frameData = this.frameQueue.poll();
                            // poll can still return null if the queue was emptied after the size
                            // check, for example by stopSinkThread clearing it.
                            if (frameData == null) {
                                Logger.e(this.tag, "receive a null frame. " + this.videoIndex.name());
                            } else {
                                byte[] byteArray = frameData.mData;
                                if (this.mimeType.equals(MIME_TYPES[0])) {
                                    // Reads the NAL header at offset 4, just after a four-byte
                                    // start code, and keeps its low five bits as the H.264 unit
                                    // type.
                                    int nalu_type = byteArray[4] & 31;
                                    // sps&pps&i frame
                                    if (nalu_type == 7 || nalu_type == 8 || nalu_type == 5) {
                                        isKeyFrame = true;
                                    }
                                } else if (this.mimeType.equals(MIME_TYPES[1])) {
                                    // The H.265 unit type is bits 1 to 6 of that byte. For
                                    // example, header byte 0x40 gives (0x40 & 126) >> 1 = 32.
                                    int nalu_type = (byteArray[4] & 126) >> 1;
                                    // sps&pps&vps&i frame
                                    if (nalu_type == 32 || nalu_type == 33 || nalu_type == 34 || (nalu_type >= 16 && nalu_type <= 23)) {
                                        isKeyFrame = true;
                                    }
                                } else {
                                    Logger.e(this.tag, "unexpected mimeType: " + this.mimeType);
                                }

                                frameData.isKeyFrame = isKeyFrame;
                                this.updateStatistics(now, frameData);
                                lock.lock();
                                try {

                                VHDVideoService.FrameListener listener;
                                // The for statement's update clause calls onFrame after the body
                                // assigns listener, so every listener gets the same FrameData on
                                // this thread while the static lock is held. If a listener throws,
                                // finally still releases the lock, but the exception is not caught
                                // here and ends the sink thread.
                                for (Iterator<FrameListener> iterator = this.frameListeners.iterator(); iterator.hasNext(); listener.onFrame(frameData)) {
                                    listener = iterator.next();
                                }

                                } finally {
                                    lock.unlock();
                                }
                            }
                        }
                    })).setName("sudi-Sink" + this.videoIndex.name());
            // sinkThread was assigned inside the expression above before setName, so
            // stopSinkThread can join this thread.
            this.sinkThread.start();
        } else {
            Logger.d(this.tag, "startCameraEncoder: had started!");
        }

        return ret;
    }

    /**
     * -1 for any number, and the empty mimeType passed here, mean keep the current value.
     */
    public boolean updateParameter(int width, int height, int framerate, int bitrate, int iFramePeriod) {
        return this.updateParameterInternal(width, height, framerate, bitrate, iFramePeriod, "");
    }

    public final boolean updateParameterInternal(int width, int height, int framerate, int bitrate, int iFramePeriod, String mimeType) {
        boolean ret = false;
        String newMimeType = mimeType.isEmpty() ? this.mimeType : mimeType;
        width = width == -1 ? this.width : width;
        height = height == -1 ? this.height : height;
        // Example with maxFramerate 30 and minFramerate 24: 40 becomes 30, 10 becomes 24, and
        // 25 stays 25. Bitrate is clamped the same way between minBitrate and maxBitrate.
        framerate = framerate == -1 ? this.framerate :
                (framerate <= this.maxFramerate ? Math.max(framerate, this.minFramerate) : this.maxFramerate);
        bitrate = bitrate == -1 ? this.bitrate :
                (bitrate <= this.maxBitrate ? Math.max(bitrate, this.minBitrate) : this.maxBitrate);
        iFramePeriod = iFramePeriod == -1 ? this.iFramePeriod : iFramePeriod;
        Logger.d(this.tag, "updateParameterInternal: mimeType = " + mimeType + ", width = "
                + width + ", height = " + height + ", framerate = " + framerate
                + ", profile = " + this.profile + ", rateControlMode = " + this.rateControlMode
                + ", bitrate = " + bitrate + ", iFramePeriod = " + iFramePeriod);
        // Only a codec or size change rebuilds the pipeline. For example, going from 1920x1080 to
        // 1280x720 restarts it, while a bitrate-only change goes to encoder.updateParameter.
        boolean needRestart =
                !this.mimeType.equals(newMimeType) || this.width != width || this.height != height;
        // The fields are stored before any restart because startService opens the new encoder from
        // them. With no encoder and no restart, they are only kept for the next start and false is
        // returned.
        this.width = width;
        this.height = height;
        this.framerate = framerate;
        this.bitrate = bitrate;
        this.iFramePeriod = iFramePeriod;
        this.mimeType = newMimeType;
        if (needRestart) {
            this.stopSinkThread();
            // Shutting the retry executor down drops any pending retry of the old configuration
            // before startService tries again; startService may then create a new executor.
            if (this.retryExecutor != null) {
                try {
                    this.retryExecutor.shutdown();
                    if (!this.retryExecutor.awaitTermination(5L, TimeUnit.MILLISECONDS)) {
                        this.retryExecutor.shutdownNow();
                    }
                } catch (InterruptedException e) {
                    Logger.e(this.tag, "dispose awaitTermination interrupted: " + e);
                    this.retryExecutor.shutdownNow();
                }

                this.retryExecutor = null;
            }

            this.startService();
            // Returns true even when startService only scheduled a retry.
            ret = true;
        } else if (this.encoder != null) {
            ret = this.encoder.updateParameter(width, height, framerate, this.profile, bitrate,
                    this.rateControlMode, iFramePeriod);
        }

        return ret;
    }

    public void requestIFrame() {
        Logger.d(this.tag, "forceIFrameRequest");
        if (this.encoder != null) {
            this.encoder.forceIFrameRequest();
        }
    }

    public final void updateStatistics(long currentTime, FrameData frameData) {
        if (frameData.isKeyFrame) {
            ++this.iFrameCount;
            this.iFrameSizeSum += (long) frameData.mData.length;
        } else {
            ++this.pFrameCount;
            this.pFrameSizeSum += (long) frameData.mData.length;
        }

        if (currentTime - this.lastStatTime >= this.statInterval && this.iFrameCount > 0L && this.pFrameCount > 0L) {
            long iFrameSizeAvg = this.iFrameSizeSum / this.iFrameCount;
            long pFrameSizeAvg = this.pFrameSizeSum / this.pFrameCount;
            double frameRatio = 0.0D;
            if (pFrameSizeAvg > 0L) {
                frameRatio = (double) iFrameSizeAvg / (double) pFrameSizeAvg;
            }

            Logger.d(this.tag, "statistics duration: " + (currentTime - this.lastStatTime) + "ms, iFrameSizeAvg: " + iFrameSizeAvg + ", pFrameSizeAvg: " + pFrameSizeAvg + ", I:P = " + String.format("%.2f", frameRatio));
            this.iFrameCount = 0L;
            this.iFrameSizeSum = 0L;
            this.pFrameCount = 0L;
            this.pFrameSizeSum = 0L;
            this.lastStatTime = currentTime;
        }

    }

    /**
     * Called on the sink thread while the static lock is held, and every listener receives the
     * same FrameData object.
     */
    public interface FrameListener {
        void onFrame(FrameData frameData);
    }
}
