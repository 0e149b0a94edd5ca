/*
 * Runnable that rebuilds two shared stream lists from the owning RoomPresenter's view and then
 * reports them through the presenter's onStreamsChangedListener. Both lists are emptied first, so
 * with no view attached the listener is given two empty lists.
 */
package app.meeting.conference;

import com.alvovik.rtcengine.entity.SudiStream;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StreamSwapSyncTask implements Runnable {

    public StreamSwapSyncTask(final RoomPresenter owner, final CopyOnWriteArrayList<SudiStream> streams, final CopyOnWriteArrayList<SudiStream> extraStreams) {
        this.owner = owner;
        this.streams = streams;
        this.extraStreams = extraStreams;
    }


    @Override
    public final void run() {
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
                this.extraStreams.addAll(streamList);
            }
        }
        // streams, the normal video, is reported with first argument 0 and extraStreams, the
        // rostrum video, with 1, both with last argument 1. StreamSyncTask passes the same two
        // lists with these first arguments swapped.
        if (this.owner.onStreamsChangedListener != null) {
            this.owner.onStreamsChangedListener.invoke(0, this.streams, 1);
        }
        if (this.owner.onStreamsChangedListener != null) {
            this.owner.onStreamsChangedListener.invoke(1, this.extraStreams, 1);
        }
    }

    public final RoomPresenter owner;
    public final CopyOnWriteArrayList<SudiStream> streams;
    public final CopyOnWriteArrayList<SudiStream> extraStreams;
}
