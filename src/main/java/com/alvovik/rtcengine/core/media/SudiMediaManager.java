/*
 * Creates and caches WebRTC peer connection factories, builds one connection per local or remote
 * stream, and owns the local capture sources that feed the outgoing ones. A publish or subscribe
 * call picks a factory from a cache keyed by codec and audio settings, creates or reuses the
 * matching publisher, wraps its media stream in a SudiConnection, starts the offer and stores the
 * connection in connectionMap under its SudiStream. Most of this work is posted to the
 * single-thread ConnCore executor, so publisher fields and map updates from those tasks run one
 * after another. A scheduled ConnStat timer queues stats work on that same executor. The
 * constructor must run first, because it initializes the WebRTC library and the shared factory
 * options; start() then resets connections and stats, and stop() tears everything down.
 */
package com.alvovik.rtcengine.core.media;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;

import androidx.annotation.RequiresApi;

import app.callback.RoomJoinCallback;
import app.callback.TaskCallback;
import app.engine.RtcEngineImpl;
import rtc.device.DeviceCapabilities;
import app.alvovik.stream.ConnectionStatsCollector;
import app.alvovik.stream.DelayedTask;
import app.alvovik.stream.SudiConnection;
import app.media.sudi.SudiAudioTrack;
import app.rtc.capture.external.ExternalAudioRecord;
import app.rtc.capture.external.ExternalVideoCapturer;
import app.rtc.capture.external.HdmiAudioRecord;
import app.rtc.capture.external.SudiVideoEncoderFactory;
import app.rtc.local.AudioSamplesDispatcher;
import app.rtc.local.ExternalVideoIn;
import app.rtc.local.LocalCamera;
import app.rtc.local.LocalHdmiIn;
import app.rtc.local.LocalMedia;
import app.rtc.local.LocalProjection;
import app.rtc.local.LocalScreencast;
import app.rtc.local.LocalVideoIn;
import app.alvovik.model.VideoConfig;
import app.alvovik.model.VideoViewHolder;
import app.rtc.engine.log.Logger;
import app.util.NamedThreadFactory;

import com.alvovik.rtcengine.constants.SudiCodecType;
import com.alvovik.rtcengine.constants.SudiDeviceState;
import com.alvovik.rtcengine.constants.SudiLogLevel;
import com.alvovik.rtcengine.constants.SudiStreamType;
import com.alvovik.rtcengine.constants.SudiTerminalType;
import com.alvovik.rtcengine.core.SudiConfigManager;
import com.alvovik.rtcengine.entity.SudiStream;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoTrack;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * Acts as the factory observer, receiving the audio energy and howling callbacks below, and holds
 * all per-stream state as public fields that the publish, canvas and teardown methods read and
 * replace.
 */
public class SudiMediaManager implements PeerConnectionFactory.Observer {
    /**
     * Chooses the audio device module a new factory gets. DEFAULT reads the platform microphone
     * and forwards samples to audioSampleSink. EXTERNAL and NONE feed an ExternalAudioRecord, with
     * NONE giving it no sample sink. HDMIIN gets its own 48000 Hz stereo module only in
     * createExtPeerConnectionFactory; createPeerConnectionFactory treats it like DEFAULT.
     */
    public enum AudioSourceType {
        DEFAULT,
        NONE,
        EXTERNAL,
        HDMIIN,
    }

    public Context context;
    /**
     * Its EGL context is handed to every encoder and decoder factory and to every publisher, so
     * video frames from capture, encode, decode and rendering share one GL context.
     */
    public EglBase eglBase;
    /**
     * Shared sample dispatcher: DEFAULT modules get its samplesCallback, EXTERNAL records get the
     * dispatcher itself, and stop() empties its listener list.
     */
    public AudioSamplesDispatcher audioSampleSink;

    /**
     * Decides which publisher each stream type maps to, and whether SHARE uses screencast, HDMI
     * input or projection.
     */
    public SudiTerminalType terminalType;
    /**
     * These four codec settings are copied from SudiConfigManager once, in the constructor. The
     * publish, preview and remote paths build their factory keys from these copies.
     */
    public SudiCodecType videoCodec;
    public SudiCodecType decodeCodec;
    public SudiConfigManager.CodecMode codecMode;
    public SudiConfigManager.CodecMode decodeMode;
    /**
     * Factory cache. Keys start with "KEY_" from createPeerConnectionFactory or "KEY_EXT_" from
     * createExtPeerConnectionFactory. stop() leaves it as is, so factories outlive a stop/start
     * cycle.
     */
    public ConcurrentHashMap<String, PeerConnectionFactory> factoryMap;
    /**
     * One connection per SudiStream, looked up through the stream's equals and hashCode. The
     * publish and subscribe tasks dispose any entry already under the same key before storing a
     * new one, except the projection share path, which only overwrites it.
     */
    public ConcurrentHashMap<SudiStream, SudiConnection> connectionMap;

    /**
     * Each publisher below is created lazily by a publish or preview task, released by stopPublish
     * or stop, and then set back to null so the next call builds a fresh one.
     */
    public LocalCamera cameraPublisher;
    public LocalScreencast screenPublisher;
    public LocalVideoIn hisiMainPublisher;
    public LocalVideoIn superPublisher;
    public LocalHdmiIn hdmiPublisher;
    public ExternalVideoIn externalPublisher;
    public LocalProjection projectionPublisher;
    /**
     * Answering connection created by handleSdpOffer. It is kept outside connectionMap, so the
     * stats timer polls it separately and stop() does not dispose it.
     */
    public SudiConnection projectionConnection;

    // default is enabled
    public boolean speakerEnabled = true;
    public AudioManager audioManager;
    /**
     * Built once in initializePeerConnectionFactory and shared by every factory builder call in
     * both factory methods.
     */
    public PeerConnectionFactory.Options factoryOptions;

    public SudiConnection.ConnectionHost eventListener;
    /**
     * Timer thread that only queues stats work. It is replaced whenever the interval changes and
     * is shut down and nulled by stop().
     */
    public ScheduledExecutorService statsExecutor;
    /**
     * Single worker thread, so tasks run in the order they were posted. A task that posts further
     * tasks, for example enableCamera inside a publish task, sees them run only after it finishes.
     */
    public ExecutorService executor;
    /**
     * Created, or replaced, each time a new HDMIIN extended factory is built. The HDMI publish
     * task mutes it when the speaker is off.
     */
    public SudiAudioTrack hdmiAudioCallback;
    /**
     * Holds the ExternalAudioRecord of the most recently built EXTERNAL or NONE factory. Later
     * factory builds overwrite it.
     */
    public ExternalAudioRecord localAudio;
    /**
     * In seconds. It is the period restartStats compares against, and start() reuses it.
     */
    public long statsIntervalSeconds = 10;

