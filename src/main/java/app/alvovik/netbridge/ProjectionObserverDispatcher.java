/*
 * Fans out projection-server events from the native layer to a shared list of observers. Each
 * override runs the base class handler first, then calls the same method with the same arguments
 * on each listed observer in list order. SudiNetClient registers one instance with
 * JNISudiProjectionServer, so listeners join by being added to observers.
 */
package app.alvovik.netbridge;

import cn.meldenia.netprotocol.projection.JNISudiProjectionServerObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProjectionObserverDispatcher extends JNISudiProjectionServerObserver {
    /**
     * Copy-on-write list: each loop walks a snapshot, so observers can be added or removed during
     * dispatch without ConcurrentModificationException.
     */
    public List<JNISudiProjectionServerObserver> observers = new CopyOnWriteArrayList<>();

    @Override
    public void onClientFinishProject(String roomId, String roomAccount) {
        super.onClientFinishProject(roomId, roomAccount);
        for (JNISudiProjectionServerObserver listener : observers) {
            listener.onClientFinishProject(roomId,roomAccount);
        }
    }

    @Override
    public void onClientStartProject(String roomId, String roomAccount) {
        super.onClientStartProject(roomId, roomAccount);
        for (JNISudiProjectionServerObserver listener : observers) {
            listener.onClientStartProject(roomId,roomAccount);
        }
    }

    @Override
    public void onSdpOffer(String localUserId, int mediaType, String roomAccount) {
        super.onSdpOffer(localUserId, mediaType, roomAccount);
        for (JNISudiProjectionServerObserver listener : observers) {
            listener.onSdpOffer(localUserId,mediaType,roomAccount);
        }
    }

    @Override
    public void onIceCandidate(String localUserId, String id, int localIndex, String sdpCandidate) {
        super.onIceCandidate(localUserId, id, localIndex, sdpCandidate);
        for (JNISudiProjectionServerObserver listener : observers) {
            listener.onIceCandidate(localUserId,id,localIndex,sdpCandidate);
        }
    }
}
