/*
 * Holds the engine's media settings in one lazily built singleton: the terminal type, four audio
 * processing switches, per-stream video encoder presets, and STUN/TURN server lists. The private
 * constructor chooses the terminal type from DeviceCapabilities, and the audio switches and codec
 * presets are then derived from that choice. getServerList builds a new list on each call, with
 * STUN entries first and TURN entries rotated according to serverPolicy. setServerList and
 * addServer change the stored lists, and all three methods share one lock.
 */
package com.alvovik.rtcengine.core;

import rtc.device.DeviceCapabilities;
import app.alvovik.model.VideoConfig;
import app.rtc.engine.log.Logger;
import com.alvovik.rtcengine.constants.SudiCodecType;
import com.alvovik.rtcengine.constants.SudiResolution;
import com.alvovik.rtcengine.constants.SudiStreamType;
import com.alvovik.rtcengine.constants.SudiTerminalType;
import com.alvovik.rtcengine.core.media.custom.VHDVideoService;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class SudiConfigManager {

    /**
     * Java class initialization builds INSTANCE once, when Holder is first touched.
     */
    public static class Holder {
        public static SudiConfigManager INSTANCE = new SudiConfigManager();
    }

    public SudiTerminalType terminalType = SudiTerminalType.MOBILE_ANDROID;
    public CodecConfig codecConfig;
    public boolean aecEnabled;
    public boolean agcEnabled;
    public boolean nsEnabled;
    public boolean highPassEnabled;
    /**
     * addServer sorts entries into these two lists by URL prefix, and every method of this class
     * that touches them holds lock.
     */
    public ArrayList<ServerAddress> stunServers = new ArrayList<>();
    public ArrayList<ServerAddress> turnServers = new ArrayList<>();
    public final Object lock = new Object();
    /**
     * "polling" moves the first TURN entry forward by one on each getServerList call and "random"
     * picks one at random. Any other value, including the empty default, always starts from the
     * first entry.
     */
    public String serverPolicy = "";
    /**
     * Starts at -1, so polling begins at index 0, since (-1 + 1) % n = 0.
     */
    public int serverIndex = -1;

    private SudiConfigManager() {
        // Devices that report the "UNDEFINED" type are treated as mobile, and every other type as
        // a hardware terminal.
        if (DeviceCapabilities.isDeviceType("UNDEFINED")) {
            terminalType = SudiTerminalType.MOBILE_ANDROID;
        } else {
            terminalType = SudiTerminalType.HARD_TERMINAL;
        }

        // Both steps read terminalType, so they must stay after the branch above.
        update3AConfig();
        codecConfig = new CodecConfig(terminalType);
        // This default entry goes to stunServers because its URL starts with "stun:".
        addServer(new ServerAddress("stun:203.0.113.10:19302"));
    }

    public VideoConfig getVideoConfig(SudiStreamType streamType) {
        // The map entry is wrapped in a new VideoConfig, so callers get a distinct object from the
        // one held in videoConfigMap.
        return new VideoConfig(codecConfig.videoConfigMap.get(streamType));
    }

    /**
     * All four switches are off on hardware terminals and on everywhere else. Call this again
     * after changing terminalType, because nothing else re-derives them.
     */
    public final void update3AConfig() {
        if (terminalType == SudiTerminalType.HARD_TERMINAL) {
            aecEnabled = false;
            agcEnabled = false;
            nsEnabled = false;
            highPassEnabled = false;
        } else {
            aecEnabled = true;
            agcEnabled = true;
            nsEnabled = true;
            highPassEnabled = true;
        }

        Logger.i("SudiConfigManager",
                "update3AConfig aec: " + aecEnabled + ", agc: " + agcEnabled + ", ns: " + nsEnabled
                        + ", highpass: " + highPassEnabled);
    }

    public ArrayList<ServerAddress> getServerList() {
        synchronized (lock) {
            ArrayList<ServerAddress> list = new ArrayList();

            // An empty STUN list falls back to the constructor's default entry, so the result
            // always starts with at least one STUN server.
            if (stunServers.isEmpty()) {
                String stunUrl = "stun:203.0.113.10:19302";
                list.add(new ServerAddress(stunUrl));
            } else {
                list.addAll(stunServers);
            }

            // With three TURN servers and polling, successive calls give serverIndex 0, 1, 2, 0.
            // With no TURN servers the index is left as it is and the loop below adds nothing.
            if (serverPolicy.equals("polling")) {
                serverIndex = turnServers.isEmpty() ? serverIndex
                        : (serverIndex + 1) % turnServers.size();
            } else if (serverPolicy.equals("random")) {
                // Math.random() is below 1, so the product floors to a value from 0 to size - 1,
                // or to 0 when the list is empty.
                serverIndex = (int) (Math.random() * turnServers.size());
            } else {
                serverIndex = 0;
            }

            // Append all TURN servers, rotated to start at the selected index
            int total = turnServers.size();
            // Example: serverIndex 1 with servers A, B, C appends B, C, A. The modulo also keeps
            // an index left over from an earlier, longer list in range.
            for (int i = 0, index = serverIndex; i < total; ++i, ++index) {
                list.add(turnServers.get(index % total));
            }

            return list;
        }
    }

    public void setServerList(ArrayList<ServerAddress> stunServers,
                              ArrayList<ServerAddress> turnServers) {
        synchronized (lock) {
            // A null argument leaves that list unchanged. A non-null one replaces it even when
            // empty, and an empty STUN list makes getServerList use its default entry.
            if (stunServers != null) {
                this.stunServers.clear();
                this.stunServers.addAll(stunServers);
            }
            if (turnServers != null) {
                this.turnServers.clear();
                this.turnServers.addAll(turnServers);
            }
        }
    }

    public void addServer(ServerAddress server) {
        synchronized (lock) {
            // Only the "stun:" prefix is checked, so any other URL is stored as a TURN server.
            if (server.url.startsWith("stun:")) {
                stunServers.add(server);
            } else {
                turnServers.add(server);
            }
        }
    }

    public static class ServerAddress {
        public String url;
        public String username;
        public String password;

        /**
         * Credentials default to empty strings rather than null.
         */
        public ServerAddress(String url) {
            this.url = url;
            this.username = "";
            this.password = "";
        }

        public ServerAddress(String url, String username, String password) {
            this.url = url;
            this.username = username;
            this.password = password;
        }
    }

    /**
     * 编解码模式
     */
    public enum CodecMode {
        SOFTWARE,
        HARDWARE,
        HISI;


        CodecMode() {
        }
    }

    /**
     * 海思的采集模式
     */
    public enum HisiCaptureMode {
        AS_NEEDED,
        KEEP_ALWAYS;


        HisiCaptureMode() {
        }
    }

    public class CodecConfig {
        public SudiCodecType encodeType;
        public CodecMode encodeMode;
        public CodecMode decodeMode;
        /**
         * Set only in the hard-terminal branch, so it stays null on mobile.
         */
        public HisiCaptureMode hisiCaptureMode;
        /**
         * getVideoConfig reads this map, not the four preset fields below.
         */
        public ConcurrentHashMap<SudiStreamType, VideoConfig> videoConfigMap;
        public VideoConfig mainConfig;
        public VideoConfig subConfig;
        public VideoConfig shareConfig;
        public VideoConfig superConfig;
        public SudiCodecType decodeType;

        public CodecConfig(SudiTerminalType terminalType) {
            this.videoConfigMap = new ConcurrentHashMap<>();
            Logger.d("SudiConfigManager", "CodecConfig terminalType: " + terminalType);
            if (terminalType == SudiTerminalType.MOBILE_ANDROID) {
                this.encodeType = SudiCodecType.H264;
                this.decodeType = SudiCodecType.H264;
                this.encodeMode = CodecMode.HARDWARE;
                this.decodeMode = CodecMode.HARDWARE;
                // On mobile, MAIN, SUB and SUPER get identical 360P presets at 15 fps, and SHARE
                // uses RES_540P_R at 20 fps.
                this.mainConfig = new VideoConfig(SudiResolution.RES_360P, 15, 300 * 1024,
                        512 * 1024, 768 * 1024, 4, this.encodeType);
                this.subConfig = new VideoConfig(SudiResolution.RES_360P, 15, 300 * 1024,
                        512 * 1024, 768 * 1024, 4, this.encodeType);
                this.shareConfig = new VideoConfig(SudiResolution.RES_540P_R, 20, 768 * 1024,
                        1280 * 1024, 1536 * 1024, 4, this.encodeType);
                this.superConfig = new VideoConfig(SudiResolution.RES_360P, 15, 300 * 1024,
                        512 * 1024, 768 * 1024, 4, this.encodeType);
            } else {
                this.decodeType = this.encodeType = SudiCodecType.H264;
                // HISI encoding is chosen only when DeviceCapabilities reports a T200 or S200
                // device. Decoding is always software in this branch.
                this.encodeMode =
                        DeviceCapabilities.isT200OrS200Device() ? CodecMode.HISI :
                                CodecMode.HARDWARE;
                this.decodeMode = CodecMode.SOFTWARE;
                this.hisiCaptureMode = HisiCaptureMode.KEEP_ALWAYS;
                this.mainConfig = new VideoConfig(SudiResolution.RES_1080P, 25, 2048 * 1024,
                        2048 * 1024, 2048 * 2048, 4, this.encodeType);
                this.subConfig = new VideoConfig(SudiResolution.RES_360P, 25, 300 * 1024,
                        512 * 1024, 768 * 1024, 4, this.encodeType);
                this.shareConfig = new VideoConfig(SudiResolution.RES_1080P, 20, 2048 * 1024,
                        2048 * 1024, 2048 * 2048, 4, this.encodeType);

                // SUPER is the only preset whose codec can differ from encodeType: it uses H265
                // when the VideoSuper device supports it and H264 otherwise.
                SudiCodecType superEncodeType =
                        DeviceCapabilities.isH265Supported(VHDVideoService.VideoIndex.VideoSuper) ? SudiCodecType.H265 : SudiCodecType.H264;
                this.superConfig = new VideoConfig(SudiResolution.RES_4K, 25, 6 * 1024 * 1024,
                        8 * 1024 * 1024, 10 * 1024 * 1024, 4, superEncodeType);
            }

            // Each entry is a new VideoConfig built from the field, so the map entries and the
            // fields are separate objects.
            this.videoConfigMap.put(SudiStreamType.MAIN, new VideoConfig(this.mainConfig));
            this.videoConfigMap.put(SudiStreamType.SUB, new VideoConfig(this.subConfig));
            this.videoConfigMap.put(SudiStreamType.SHARE, new VideoConfig(this.shareConfig));
            this.videoConfigMap.put(SudiStreamType.SUPER, new VideoConfig(this.superConfig));
        }

        @Override
        public String toString() {
            // decodeType and the four preset fields are not printed directly; the presets appear
            // through videoConfigMap.
            return "CodecConfig{encodeType=" + this.encodeType + ", encodeMode=" + this.encodeMode
                    + ", decodeMode=" + this.decodeMode + ", hisiCaptureMode="
                    + this.hisiCaptureMode + ", videoConfigMap=" + this.videoConfigMap + '}';
        }
    }
}