    /**
     * initializePeerConnectionFactory has to run before any factory is built. WebRTC requires
     * PeerConnectionFactory.initialize before factory creation, and the options it sets are used
     * by every builder call.
     */
    public SudiMediaManager(Context context, EglBase eglBase, SudiLogLevel level) {
        this.context = context;
        this.eglBase = eglBase;
        this.audioSampleSink = new AudioSamplesDispatcher();

        // getSystemService can return null, which is why enableMicrophone checks audioManager
        // before muting.
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        initializePeerConnectionFactory();

        this.terminalType = SudiConfigManager.Holder.INSTANCE.terminalType;
        SudiConfigManager.CodecConfig codecConfig = SudiConfigManager.Holder.INSTANCE.codecConfig;
        videoCodec = codecConfig.encodeType;
        decodeCodec = codecConfig.decodeType;
        codecMode = codecConfig.encodeMode;
        decodeMode = codecConfig.decodeMode;

        factoryMap = new ConcurrentHashMap<>();
        connectionMap = new ConcurrentHashMap<>();
        // The executor is named ConnCore; every publish, subscribe and stats task in this class is
        // queued on it.
        executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("ConnCore"));
        LocalVideoIn.preloadCapture();
    }

    public void setEventListener(SudiConnection.ConnectionHost eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Disposes every leftover connection on the caller thread and empties the map before
     * restarting stats. The projection connection is left alone. If the timer is already running
     * at the stored interval, restartStats keeps it as is; after stop() it builds a new one.
     */
    public void start() {
        Logger.info("SudiMediaManager", "start");
        for (SudiConnection conn : connectionMap.values()) {
            conn.dispose();
        }
        connectionMap.clear();
        // Each session starts with remote audio audible, so connections created afterwards receive
        // true.
        speakerEnabled = true;

        restartStats(statsIntervalSeconds);
        Logger.info("SudiMediaManager", "start done");
    }

    /**
     * Rebuilds the timer only when none exists or the period changes. For example, with a timer
     * running every 10 s, restartStats(10) does nothing. restartStats(5) shuts the old timer down
     * and schedules a new one every 5 s, with the first run immediately because the initial delay
     * is 0. It does not store the new period; setStatsInterval does that afterwards.
     */
    public final void restartStats(long interval) {
        Logger.info("SudiMediaManager", "streamStats new interval: " + interval + ", old internal: " + statsIntervalSeconds);
        if (statsExecutor == null || interval != statsIntervalSeconds) {
            if (statsExecutor != null) {
                statsExecutor.shutdown();
            }

            statsExecutor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("ConnStat"));
            // The timer thread only queues work. Stats requests run on ConnCore, so they are
            // ordered with the tasks that create and dispose connections.
            statsExecutor.scheduleAtFixedRate(() -> {
                Logger.debug("SudiMediaManager", "scheduleAtFixedRate connectionMap.size: " + connectionMap.size());
                executor.execute(() -> {
                    // Copying the field to a local means a concurrent reassignment between the
                    // null check and the call cannot change which connection is used.
                    SudiConnection connection = projectionConnection;
                    if (connection != null) {
                        connection.requestStats();
                    }
                });

                // Iterating ConcurrentHashMap values is weakly consistent, so connections added or
                // removed meanwhile cause no exception. One DelayedTask is queued per connection,
                // carrying the same interval.
                for (SudiConnection conn : connectionMap.values()) {
                    executor.execute(new DelayedTask(conn, interval));
                }
            }, 0, interval, TimeUnit.SECONDS);
        }

        Logger.info("SudiMediaManager", "streamStats done");
    }

    /**
     * Returns early when either array is empty. When energiesOfSpeech has two or more entries, it
     * also returns unless paths[0] exceeds paths[1] by at least 10. For example, paths {40, 35}
     * gives 5 and stops, while {40, 25} gives 15 and goes on. It then looks for the connection
     * whose audio SSRC equals energiesOfSpeech[0] and only logs that connection's account.
     */
    @Override
    public void onSortAudioEnergy(int[] energiesOfSpeech, int[] paths) {
        if(paths.length <= 0 || energiesOfSpeech.length <= 0){
            return;
        }

        if (energiesOfSpeech.length >= 2) {
            int deltaLevel = paths[0] - paths[1];
            if (deltaLevel < 10) {
                return;
            }
        }

        int topSpeakSsrc = energiesOfSpeech[0];
        String topspeaker = "";
        for (SudiConnection conn : connectionMap.values()) {
            ConnectionStatsCollector statsObserver = conn.statsObserver;
            // A connection without a stats collector counts as SSRC 0, so it matches only when
            // energiesOfSpeech[0] is 0. The int cast keeps the low 32 bits of the stored value.
            int ssrc = statsObserver != null ? (int) statsObserver.audioSsrc : 0;
            if (topSpeakSsrc == ssrc) {
                topspeaker = conn.stream.account;
                break;
            }
        }

        // No matching connection means no log entry and no other effect.
        if (topspeaker.isEmpty()) {
            return;
        }

        Logger.info("SudiMediaManager", "onSortAudioEnergy: account: " + topspeaker);
    }

    /**
     * restartStats runs before the new value is stored, because it compares against the old one.
     * Storing first would make the values equal and skip the rebuild while a timer exists.
     */
    public void setStatsInterval(int interval) {
        restartStats(interval);
        statsIntervalSeconds = interval;
    }

    /**
     * Used for canvases and stopVideo. On a hard terminal, MAIN resolves to superPublisher on S200
     * devices and to cameraPublisher otherwise. Other terminals only know MAIN and SHARE. Unknown
     * types log an error and return null, and a known type can still return null if its publisher
     * has not been created yet.
     */
    public final LocalMedia getPublisherForStream(SudiStreamType streamType) {
        if (terminalType == SudiTerminalType.HARD_TERMINAL) {
            switch (streamType) {
                case MAIN:
                    return DeviceCapabilities.isS200Device() ? superPublisher : cameraPublisher;
                case SHARE:
                    return DeviceCapabilities.isT200OrS100Device() ? hdmiPublisher : projectionPublisher;
                case SUB:
                    return externalPublisher;
                case SUPER:
                    return superPublisher;
                default:
                    Logger.error("SudiMediaManager", "unexpected streamType: " + streamType);
                    return null;
            }
        } else {
            switch (streamType) {
                case MAIN:
                    return cameraPublisher;
                case SHARE:
                    return screenPublisher;
                default:
                    Logger.error("SudiMediaManager", "unexpected streamType: " + streamType);
                    return null;
            }
        }
    }

    /**
     * Same mapping as getPublisherForStream, except that hard-terminal MAIN follows the codec
     * mode: hisiMainPublisher under HISI, cameraPublisher otherwise. Used for video config,
     * microphone tracks and camera switching.
     */
    public final LocalMedia getPublisher(SudiStreamType streamType) {
        if (terminalType == SudiTerminalType.HARD_TERMINAL) {
            switch (streamType) {
                case MAIN:
                    return codecMode == SudiConfigManager.CodecMode.HISI ? hisiMainPublisher : cameraPublisher;
                case SHARE:
                    return DeviceCapabilities.isT200OrS100Device() ? hdmiPublisher : projectionPublisher;
                case SUB:
                    return externalPublisher;
                case SUPER:
                    return superPublisher;
                default:
                    Logger.error("SudiMediaManager", "unexpected streamType: " + streamType);
                    return null;
            }
        } else {
            switch (streamType) {
                case MAIN:
                    return cameraPublisher;
                case SHARE:
                    return screenPublisher;
                default:
                    Logger.error("SudiMediaManager", "unexpected streamType: " + streamType);
                    return null;
            }
        }
    }

    /**
     * Runs on the caller thread, not on ConnCore. The timer goes first so it stops queueing stats
     * work for connections about to be disposed. Publishers are then released and nulled.
     * projectionPublisher, projectionConnection and the factory cache are kept.
     */
    public void stop() {
        Logger.info("SudiMediaManager", "stop");
        if (statsExecutor != null) {
            statsExecutor.shutdown();
            statsExecutor = null;
        }

        for (SudiConnection conn : connectionMap.values()) {
            conn.dispose();
        }
        connectionMap.clear();

        if (cameraPublisher != null) {
            // On devices other than S200, the external capturer receives frames from the camera,
            // so it is detached before the camera is released.
            if (externalPublisher != null && !DeviceCapabilities.isS200Device()) {
                cameraPublisher.removeSink(externalPublisher.capturer);
            }
            cameraPublisher.release();
            cameraPublisher = null;
        }
        if (screenPublisher != null) {
            screenPublisher.release();
            screenPublisher = null;
        }
        if (hisiMainPublisher != null) {
            hisiMainPublisher.release();
            hisiMainPublisher = null;
        }
        if (hdmiPublisher != null) {
            hdmiPublisher.release();
            hdmiPublisher = null;
        }
        if (externalPublisher != null) {
            // On S200 devices the external capturer is fed by superPublisher, so it is detached
            // there before superPublisher is released below.
            if (DeviceCapabilities.isS200Device()) {
                if (superPublisher != null) {
                    superPublisher.removeSink(externalPublisher.capturer);
                }
            } else {
                if (cameraPublisher != null) {
                    cameraPublisher.removeSink(externalPublisher.capturer);
                }
            }
            externalPublisher.release();
            externalPublisher = null;
        }
        if (superPublisher != null) {
            superPublisher.release();
            superPublisher = null;
        }
        if (audioSampleSink != null) {
            audioSampleSink.listeners.clear();
        }

        Logger.info("SudiMediaManager", "stop done");
    }

    /**
     * Dispatches by stream type and returns at once; the heavy work runs later on ConnCore. done
     * is used only on the mobile screencast path. Branches that call startPreview after posting
     * their task get the preview queued behind the publish task, so the publisher it uses already
     * exists when the preview runs.
     */
    public void publishLocalStream(SudiStream sudiStream,
                                   VideoViewHolder holder,
                                   Intent data,
                                   SudiDeviceState videoState,
                                   SudiDeviceState audioState,
                                   RtcEngineImpl.RoomTask done) {
        Logger.info("SudiMediaManager", "publishLocalStream sudiStream: " + sudiStream.toKeyString()
                + ", video: " + videoState + ", audio: " + audioState);

        VideoConfig config;
        switch (sudiStream.streamType) {
            case MAIN:
                config = SudiConfigManager.Holder.INSTANCE.getVideoConfig(SudiStreamType.MAIN);
                // In HISI mode, MAIN uses the extended factory and the SudiVideoEncoderFactory
                // tagged "VideoInMain" instead of the default WebRTC encoders.
                if (codecMode == SudiConfigManager.CodecMode.HISI) {
                    executor.execute(() -> {
                        Logger.debug("SudiMediaManager", "publishLocalVideoIn " + sudiStream + ", connectionMap.size: " + connectionMap.size());

                        SudiVideoEncoderFactory factory = SudiVideoEncoderFactory.getInstance("VideoInMain", config.codecType);
                        PeerConnectionFactory pcFactory = createExtPeerConnectionFactory("VideoInMain", config.codecType, AudioSourceType.DEFAULT);

                        // GONE means the track is not created at all. Any other state creates the
                        // track, and only OPEN leaves it enabled; for example, a non-OPEN video
                        // state that is not GONE builds the track and then disables it below.
                        boolean localEnabled = videoState != SudiDeviceState.GONE;
                        boolean micEnabled = audioState != SudiDeviceState.GONE;

                        // Creates the publisher if it is missing, builds its tracks if it has no
                        // stream, and rebuilds them only when the wanted video or audio flags
                        // differ from the current ones. Otherwise the existing stream is reused as
                        // is.
                        if (hisiMainPublisher == null) {
                            hisiMainPublisher = new LocalVideoIn(context, eglBase, config, SudiStreamType.MAIN);
                            hisiMainPublisher.createTracks(pcFactory, factory, localEnabled, micEnabled);
                            hisiMainPublisher.startCapture();
                        } else {
                            if (hisiMainPublisher.mediaStream == null) {
                                hisiMainPublisher.createTracks(pcFactory, factory, localEnabled, micEnabled);
                                hisiMainPublisher.startCapture();
                            } else {
                                if (localEnabled != hisiMainPublisher.videoEnabled
                                        || micEnabled != hisiMainPublisher.audioEnabled) {
                                    hisiMainPublisher.release();
                                    hisiMainPublisher.createTracks(pcFactory, factory, localEnabled, micEnabled);
                                    hisiMainPublisher.startCapture();
                                }
                            }
                        }

                        // enableCamera and enableMicrophone post their own tasks, so they run
                        // after this task has created the offer and stored the connection.
                        if (videoState != SudiDeviceState.OPEN) {
                            enableCamera(SudiStreamType.MAIN, false);
                        }
                        // Under HISI, an OPEN audio state actively unmutes the device microphone
                        // through enableMicrophone, while any other state mutes it.
                        enableMicrophone(SudiStreamType.MAIN, audioState == SudiDeviceState.OPEN);

                        // remove returns the old connection, so a re-publish of the same stream
                        // disposes it before its replacement is built.
                        if (connectionMap.containsKey(sudiStream)) {
                            Logger.error("SudiMediaManager", "publishLocalVideoIn stream exist already. remove old first." + sudiStream.toKeyString());
                            connectionMap.remove(sudiStream).dispose();
                        }

                        // Local connections pass true in the flag where createRemoteConnection
                        // passes false, and no view holder.
                        SudiConnection connection = new SudiConnection(sudiStream,
                                pcFactory, videoState, audioState, true, false, null, executor, eventListener);
                        // If adding the stream throws, the task returns before the offer and
                        // before the map update, so this stream has no entry afterwards.
                        try {
                            connection.addMediaStream(hisiMainPublisher.mediaStream);
                        } catch (IllegalStateException e) {
                            Logger.warn("SudiMediaManager", "add MediaStream failed.");
                            return;
                        }
                        connection.setVideoConfig(config);
                        // The offer is started before the connection is stored. Until put runs,
                        // lookups made on other threads, such as addRemoteIceCandidate, log that
                        // no connection was found.
                        connection.createOffer();

                        connectionMap.put(sudiStream, connection);
                    });
                    startPreview(sudiStream.streamType, holder, false, null);
                } else {
                    publishLocalCamera(sudiStream, holder, videoState, audioState, config);
                }
                break;
            case SHARE:
                config = SudiConfigManager.Holder.INSTANCE.getVideoConfig(SudiStreamType.SHARE);
                // Mobile terminals share by screencast. Hard terminals use HDMI input on T200 or
                // S100 devices and projection otherwise. Any other terminal only logs an error.
                if (terminalType == SudiTerminalType.MOBILE_ANDROID) {
                    publishLocalScreencast(sudiStream, holder, data, videoState, audioState, config, done);
                } else if (terminalType == SudiTerminalType.HARD_TERMINAL) {
                    if (DeviceCapabilities.isT200OrS100Device()) {
                        executor.execute(() -> {
                            Logger.debug("SudiMediaManager", "publishLocalHdmiIn " + sudiStream + ", connectionMap.size: " + connectionMap.size());
                            SudiVideoEncoderFactory factory = SudiVideoEncoderFactory.getInstance("HdmiIn", config.codecType);
                            // HDMIIN gives this factory its own 48000 Hz stereo HDMI audio module
                            // and sets hdmiAudioCallback when the factory is first built.
                            PeerConnectionFactory pcFactory = createExtPeerConnectionFactory("HdmiIn", config.codecType, AudioSourceType.HDMIIN);

                            // Read after the factory call so it picks up a callback created just
                            // now. Muting it mirrors the current speaker setting, so a disabled
                            // speaker also silences the HDMI audio played locally.
                            SudiAudioTrack audioCallback = hdmiAudioCallback;
                            if (audioCallback != null) {
                                audioCallback.setSpeakerMute(!speakerEnabled);
                            }

                            boolean localEnabled = videoState != SudiDeviceState.GONE;
                            boolean micEnabled = audioState != SudiDeviceState.GONE;

                            if (hdmiPublisher == null) {
                                hdmiPublisher = new LocalHdmiIn(context, eglBase, config);
                                hdmiPublisher.createCapture(pcFactory, factory, localEnabled, micEnabled);
                                hdmiPublisher.startCapturing();
                            } else {
                                if (hdmiPublisher.mediaStream == null) {
                                    hdmiPublisher.createCapture(pcFactory, factory, localEnabled, micEnabled);
                                    hdmiPublisher.startCapturing();
                                } else {
                                    if (localEnabled != hdmiPublisher.videoEnabled || micEnabled != hdmiPublisher.audioEnabled) {
                                        hdmiPublisher.release();
                                        hdmiPublisher.createCapture(pcFactory, factory, localEnabled, micEnabled);
                                        hdmiPublisher.startCapturing();
                                    }
                                }
                            }

                            if (connectionMap.containsKey(sudiStream)) {
                                Logger.error("SudiMediaManager", "publishLocalHdmiIn stream exist already. remove old first." + sudiStream.toKeyString());
                                connectionMap.remove(sudiStream).dispose();
                            }

                            SudiConnection connection = new SudiConnection(sudiStream, pcFactory,
                                    videoState, audioState, true, false, null, executor, eventListener);
                            try {
                                connection.addMediaStream(hdmiPublisher.mediaStream);
                            } catch (IllegalStateException e) {
                                Logger.warn("SudiMediaManager", "add MediaStream failed.");
                                return;
                            }

                            connection.setVideoConfig(config);
                            connection.createOffer();

                            connectionMap.put(sudiStream, connection);
                        });
                        startPreview(sudiStream.streamType, holder, false, null);
                    } else {
                        executor.execute(() -> {
                            Logger.debug("SudiMediaManager", "publishProjectionMedia " + sudiStream + ", connectionMap.size: " + connectionMap.size());
                            // The projection factory uses NONE audio, an ExternalAudioRecord with
                            // no sample sink, and the manager's own encode codec instead of
                            // config.codecType.
                            PeerConnectionFactory pcFactory = createPeerConnectionFactory(videoCodec, decodeCodec, codecMode, decodeMode, AudioSourceType.NONE, true);

                            // Only the object is created here; unlike the other branches, no
                            // capture is started. Its stream is added below only if it already
                            // exists.
                            if (projectionPublisher == null) {
                                projectionPublisher = new LocalProjection(context, eglBase, config);
                            }

                            SudiConnection connection = new SudiConnection(sudiStream, pcFactory,
                                    videoState, audioState, true, false, null, executor, eventListener);

                            // attach the projection's media stream to the new connection once
                            LocalProjection projection = projectionPublisher;
                            Logger.info("SudiProjectionMedia", "setMediaStreamSink connection: " + connection);
                            // The new connection becomes the projection's sink. A failed add is
                            // only logged and the offer still goes out, unlike the other branches,
                            // which return.
                            if (connection == projection.connectionSink) {
                                Logger.info("SudiProjectionMedia", "setMediaStreamSink connection exist");
                            } else {
                                projection.connectionSink = connection;
                                try {
                                    if (projection.mediaStream != null) {
                                        connection.addMediaStream(projection.mediaStream);
                                    }
                                } catch (IllegalStateException e) {
                                    Logger.warn("SudiProjectionMedia", "setMediaStreamSink add MediaStream failed.");
                                }
                            }

                            // If an answering connection from handleSdpOffer is active, the
                            // publisher is linked to it again after the sink change.
                            SudiConnection currentProjection = projectionConnection;
                            if (currentProjection != null) {
                                projectionPublisher.setConnection(currentProjection);
                            }

                            connection.setVideoConfig(config);
                            connection.createOffer();

                            connectionMap.put(sudiStream, connection);
                        });
                        // Projection preview plays sound (true), while the HDMI and HISI previews
                        // above pass false.
                        startPreview(sudiStream.streamType, holder, true, null);
                    }
                } else {
                    Logger.error("SudiMediaManager", "not support share, terminalType: " + terminalType + ", model: " + Build.MODEL);
                }
                break;
            case SUB:
                config = SudiConfigManager.Holder.INSTANCE.getVideoConfig(SudiStreamType.SUB);
                // SUB sends the camera or super video through an external capturer. On S200 the
                // source is superPublisher; elsewhere it is cameraPublisher, started with the
                // default audio factory.
                executor.execute(() -> {
                    Logger.debug("SudiMediaManager", "publishExternalVideo " + sudiStream + ", connectionMap.size: " + connectionMap.size());

                    boolean localEnabled = videoState != SudiDeviceState.GONE;
                    boolean micEnabled = audioState != SudiDeviceState.GONE;

                    if (DeviceCapabilities.isS200Device()) {
                        // Created without tracks on this path; addSink below relies on it being
                        // non-null.
                        if (superPublisher == null) {
                            superPublisher = new LocalVideoIn(context, eglBase,
                                    SudiConfigManager.Holder.INSTANCE.getVideoConfig(SudiStreamType.SUPER), SudiStreamType.SUPER);
                        }
                    } else {
                        PeerConnectionFactory cameraFactory = createPeerConnectionFactory(
                                videoCodec, decodeCodec, codecMode, decodeMode, AudioSourceType.DEFAULT, true);
                        if (cameraPublisher == null) {
                            cameraPublisher = new LocalCamera(context, eglBase, config);
                            cameraPublisher.createCapture(cameraFactory, localEnabled, micEnabled);
                            cameraPublisher.startCapturing();
                        } else {
                            if (cameraPublisher.mediaStream == null) {
                                cameraPublisher.createCapture(cameraFactory, localEnabled, micEnabled);
                                cameraPublisher.startCapturing();
                            } else {
                                // The camera is rebuilt here only when video is wanted and its
                                // video is off; a difference in microphone state alone keeps it.
                                // For example, a camera running with video on and mic off stays as
                                // is even if the SUB request wants the mic.
                                if (localEnabled && !cameraPublisher.videoEnabled) {
                                    cameraPublisher.release();
                                    cameraPublisher.createCapture(cameraFactory, localEnabled, micEnabled);
                                    cameraPublisher.startCapturing();
                                }
                            }
                        }
                    }

                    // EXTERNAL audio routes the ExternalAudioRecord to audioSampleSink, and the
                    // encoder default follows the SUB config's codec.
                    PeerConnectionFactory pcFactory = createPeerConnectionFactory(config.codecType,
                            decodeCodec, codecMode, decodeMode, AudioSourceType.EXTERNAL, true);

                    if (externalPublisher == null) {
                        externalPublisher = new ExternalVideoIn(context, eglBase, config);
                        externalPublisher.createCapture(pcFactory, localEnabled, micEnabled);
                        externalPublisher.startCapturing();
                    } else {
                        if (externalPublisher.mediaStream == null) {
                            externalPublisher.createCapture(pcFactory, localEnabled, micEnabled);
                            externalPublisher.startCapturing();
                        } else {
                            if (localEnabled != externalPublisher.videoEnabled || micEnabled != externalPublisher.audioEnabled) {
                                externalPublisher.release();
                                externalPublisher.createCapture(pcFactory, localEnabled, micEnabled);
                                externalPublisher.startCapturing();
                            }
                        }
                    }

                    // Frames reach the external capturer as a sink of the source publisher. stop
                    // and stopPublish detach it with removeSink before releasing it.
                    if (DeviceCapabilities.isS200Device()) {
                        superPublisher.addSink(externalPublisher.capturer);
                    } else {
                        // feed the camera's first video track into the external capturer
                        LocalMedia camera = cameraPublisher;
                        // cameraPublisher was created above on this branch. Each check guards a
                        // stream or track that capture may not have produced yet; if any is
                        // missing, no frames are linked.
                        ExternalVideoCapturer capturer = externalPublisher.capturer;
                        if (capturer != null) {
                            MediaStream mediaStream = camera.mediaStream;
                            if (mediaStream != null) {
                                List<VideoTrack> videoTracks = mediaStream.videoTracks;
                                if (videoTracks != null && videoTracks.size() > 0
                                        && camera.mediaStream.videoTracks.get(0) != null) {
                                    camera.mediaStream.videoTracks.get(0).addSink(capturer);
                                }
                            }
                        }
                    }

                    if (connectionMap.containsKey(sudiStream)) {
                        connectionMap.remove(sudiStream).dispose();
                    }
                    // This is the only local connection given the view holder together with a
                    // HISI-style rebuild rule; the camera and screencast paths also pass it.
                    SudiConnection connection = new SudiConnection(sudiStream, pcFactory, videoState, audioState,
                            true, false, holder, executor, eventListener);
                    try {
                        connection.addMediaStream(externalPublisher.mediaStream);
                    } catch (IllegalStateException e) {
                        Logger.warn("SudiMediaManager", "add MediaStream failed.");
                        return;
                    }

                    connection.setVideoConfig(config);
                    connection.createOffer();

                    connectionMap.put(sudiStream, connection);
                });
                break;
            case SUPER:
                config = SudiConfigManager.Holder.INSTANCE.getVideoConfig(SudiStreamType.SUPER);
                // SUPER is published only in HISI mode; in any other mode this case does nothing
                // and logs nothing.
                if (codecMode == SudiConfigManager.CodecMode.HISI) {
                    executor.execute(() -> {
                        Logger.debug("SudiMediaManager", "publishLocalVideoInSuper " + sudiStream + ", connectionMap.size: " + connectionMap.size());

                        SudiVideoEncoderFactory factory = SudiVideoEncoderFactory.getInstance("VideoInSuper", config.codecType);
                        // The "VideoInSuper" extended factory takes EXTERNAL audio, so its samples
                        // also reach audioSampleSink.
                        PeerConnectionFactory pcFactory = createExtPeerConnectionFactory("VideoInSuper", config.codecType, AudioSourceType.EXTERNAL);

                        boolean localEnabled = videoState != SudiDeviceState.GONE;
                        boolean micEnabled = audioState != SudiDeviceState.GONE;

                        if (superPublisher == null) {
                            superPublisher = new LocalVideoIn(context, eglBase, config, SudiStreamType.SUPER);
                            superPublisher.createTracks(pcFactory, factory, localEnabled, micEnabled);
                            superPublisher.startCapture();
                        } else {
                            if (superPublisher.mediaStream == null) {
                                superPublisher.createTracks(pcFactory, factory, localEnabled, micEnabled);
                                superPublisher.startCapture();
                            } else {
                                if (localEnabled != superPublisher.videoEnabled || micEnabled != superPublisher.audioEnabled) {
                                    superPublisher.release();
                                    superPublisher.createTracks(pcFactory, factory, localEnabled, micEnabled);
                                    superPublisher.startCapture();
                                }
                            }
                        }

                        // Disabling video or setting the microphone here posts tasks that run
                        // after this one finishes, as in the HISI MAIN branch.
                        if (videoState != SudiDeviceState.OPEN) {
                            enableCamera(SudiStreamType.SUPER, false);
                        }
                        enableMicrophone(SudiStreamType.SUPER, audioState == SudiDeviceState.OPEN);
                        if (connectionMap.containsKey(sudiStream)) {
                            connectionMap.remove(sudiStream).dispose();
                        }

                        SudiConnection connection = new SudiConnection(sudiStream,
                                pcFactory, videoState, audioState, true, false, null, executor, eventListener);
                        try {
                            connection.addMediaStream(superPublisher.mediaStream);
                        } catch (IllegalStateException e) {
                            Logger.warn("SudiMediaManager", "add MediaStream failed.");
                            return;
                        }
                        connection.setVideoConfig(config);
                        connection.createOffer();

                        connectionMap.put(sudiStream, connection);
                    });
                }
                break;
            default:
                Logger.error("SudiMediaManager", "unexpected streamType: " + sudiStream.streamType);
                break;
        }
    }

    /**
     * synchronized covers only the posting; the publisher and connection work runs later on
     * ConnCore. The factory uses config.codecType as its default encoder and DEFAULT audio.
     */
    public synchronized void publishLocalCamera(SudiStream sudiStream,
                                                VideoViewHolder holder,
                                                SudiDeviceState videoState,
                                                SudiDeviceState audioState,
                                                VideoConfig config) {
        executor.execute(() -> {
            Logger.debug("SudiMediaManager", "publishLocalCamera " + sudiStream + ", connectionMap.size: " + connectionMap.size());
            PeerConnectionFactory pcFactory = createPeerConnectionFactory(config.codecType,
                    decodeCodec, codecMode, decodeMode, AudioSourceType.DEFAULT, true);

            boolean localEnabled = videoState != SudiDeviceState.GONE;
            boolean micEnabled = audioState != SudiDeviceState.GONE;

            if (cameraPublisher == null) {
                cameraPublisher = new LocalCamera(context, eglBase, config);
                cameraPublisher.createCapture(pcFactory, localEnabled, micEnabled);
                cameraPublisher.startCapturing();
            } else {
                if (cameraPublisher.mediaStream == null) {
                    cameraPublisher.createCapture(pcFactory, localEnabled, micEnabled);
                    cameraPublisher.startCapturing();
                } else {
                    if (localEnabled != cameraPublisher.videoEnabled || micEnabled != cameraPublisher.audioEnabled) {
                        cameraPublisher.release();
                        cameraPublisher.createCapture(pcFactory, localEnabled, micEnabled);
                        cameraPublisher.startCapturing();
                    }
                }
            }

            if (videoState != SudiDeviceState.OPEN) {
                enableCamera(SudiStreamType.MAIN, false);
            }
            // Only a non-OPEN audio state touches the microphone. OPEN leaves both the device mute
            // and the track state as they were, unlike the HISI branch, which unmutes.
            if (audioState != SudiDeviceState.OPEN) {
                enableMicrophone(SudiStreamType.MAIN, false);
            }

            if (connectionMap.containsKey(sudiStream)) {
                Logger.error("SudiMediaManager", "publishLocalCamera stream exist already. remove old first." + sudiStream.toKeyString());
                connectionMap.remove(sudiStream).dispose();
            }

            SudiConnection connection = new SudiConnection(sudiStream, pcFactory,
                    videoState, audioState, true, false, holder, executor, eventListener);
            try {
                connection.addMediaStream(cameraPublisher.mediaStream);
            } catch (IllegalStateException e) {
                Logger.warn("SudiMediaManager", "add MediaStream failed.");
                return;
            }

            // The video config is fetched again from the manager for MAIN instead of using the
            // config argument; publishLocalStream obtains both from the same MAIN lookup.
            connection.setVideoConfig(SudiConfigManager.Holder.INSTANCE.getVideoConfig(SudiStreamType.MAIN));
            connection.createOffer();

            connectionMap.put(sudiStream, connection);
        });
    }

    /**
     * Screen capture needs API 21. The data intent and done callback reach LocalScreencast only
     * when the publisher is created; a reused publisher keeps the ones it was built with.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public synchronized void publishLocalScreencast(SudiStream sudiStream,
                                                    VideoViewHolder holder,
                                                    Intent data,
                                                    SudiDeviceState videoState,
                                                    SudiDeviceState audioState,
                                                    VideoConfig config,
                                                    RtcEngineImpl.RoomTask done) {
        executor.execute(() -> {
            Logger.debug("SudiMediaManager", "publishLocalScreencast " + sudiStream + ", connectionMap.size: " + connectionMap.size());
            PeerConnectionFactory pcFactory = createPeerConnectionFactory(config.codecType,
                    decodeCodec, codecMode, decodeMode, AudioSourceType.DEFAULT, true);

            boolean localEnabled = videoState != SudiDeviceState.GONE;
            boolean micEnabled = audioState != SudiDeviceState.GONE;

            if (screenPublisher == null) {
                screenPublisher = new LocalScreencast(context, eglBase, config, data, done);
                screenPublisher.createMedia(pcFactory, localEnabled, micEnabled);
                screenPublisher.startCapture();
            } else {
                if (screenPublisher.mediaStream == null) {
                    screenPublisher.createMedia(pcFactory, localEnabled, micEnabled);
                    screenPublisher.startCapture();
                } else {
                    if (localEnabled != screenPublisher.videoEnabled || micEnabled != screenPublisher.audioEnabled) {
                        screenPublisher.release();
                        screenPublisher.createMedia(pcFactory, localEnabled, micEnabled);
                        screenPublisher.startCapture();
                    }
                }
            }

            if (connectionMap.containsKey(sudiStream)) {
                Logger.error("SudiMediaManager", "publishLocalScreencast stream exist already. remove old first." + sudiStream.toKeyString());
                connectionMap.remove(sudiStream).dispose();
            }

            SudiConnection connection = new SudiConnection(sudiStream, pcFactory,
                    videoState, audioState, true, false, holder, executor, eventListener);
            try {
                connection.addMediaStream(screenPublisher.mediaStream);
            } catch (IllegalStateException e) {
                Logger.warn("SudiMediaManager", "add MediaStream failed.");
                return;
            }
            // Unlike the other local paths, the screencast connection gets no setVideoConfig
            // before its offer.
            connection.createOffer();

            connectionMap.put(sudiStream, connection);
        });
    }

    /**
     * Subscribes to a remote stream on ConnCore. It adds no local media; the connection gets
     * speakerEnabled and the view holder, starts its offer and is then stored.
     */
    public synchronized void createRemoteConnection(SudiStream sudiStream,
                                                    VideoViewHolder holder,
                                                    SudiDeviceState videoState,
                                                    SudiDeviceState audioState) {
        executor.execute(() -> {
            Logger.debug("SudiMediaManager", "createRemoteConnection " + sudiStream.toKeyString() + ", connectionMap.size: " + connectionMap.size());
            if (connectionMap.containsKey(sudiStream)) {
                Logger.error("SudiMediaManager", "createRemoteConnection stream exist already. remove old first." + sudiStream.toKeyString());
                connectionMap.remove(sudiStream).dispose();
            }

            // Remote SUPER streams always decode with H265 and hardware decoding. Other streams
            // use decodeCodec, and switch to hardware decoding when decodeCodec is H265. For
            // example, a MAIN stream with decodeCodec H265 uses HARDWARE.
            SudiCodecType remoteDecodeCodec = sudiStream.streamType == SudiStreamType.SUPER
                    ? SudiCodecType.H265 : decodeCodec;

            SudiConfigManager.CodecMode remoteDecodeMode = sudiStream.streamType != SudiStreamType.SUPER
                    && remoteDecodeCodec != SudiCodecType.H265 ? decodeMode : SudiConfigManager.CodecMode.HARDWARE;
            PeerConnectionFactory pcFactory = createPeerConnectionFactory(videoCodec, remoteDecodeCodec,
                     codecMode, remoteDecodeMode, AudioSourceType.DEFAULT, false);
            // Built with the current speaker flag, so a later enableSpeaker call is needed to
            // change it; that call reaches the connection once it is in the map.
            SudiConnection connection = new SudiConnection(sudiStream, pcFactory, videoState,
                    audioState, false, speakerEnabled, holder, executor, eventListener);
            connection.createOffer();

            connectionMap.put(sudiStream, connection);
        });
    }

    /**
     * Applies a new video config to the publisher chosen by getPublisher on the caller thread.
     * Nothing happens if that publisher does not exist yet.
     */
    public void setStreamConfig(SudiStreamType streamType, VideoConfig config) {
        LocalMedia publisher = getPublisher(streamType);
        if (publisher != null) {
            publisher.setVideoConfig(config);
        }
    }

    /**
     * Local views attach to the publisher; a missing publisher is ignored without logging. Remote
     * views attach to the stream's connection; a missing connection is logged.
     */
    public void addCanvas(boolean local, SudiStream sudiStream, VideoViewHolder view) {
        if (local) {
            LocalMedia publisher = getPublisherForStream(sudiStream.streamType);
            if (publisher != null) {
                publisher.addCanvas(view);
            }
        } else {
            SudiConnection connection = connectionMap.get(sudiStream);
            if (connection != null) {
                connection.addVideoSink(view);
            } else {
                Logger.warn("SudiMediaManager", "addCanvas: not found pc, " + sudiStream.toKeyString());
            }
        }
    }

    public void removeCanvas(boolean local, SudiStream sudiStream, VideoViewHolder view) {
        if (local) {
            LocalMedia publisher = getPublisherForStream(sudiStream.streamType);
            if (publisher != null) {
                publisher.removeCanvas(view);
            }
        } else {
            SudiConnection connection = connectionMap.get(sudiStream);
            if (connection != null) {
                connection.removeVideoSink(view);
            } else {
                Logger.warn("SudiMediaManager", "removeCanvas: not found pc, " + sudiStream.toKeyString());
            }
        }
    }

    /**
     * For local streams the publisher's views are cleared and then the connection's sinks as well,
     * since a published stream also has a connection. For example, a local stream with no
     * connection yet clears its publisher and then logs a warning.
     */
    public void clearCanvas(boolean local, SudiStream sudiStream) {
        if (local) {
            LocalMedia publisher = getPublisherForStream(sudiStream.streamType);
            if (publisher != null) {
                publisher.removeAllCanvases();
            }
        }

        SudiConnection connection = connectionMap.get(sudiStream);
        if (connection != null) {
            connection.removeAllVideoSinks();
        } else {
            Logger.warn("SudiMediaManager", "clearCanvas: not found pc, " + sudiStream.toKeyString());
        }
    }

    /**
     * Clears views on five of the publisher fields and on every connection in the map, on the
     * caller thread.
     */
    public void clearAllCanvases() {
        if (cameraPublisher != null) {
            cameraPublisher.removeAllCanvases();
        }
        if (screenPublisher != null) {
            screenPublisher.removeAllCanvases();
        }
        if (hisiMainPublisher != null) {
            hisiMainPublisher.removeAllCanvases();
        }
        if (externalPublisher != null) {
            externalPublisher.removeAllCanvases();
        }
        if (hdmiPublisher != null) {
            hdmiPublisher.removeAllCanvases();
        }

        for (SudiConnection connection : connectionMap.values()) {
            if (connection != null) {
                connection.removeAllVideoSinks();
            }
        }
    }

    /**
     * Both lookups run because they can differ on hard terminals. For example, MAIN on an S200
     * device outside HISI mode toggles cameraPublisher through getPublisher and superPublisher
     * through getPublisherForStream. When both return the same publisher, it is toggled twice with
     * the same value.
     */
    public void enableCamera(SudiStreamType streamType, boolean enable) {
        Logger.info("SudiMediaManager", "enableCamera streamType: " + streamType + ", enabled: " + enable);
        executor.execute(() -> {
            LocalMedia publisher = getPublisher(streamType);
            if (publisher != null) {
                publisher.enableCamera(enable);
            }

            publisher = getPublisherForStream(streamType);
            if (publisher != null) {
                publisher.enableCamera(enable);
            }
        });
    }

    /**
     * The AudioManager mute is device-wide, so it affects every stream whatever streamType is.
     * Only the first audio track of the publisher chosen by getPublisher also has its enabled flag
     * changed.
     */
    public void enableMicrophone(SudiStreamType streamType, boolean enabled) {
        Logger.info("SudiMediaManager", "enableMicrophone streamType: " + streamType + ", enabled: " + enabled);
        executor.execute(() -> {
            if(audioManager != null){
                audioManager.setMicrophoneMute(!enabled);
            }

            LocalMedia publisher = getPublisher(streamType);
            if (publisher != null) {
                Logger.info("SudiLocalMedia", "enableMicrophone enabled: " + enabled);
                if (publisher.mediaStream != null && publisher.mediaStream.audioTracks != null
                        && publisher.mediaStream.audioTracks.size() > 0) {
                    if (publisher.mediaStream.audioTracks.get(0) != null) {
                        publisher.mediaStream.audioTracks.get(0).setEnabled(enabled);
                    }
                }
            }
        });
    }

    /**
     * Each queued task reads the field when it runs, not when it was posted. For example,
     * enableSpeaker(false) followed quickly by enableSpeaker(true) makes all pending tasks apply
     * true. Connections created later take the flag at creation.
     */
    public void enableSpeaker(boolean enabled) {
        Logger.info("SudiMediaManager", "enableSpeaker enabled: " + enabled);
        speakerEnabled = enabled;

        for (SudiConnection conn : connectionMap.values()) {
            executor.execute(() -> conn.enableRemoteAudio(speakerEnabled));
        }
    }

    /**
     * Runs on ConnCore, so a preview posted after a publish task sees the publisher that task
     * created. Publishers created here for preview start capture without audio, and HDMI, super
     * and projection publishers only get a view without capture setup.
     */
    public void startPreview(SudiStreamType localType, VideoViewHolder holder, boolean playSound, Intent data) {
        Logger.info("SudiMediaManager", "startPreview streamType: " + localType);

        executor.execute(() -> {
            LocalMedia publisher;
            switch (localType) {
                case MAIN:
                case SUB:
                    if (DeviceCapabilities.isS200Device()) {
                        if (superPublisher == null) {
                            superPublisher = new LocalVideoIn(context, eglBase,
                                    SudiConfigManager.Holder.INSTANCE.getVideoConfig(SudiStreamType.SUPER), SudiStreamType.SUPER);
                        }
                        superPublisher.startPreview(holder);
                    } else {
                        if (cameraPublisher == null) {
                            PeerConnectionFactory pcFactory = createPeerConnectionFactory(
                                    videoCodec, decodeCodec, codecMode, decodeMode, AudioSourceType.DEFAULT, true);
                            cameraPublisher = new LocalCamera(context, eglBase,
                                    SudiConfigManager.Holder.INSTANCE.getVideoConfig(SudiStreamType.MAIN));
                            // Video on, audio off: a preview-only camera never opens the
                            // microphone. A later publish rebuilds it if the wanted audio state
                            // differs.
                            cameraPublisher.createCapture(pcFactory, true, false);
                            cameraPublisher.startCapturing();
                        }
                        publisher = cameraPublisher;
                        publisher.addCanvas(holder);
                    }
                    break;
                case SHARE:
                    if (terminalType == SudiTerminalType.HARD_TERMINAL) {
                        if (DeviceCapabilities.isT200OrS100Device()) {
                            if (hdmiPublisher == null) {
                                hdmiPublisher = new LocalHdmiIn(context, eglBase,
                                        SudiConfigManager.Holder.INSTANCE.getVideoConfig(SudiStreamType.SHARE));
                            }
                            hdmiPublisher.startPreview(holder, playSound);
                        } else {
                            if (projectionPublisher == null) {
                                projectionPublisher = new LocalProjection(context, eglBase,
                                        SudiConfigManager.Holder.INSTANCE.getVideoConfig(SudiStreamType.SHARE));
                            }
                            LocalProjection projection = projectionPublisher;
                            projection.addCanvas(holder);
                            // The playing flag and the volume are set together; stopPublish for
                            // SHARE clears both the same way.
                            projection.playing = playSound;
                            projection.setAudioVolume(playSound);
                        }
                    } else {
                        if (screenPublisher == null) {
                            PeerConnectionFactory pcFactory = createPeerConnectionFactory(
                                    videoCodec, decodeCodec, codecMode, decodeMode, AudioSourceType.DEFAULT, true);
                            screenPublisher = new LocalScreencast(context, eglBase,
                                    SudiConfigManager.Holder.INSTANCE.getVideoConfig(SudiStreamType.SHARE), data, null);
                            screenPublisher.createMedia(pcFactory, true, false);
                            screenPublisher.startCapture();
                        }
                        publisher = screenPublisher;
                        publisher.addCanvas(holder);
                    }
                    break;
                case SUPER:
                    if (superPublisher == null) {
                        superPublisher = new LocalVideoIn(context, eglBase, SudiConfigManager.Holder.INSTANCE.getVideoConfig(SudiStreamType.SUPER), SudiStreamType.SUPER);
                    }
                    superPublisher.startPreview(holder);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Reads the map on the caller thread, so a connection still queued for creation on ConnCore is
     * reported as not found.
     */
    public void setFirstFrameNotify(SudiStream sudiStream) {
        SudiConnection connection = connectionMap.get(sudiStream);
        if (connection != null) {
            connection.attachFirstFrameListener();
        } else {
            Logger.warn("SudiMediaManager", "setFirstRemoteVideoFrameDecodedNotify: not found pc, " + sudiStream.toKeyString());
        }
    }

    public void addRemoteIceCandidate(SudiStream sudiStream, IceCandidate iceCandidate) {
        SudiConnection connection = connectionMap.get(sudiStream);
        if (connection != null) {
            connection.addRemoteIceCandidate(iceCandidate);
        } else {
            Logger.warn("SudiMediaManager", "addRemoteIceCandidate: not found pc, " + sudiStream.toKeyString());
        }
    }

    /**
     * Swaps in the given stream object for the matching connection, which lets fields outside
     * equals and hashCode change. It is skipped when the connection has no peerConnection, and the
     * map key stays the original object.
     */
    public void updateStream(SudiStream stream) {
        SudiConnection connection = connectionMap.get(stream);
        if (connection != null) {
            if (stream != null && connection.peerConnection != null) {
                connection.stream = stream;
            }
        } else {
            Logger.warn("SudiMediaManager", "updateStream: not found pc, " + stream.toKeyString());
        }
    }

    /**
     * Disposes on the caller thread and leaves every publisher running, unlike stopPublish, which
     * posts and also releases the matching publisher.
     */
    public void stopConnection(SudiStream sudiStream) {
        Logger.info("SudiMediaManager", "stopConnection " + sudiStream.toKeyString());
        if (connectionMap.containsKey(sudiStream)) {
            connectionMap.remove(sudiStream).dispose();
        } else {
            Logger.warn("SudiMediaManager", "stopConnection not find connection, connectionMap.size: " + connectionMap.size());
        }
    }

    /**
     * Queued on ConnCore, so it runs after any publish task posted earlier for the same stream.
     */
    public synchronized void stopPublish(SudiStream sudiStream) {
        executor.execute(() -> {
            Logger.info("SudiMediaManager", "stopPublish " + sudiStream.toKeyString());
            if (connectionMap.containsKey(sudiStream)) {
                connectionMap.remove(sudiStream).dispose();
            } else {
                Logger.warn("SudiMediaManager", "stopPublish not find connection, connectionMap.size: " + connectionMap.size());
            }

            switch (sudiStream.streamType) {
                case MAIN:
                    // MAIN releases both candidates, because getPublisher may have chosen either
                    // of them depending on the codec mode.
                    if (cameraPublisher != null) {
                        cameraPublisher.release();
                        cameraPublisher = null;
                    }
                    if (hisiMainPublisher != null) {
                        hisiMainPublisher.release();
                        hisiMainPublisher = null;
                    }
                    break;
                case SUB:
                    if (externalPublisher != null) {
                        // The capturer is detached from whichever publisher was feeding it before
                        // it is released, as in stop().
                        if (DeviceCapabilities.isS200Device()) {
                            if (superPublisher != null) {
                                superPublisher.removeSink(externalPublisher.capturer);
                            }
                        } else {
                            if (cameraPublisher != null) {
                                cameraPublisher.removeSink(externalPublisher.capturer);
                            }
                        }
                        externalPublisher.release();
                        externalPublisher = null;
                    }
                    break;
                case SHARE:
                    if (screenPublisher != null) {
                        screenPublisher.release();
                        screenPublisher = null;
                    }
                    if (hdmiPublisher != null) {
                        hdmiPublisher.release();
                        hdmiPublisher = null;
                    }
                    // The projection publisher is kept, with its sink, so that only its local
                    // playback is silenced; the camera and HDMI publishers are released.
                    if (projectionPublisher != null) {
                        LocalProjection projectionMedia = projectionPublisher;
                        projectionMedia.playing = false;
                        projectionMedia.setAudioVolume(false);
                    }
                    break;
                case SUPER:
                    if (superPublisher != null) {
                        superPublisher.release();
                        superPublisher = null;
                    }
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Stops only the local preview of the chosen publisher; its connection and capture stay as
     * they are.
     */
    public void stopVideo(SudiStreamType streamType) {
        LocalMedia publisher = getPublisherForStream(streamType);
        if (publisher != null) {
            publisher.stopPreview();
        }
    }

    /**
     * Runs on the caller thread and makes this side the answerer for a projection stream. The
     * previous answering connection is disposed, a new one is built with NONE audio, forPublishing
     * false and both device states OPEN, and it is linked to the projection publisher.
     */
    public void handleSdpOffer(SudiStream sudiStream, int sessionCode, String sdp) {
        Logger.debug("SudiMediaManager", "handleSdpOffer " + sudiStream.toKeyString());
        if (projectionConnection != null) {
            Logger.error("SudiMediaManager", "handleSdpOffer stream exist already. dispose old first.");
            projectionConnection.dispose();
        }

        PeerConnectionFactory pcFactory = createPeerConnectionFactory(videoCodec,
                decodeCodec, codecMode, decodeMode, AudioSourceType.NONE, false);
        projectionConnection = new SudiConnection(sudiStream, pcFactory, SudiDeviceState.OPEN, SudiDeviceState.OPEN,
                false, speakerEnabled, null, executor, eventListener);
        if (projectionPublisher == null) {
            projectionPublisher = new LocalProjection(context, eglBase,
                    SudiConfigManager.Holder.INSTANCE.getVideoConfig(SudiStreamType.SHARE));
        }
        projectionPublisher.setConnection(projectionConnection);

        // the remote side offers, this side answers
        SudiConnection connection = projectionConnection;
        // sessionCode and initiator are set before the remote offer is applied, because
        // setRemoteDescription calls back into the connection, which is passed as the SDP
        // observer.
        connection.sessionCode = sessionCode;
        connection.initiator = false;
        // With a null SDP the new connection stays in place without a remote description, and only
        // a warning is logged.
        if (sdp == null) {
            Logger.warn(connection.logTag, "processOffer remote offer description is null.");
        } else {
            PeerConnection peerConnection = connection.peerConnection;
            if (peerConnection != null) {
                peerConnection.setRemoteDescription(connection,
                        new SessionDescription(SessionDescription.Type.OFFER, sdp));
            }
        }
    }

    /**
     * The stream is used only in the warning; candidates always go to the single projection
     * connection.
     */
    public void addProjectionIceCandidate(IceCandidate iceCandidate, SudiStream sudiStream) {
        SudiConnection connection = projectionConnection;
        if (connection != null) {
            connection.addRemoteIceCandidate(iceCandidate);
        } else {
            Logger.warn("SudiMediaManager", "addProjectionRemoteIceCandidate: not found pc, " + sudiStream.toKeyString());
        }
    }

    /**
     * The callback is invoked whether or not a connection existed, so it must not be null. The
     * projection publisher is kept.
     */
    public void disposeProjection(RoomJoinCallback callback) {
        if (projectionConnection != null) {
            projectionConnection.dispose();
            projectionConnection = null;
        }
        callback.onConnected();
    }

    /**
     * The MAIN publisher's camera is switched, not released. done runs on the caller thread
     * right away, without waiting for queued executor work.
     */
    public void releaseMain(TaskCallback done) {
        // Under HISI on a hard terminal this resolves to hisiMainPublisher; otherwise it is the
        // camera.
        LocalMedia publisher = getPublisher(SudiStreamType.MAIN);
        if (publisher != null) {
            publisher.switchCamera();
        }

        if (done != null) {
            done.onDone();
        }
    }

    /**
     * Returns the cached factory for this codec and audio combination, building it on the first
     * call.
     */
    public final PeerConnectionFactory createPeerConnectionFactory(SudiCodecType videoCodec,
                                                                   SudiCodecType decodeCodec,
                                                                   SudiConfigManager.CodecMode codecMode,
                                                                   SudiConfigManager.CodecMode decodeMode,
                                                                   AudioSourceType audioSource,
                                                                   boolean forPublishing) {
        SudiConfigManager.CodecMode keyCodecMode = codecMode == SudiConfigManager.CodecMode.HISI
                ? SudiConfigManager.CodecMode.HARDWARE : codecMode;
        // The cache key is built from every argument except forPublishing. For example, videoCodec
        // H265, codecMode HISI, decodeCodec H265, decodeMode HARDWARE and DEFAULT give
        // "KEY_H265_HARDWARE_H265_HARDWARE_DEFAULT". Calls that differ only in forPublishing get
        // whichever factory was built first, with that call's default codec.
        String key = "KEY_" + videoCodec + "_" + keyCodecMode + "_" + decodeCodec + "_" + decodeMode + "_" + audioSource.name();
        if (!factoryMap.containsKey(key)) {
            Logger.debug("SudiMediaManager", "createPeerConnectionFactory key: " + key);

            // The last flag is true only for HARDWARE. A HISI call shares its key with a HARDWARE
            // call yet passes false here, so the cached factory keeps whatever flag its first
            // caller gave.
            VideoEncoderFactory encoderFactory = new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(),
                    true, true, codecMode == SudiConfigManager.CodecMode.HARDWARE);
            // With forPublishing true the default encoder codec is videoCodec, otherwise
            // decodeCodec. createRemoteConnection passes false, so its remoteDecodeCodec is the one
            // that takes effect.
            String rtcCodec = forPublishing ? videoCodec.name() : decodeCodec.name();
            encoderFactory.setDefaultCodecs(rtcCodec);
            // Hardware decoding is enabled only when decodeMode is HARDWARE; HISI or software
            // decode modes pass false.
            DefaultVideoDecoderFactory decoderFactory = new DefaultVideoDecoderFactory(eglBase.getEglBaseContext(),
                    decodeMode == SudiConfigManager.CodecMode.HARDWARE);

            AudioDeviceModule adm;
            // HDMIIN is not special-cased here and takes the microphone branch together with
            // DEFAULT.
            if (audioSource != AudioSourceType.EXTERNAL && audioSource != AudioSourceType.NONE) {
                adm = JavaAudioDeviceModule
                        .builder(context)
                        .setSamplesReadyCallback(audioSampleSink.samplesCallback)
                        .createAudioDeviceModule();
            } else {
                ExternalAudioRecord audioRecord = new ExternalAudioRecord(context, null,
                        MediaRecorder.AudioSource.VOICE_COMMUNICATION, AudioFormat.ENCODING_PCM_16BIT,
                        null, null, false, false,
                        audioSource == AudioSourceType.NONE ? null : audioSampleSink);
                // Remembered so the last external recorder can be reached later; each new EXTERNAL
                // or NONE factory replaces it.
                localAudio = audioRecord;
                adm = JavaAudioDeviceModule
                        .builder(context)
                        .setAudioInput(audioRecord)
                        .createAudioDeviceModule();
            }

            PeerConnectionFactory factory = PeerConnectionFactory.builder()
                    .setOptions(factoryOptions)
                    .setAudioDeviceModule(adm)
                    .setVideoEncoderFactory(encoderFactory)
                    .setVideoDecoderFactory(decoderFactory)
                    .createPeerConnectionFactory();
            // The factory keeps its own reference to the audio module, so the local one is
            // released once the factory exists.
            if (adm != null) {
                adm.release();
            }

            factoryMap.put(key, factory);
        }
        Logger.debug("SudiMediaManager", "createPeerConnectionFactory key: " + key + ", pcFactoryMap: " + factoryMap.size());
        return factoryMap.get(key);
    }

    /**
     * Builds or reuses a factory whose encoder is the SudiVideoEncoderFactory instance for the
     * same tag and codec the publish tasks fetch, with hardware decoding always on. For example,
     * tag "VideoInMain", codec H265 and DEFAULT give "KEY_EXT_VideoInMain_H265_DEFAULT".
     */
    public final PeerConnectionFactory createExtPeerConnectionFactory(String streamTag, SudiCodecType codecType, AudioSourceType audioSource) {
        String key = "KEY_EXT_" + streamTag + "_" + codecType + "_" + audioSource.name();
        if (!factoryMap.containsKey(key)) {
            AudioDeviceModule adm;
            if (audioSource == AudioSourceType.HDMIIN) {
                // Replaced only when a new HDMIIN factory is built; a cached factory keeps the
                // callback made with it.
                hdmiAudioCallback = new SudiAudioTrack(context, audioManager);
                HdmiAudioRecord audioRecord = new HdmiAudioRecord(context, null,
                        MediaRecorder.AudioSource.VOICE_COMMUNICATION, AudioFormat.ENCODING_PCM_16BIT,
                        null, null, false, false, hdmiAudioCallback);
                // HDMI audio is captured and played at 48000 Hz in stereo both ways, unlike the
                // default mono modules.
                adm = JavaAudioDeviceModule.builder(context)
                        .setSampleRate(48000)
                        .setUseStereoInput(true)
                        .setUseStereoOutput(true)
                        .setAudioInput(audioRecord)
                        .createAudioDeviceModule();
            } else if (audioSource == AudioSourceType.EXTERNAL || audioSource == AudioSourceType.NONE) {
                ExternalAudioRecord audioRecord = new ExternalAudioRecord(context, null,
                        MediaRecorder.AudioSource.VOICE_COMMUNICATION, AudioFormat.ENCODING_PCM_16BIT,
                        null, null, false, false,
                        audioSource == AudioSourceType.NONE ? null : audioSampleSink);
                localAudio = audioRecord;
                adm = JavaAudioDeviceModule
                        .builder(context)
                        .setAudioInput(audioRecord)
                        .createAudioDeviceModule();
            } else {
                adm = JavaAudioDeviceModule
                        .builder(context)
                        .setSamplesReadyCallback(audioSampleSink.samplesCallback)
                        .createAudioDeviceModule();
            }

            PeerConnectionFactory factory = PeerConnectionFactory.builder()
                    .setOptions(factoryOptions)
                    .setAudioDeviceModule(adm)
                    .setVideoEncoderFactory(SudiVideoEncoderFactory.getInstance(streamTag, codecType))
                    .setVideoDecoderFactory(new DefaultVideoDecoderFactory(eglBase.getEglBaseContext(), true))
                    .createPeerConnectionFactory();
            if (adm != null) {
                adm.release();
            }

            factoryMap.put(key, factory);
        }
        Logger.debug("SudiMediaManager", "createPeerConnectionFactoryExt key: " + key + ", pcFactoryMap: " + factoryMap.size());
        return factoryMap.get(key);
    }

    /**
     * Sets up the WebRTC library once per manager. It joins three field trials in WebRTC's
     * Name/Value/ form, routes native logging at verbose level to Logger, and prepares the options
     * every factory uses.
     */
    private void initializePeerConnectionFactory() {
        Logger.debug("SudiMediaManager", "initializePeerConnectionFactory");

        String trials = "WebRTC-MediaCodecVideoEncoder-AutomaticResize/Enabled/";
        trials += "WebRTC-FrameDropper/Disabled/";
        trials += "WebRTC-BweLossExperiment/Enabled-0.02,0.10,0/";
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context)
                                                 .setFieldTrials(trials)
                                                 .setInjectableLogger(Logger.webrtcLogger, Logging.Severity.LS_VERBOSE)
                                                 .createInitializationOptions());
        factoryOptions = new PeerConnectionFactory.Options();
        // Every factory built from these options ignores loopback network adapters when gathering
        // connection paths.
        factoryOptions.networkIgnoreMask = PeerConnectionFactory.Options.ADAPTER_TYPE_LOOPBACK;
    }

    /**
     * The howling level callback is accepted and ignored.
     */
    @Override
    public void onHowling(float paramFloat) {

    }
}
