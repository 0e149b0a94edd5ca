/*
 * Local media whose stream is received through a projection connection instead of being captured
 * here. setConnection attaches the stored canvases as video sinks on that connection and installs
 * a callback. When the connection reports a stream, the callback makes it this object's
 * mediaStream and forwards it to connectionSink. When the stream goes away, it is removed from the
 * sink's peer connection. The canvas methods go through the connection rather than a local track,
 * and stopPreview also mutes the first audio track.
 */
package app.rtc.local;

import android.content.Context;

import app.alvovik.stream.SudiConnection;
import app.rtc.engine.log.Logger;
import app.alvovik.model.VideoConfig;
import app.alvovik.model.VideoViewHolder;

import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

public class LocalProjection extends LocalMedia {

    public SudiConnection connection;
    /**
     * Read only when a callback fires, so it may be set before or after setConnection.
     */
    public SudiConnection connectionSink;
    public boolean playing = false;

    public LocalProjection(Context context, EglBase eglBase, VideoConfig videoConfig) {
        super(context, eglBase, videoConfig);
    }

    public void setConnection(SudiConnection connection) {
        Logger.debug("SudiProjectionMedia", "setMediaStreamSource connection: " + connection);
        // Passing the current connection again returns here, so its canvases are not added a
        // second time and its callback is not replaced.
        if (connection == this.connection) {
            Logger.debug("SudiProjectionMedia", "setMediaStreamSource connection exist");
            return;
        }
        this.connection = connection;
        for (VideoViewHolder canvas : canvases) {
            this.connection.addVideoSink(canvas);
        }
        this.connection.projectionCallback = new ProjectionCallbackImpl() {
            @Override
            public void onRemoveMediaStream(MediaStream mediaStream) {
                Logger.debug("SudiProjectionMedia", "onRemoveMediaStream mediaStream: " + mediaStream + ", connectionSink: " + connectionSink);
                // Copied once into a local, so the null check and every later use see the same
                // connection.
                SudiConnection sink = connectionSink;
                if (sink != null) {
                    if (mediaStream != null) {
                        PeerConnection peerConnection = sink.peerConnection;
                        if (peerConnection != null) {
                            try {
                                // A failing removal is logged and sendStream is still cleared;
                                // sendStream is left alone when the sink has no peer connection.
                                peerConnection.removeStream(mediaStream);
                            } catch (IllegalStateException e) {
                                Logger.error(sink.logTag, "remove MediaStream failed.");
                            }
                            sink.sendStream = null;
                        }
                    }
                }
            }
        };
    }

    @Override
    public void removeCanvas(VideoViewHolder canvas) {
        if (canvas == null) {
            return;
        }
        // Detaches from the connection before dropping the holder from the set; without a
        // connection only the set changes.
        if (connection != null) {
            connection.removeVideoSink(canvas);
        }
        canvases.remove(canvas);
    }

    @Override
    public void removeAllCanvases() {
        if (connection != null) {
            for (VideoViewHolder canvas : canvases) {
                connection.removeVideoSink(canvas);
            }
        }
        canvases.clear();
    }

    @Override
    public void addCanvas(VideoViewHolder canvas) {
        if (canvas == null) {
            return;
        }
        canvases.add(canvas);
        if (connection != null) {
            connection.addVideoSink(canvas);
        }
    }

    @Override
    public void stopPreview() {
        removeAllCanvases();
        playing = false;
        // Passing false sets the first audio track's volume to 0; setAudioVolume(true) sets it
        // back to 1.
        setAudioVolume(false);
    }

    public final void setAudioVolume(boolean active) {
        if (mediaStream != null && mediaStream.audioTracks != null && mediaStream.audioTracks.size() > 0 && mediaStream.audioTracks.get(0) != null) {
            mediaStream.audioTracks.get(0).setVolume(active ? 1 : 0);
        }
    }

    /**
     * The projection connection's callback: the stream the projecting client sends becomes this
     * publisher's stream and is handed on to the sink connection that publishes it to the room.
     */
    public class ProjectionCallbackImpl implements SudiConnection.ProjectionCallback {
        public void onAddMediaStream(MediaStream stream) {
            // Storing the stream here is what lets setAudioVolume and release act on the projected
            // stream.
            mediaStream = stream;
            SudiConnection sink = connectionSink;
            // The sendStream comparison keeps the same stream from being added to the sink twice
            // when the event repeats.
            if (sink != null && sink.sendStream != stream) {
                sink.addMediaStream(stream);
            }
        }

        public void removeStream(MediaStream stream) {
            // Delegates so that the override installed in setConnection handles both entry points.
            onRemoveMediaStream(stream);
        }

        public void onRemoveMediaStream(MediaStream stream) {
        }
    }
}
