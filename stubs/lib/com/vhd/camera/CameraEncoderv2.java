/*
 * Stand-in for the vendor device SDK's com.vhd.camera.CameraEncoderv2 (the hardware terminals' camera
 * encoder). This host has no such device: it lists none, and an encoder can't be started.
 */
package com.vhd.camera;

import com.vhd.base.video.FrameData;

import java.util.concurrent.LinkedBlockingQueue;

public class CameraEncoderv2 {
    public final String deviceName;

    public CameraEncoderv2(String deviceName, String mimeType, int width, int height, int qpMin, int qpMax, int framerate,
            int profile, int bitrate, int rateControlMode, int iFramePeriod, LinkedBlockingQueue<FrameData> queue,
            Object callback, boolean flag, int dumpDuration) {
        this(deviceName, mimeType, width, height, framerate, profile, bitrate, rateControlMode, iFramePeriod, queue, callback, flag, dumpDuration);
    }

    public CameraEncoderv2(String deviceName, String mimeType, int width, int height, int framerate, int profile,
            int bitrate, int rateControlMode, int iFramePeriod, LinkedBlockingQueue<FrameData> queue, Object callback,
            boolean flag, int dumpDuration) {
        this.deviceName = deviceName;
    }

    public static VHDDeviceInfo[] getDeviceInfoList() {
        return new VHDDeviceInfo[0];
    }

    public boolean startThread() {
        return false;
    }

    public void stopThread() {
    }

    public boolean updateParameter(int width, int height, int framerate, int profile, int bitrate, int rateControlMode, int iFramePeriod) {
        return false;
    }

    public void forceIFrameRequest() {
    }
}
