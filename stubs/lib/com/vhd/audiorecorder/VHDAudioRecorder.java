/*
 * Stand-in for the vendor device SDK's com.vhd.audiorecorder.VHDAudioRecorder (records a sound card
 * through ALSA). This host has no such sound card, so it can't be started.
 */
package com.vhd.audiorecorder;

import com.vhd.base.audio.AudioData;

import java.util.concurrent.LinkedBlockingQueue;

public class VHDAudioRecorder {
    public final int cardId, deviceId;

    public VHDAudioRecorder(int cardId, int deviceId, int channels, int sampleRate, int sampleFormat,
            LinkedBlockingQueue<AudioData> queue, int latency, boolean dump, String dumpPath) {
        this.cardId = cardId;
        this.deviceId = deviceId;
    }

    public int startThread() {
        return -1;
    }

    public void stopThread() {
    }
}
