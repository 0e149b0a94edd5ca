/*
 * Keeps one factory per pair of codec type and id in a static map, and each factory lazily creates
 * one FakeVideoEncoder. createEncoder and getFakeEncoder both return that same encoder object, so
 * the encoder that WebRTC asks for and the one that capture code fetches are the same object.
 * getSupportedCodecs advertises a single codec with empty parameters: H265 when the factory's type
 * is H265, otherwise H264.
 */
package app.rtc.capture.external;

import com.alvovik.rtcengine.constants.SudiCodecType;

import app.rtc.engine.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoEncoderFactory;

public class SudiVideoEncoderFactory implements VideoEncoderFactory {
    /**
     * Keyed by "KEY_" + codecType + "_" + id, so the same id with H264 and with H265 maps to two
     * separate factories.
     */
    public static ConcurrentHashMap<String, SudiVideoEncoderFactory> instances = new ConcurrentHashMap<>();
    /**
     * Created on first use by either createEncoder or getFakeEncoder, always under encoderLock.
     */
    public FakeVideoEncoder fakeEncoder;
    public static final Object instancesLock = new Object();
    public SudiCodecType codecType;
    public final Object encoderLock = new Object();

    public SudiVideoEncoderFactory(SudiCodecType codecType) {
        this.codecType = codecType;
    }

    public static SudiVideoEncoderFactory getInstance(String id, SudiCodecType codecType) {
        String key = "KEY_" + codecType + "_" + id;
        // The check and the put run under one lock, so two threads asking for the same key get one
        // shared factory.
        synchronized (instancesLock) {
            if (!instances.containsKey(key)) {
                instances.put(key, new SudiVideoEncoderFactory(codecType));
            }
            return instances.get(key);
        }
    }

    @Override
    public VideoEncoder createEncoder(VideoCodecInfo videoCodecInfo) {
        Logger.debug("SudiVideoEncoderFactory", "createEncoder");
        // The videoCodecInfo argument is ignored, and every call on this factory returns the same
        // encoder.
        synchronized (encoderLock) {
            if (this.fakeEncoder == null) {
                this.fakeEncoder = new FakeVideoEncoder();
            }
            return this.fakeEncoder;
        }
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        VideoCodecInfo[] codecInfos;
        ArrayList<VideoCodecInfo> infos = new ArrayList<VideoCodecInfo>();
        // Any codec type other than H265 falls through to H264.
        if (this.codecType == SudiCodecType.H265) {
            infos.add(new VideoCodecInfo("H265", new HashMap()));
        } else {
            infos.add(new VideoCodecInfo("H264", new HashMap()));
        }
        codecInfos = infos.toArray(new VideoCodecInfo[infos.size()]);
        Logger.debug("SudiVideoEncoderFactory", "getSupportedCodecs fake encoder support codec: " + Arrays.toString(codecInfos));
        return codecInfos;
    }

    public FakeVideoEncoder getFakeEncoder() {
        Logger.debug("SudiVideoEncoderFactory", "getSudiFakeVideoEncoder");
        // Same lazy creation as createEncoder, so whichever of the two runs first creates the
        // encoder.
        synchronized (encoderLock) {
            if (this.fakeEncoder == null) {
                this.fakeEncoder = new FakeVideoEncoder();
            }
            return this.fakeEncoder;
        }
    }
}
