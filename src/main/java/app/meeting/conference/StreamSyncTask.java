/*
 * Runnable that empties two shared stream lists and refills streams from the view's normal video
 * streams and extraStreams from its rostrum video streams. It then reports both lists to the
 * owning RoomPresenter's onStreamsChangedListener, which still receives them, empty, when no view
 * is attached.
 */
package app.meeting.conference;

import com.alvovik.rtcengine.entity.SudiStream;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StreamSyncTask implements Runnable {

    public StreamSyncTask(final RoomPresenter owner, final CopyOnWriteArrayList<SudiStream> streams, final CopyOnWriteArrayList<SudiStream> extraStreams) {
        this.owner = owner;
        this.streams = streams;
        this.extraStreams = extraStreams;
    }

    @Override
    public final void run() {
        // The lists are cleared before the view is checked, so no earlier contents survive a run.
        this.streams.clear();
        this.extraStreams.clear();
        MeetingView view = this.owner.view;
        ArrayList<SudiStream> streamList;
        if (view != null) {
            streamList = view.getNormalVideoStreams();
            if (streamList != null) {
                this.streams.addAll(streamList);
            }
        }
        view = this.owner.view;
        if (view != null) {
            streamList = view.getRostrumVideoStreams();
            if (streamList != null) {
                if (this.extraStreams != null) {
                    this.extraStreams.addAll(streamList);
                }
            }
        }
        // Here extraStreams, the rostrum video, goes with first argument 0 and streams, the normal
        // video, with 1. The listener is read again before each call and skipped if it is null.
        if (this.owner.onStreamsChangedListener != null) {
            this.owner.onStreamsChangedListener.invoke(0, this.extraStreams, 1);
        }
        if (this.owner.onStreamsChangedListener != null) {
            this.owner.onStreamsChangedListener.invoke(1, this.streams, 1);
        }
    }

    public final RoomPresenter owner;
    public final CopyOnWriteArrayList<SudiStream> streams;
    public final CopyOnWriteArrayList<SudiStream> extraStreams;
}
