package cn.meldenia.netprotocol.projection;

/**
 * Stand-in for the Java face of the SudiNetProtocol SDK's screen-projection server. Like
 * JNISudiNetProtocol its methods are native; under Robolectric the host's shadow answers them.
 */
public class JNISudiProjectionServer {
    public static native int init();

    public static native int registerObserver(JNISudiProjectionServerObserver observer);

    public static native int sendSdpAnswer(String account, int sessionCode, String sdp);

    public static native int sendIceCandidate(String account, String sdpMid, int sdpMLineIndex, String candidate);
}
