/*
 * Callback class whose handlers for offers, candidates and the start and finish of client
 * projection all have empty bodies, so calling them does nothing unless a subclass overrides them.
 */
package cn.meldenia.netprotocol.projection;

public class JNISudiProjectionServerObserver {

    /**
     * Label text that can be changed, because the field is public and not final.
     */
    public String tag = "ProjectionServerObserver";

    public void onSdpOffer(final String useId, final int streamType, final String sdp) {

    }

    public void onIceCandidate(final String useId, final String streamIndex,
                               final int streamId, final String candidate) {
    }

    public void onClientStartProject(final String type, final String clientId) {

    }

    public void onClientFinishProject(final String type, final String clientId) {

    }
}
