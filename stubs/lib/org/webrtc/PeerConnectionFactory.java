/*
 * Stand-in for WebRTC's org.webrtc.PeerConnectionFactory (plain, no media; with the fork's Observer):
 * keeps what it is built with and makes peer connections, streams, sources and tracks.
 */
package org.webrtc;

import android.content.Context;

import org.webrtc.audio.AudioDeviceModule;

public class PeerConnectionFactory {
    /** The fork's observer of the audio engine: howling detected, and the loudest speakers. */
    public interface Observer {
        void onHowling(float level);

        void onSortAudioEnergy(int[] energiesOfSpeech, int[] paths);
    }

    public static InitializationOptions initializationOptions;

    public static class InitializationOptions {
        public final Context context;
        public String fieldTrials = "";
        public Loggable logger;
        public Logging.Severity loggerSeverity;

        InitializationOptions(Context context) {
            this.context = context;
        }

        public static Builder builder(Context context) {
            return new Builder(context);
        }

        public static class Builder {
            private final InitializationOptions options;

            Builder(Context context) {
                options = new InitializationOptions(context);
            }

            public Builder setFieldTrials(String fieldTrials) {
                options.fieldTrials = fieldTrials;
                return this;
            }

            public Builder setInjectableLogger(Loggable logger, Logging.Severity severity) {
                options.logger = logger;
                options.loggerSeverity = severity;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return options;
            }
        }
    }

    public static class Options {
        public static final int ADAPTER_TYPE_LOOPBACK = 1 << 4;
        public int networkIgnoreMask;
    }

    /**
     * Only stores the options, while the real initialize also loads and sets up the native
     * library; nothing of that happens here.
     */
    public static void initialize(InitializationOptions options) {
        initializationOptions = options;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final PeerConnectionFactory factory = new PeerConnectionFactory();

        public Builder setOptions(Options options) {
            factory.options = options;
            return this;
        }

        public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
            factory.audioDeviceModule = audioDeviceModule;
            return this;
        }

        public Builder setVideoEncoderFactory(VideoEncoderFactory encoderFactory) {
            factory.encoderFactory = encoderFactory;
            return this;
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory decoderFactory) {
            factory.decoderFactory = decoderFactory;
            return this;
        }

        /**
         * Hands back the one factory this builder filled in, so a second call returns the same
         * object, whereas the real builder makes a new native factory on each call.
         */
        public PeerConnectionFactory createPeerConnectionFactory() {
            if (initializationOptions == null) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
            }
            return factory;
        }
    }

    public Options options;
    public AudioDeviceModule audioDeviceModule;
    public VideoEncoderFactory encoderFactory;
    public VideoDecoderFactory decoderFactory;

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration, PeerConnection.Observer observer) {
        return new PeerConnection(configuration, observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource(constraints);
    }

    /**
     * The source is ignored here, while the real factory builds the track on that source's native
     * object.
     */
    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource(isScreencast);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        VideoTrack track = new VideoTrack(id);
        source.tracks.add(track);
        return track;
    }
}
