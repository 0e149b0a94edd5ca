// Stand-in for the SudiNetProtocol library's screen-projection server: a Robolectric shadow of
// cn.meldenia.netprotocol.projection.JNISudiProjectionServer. It keeps the app's observer and the
// answers and candidates the app sends back to a projecting client, on the MeetingServer.
package host.sdk;

import cn.meldenia.netprotocol.projection.JNISudiProjectionServerObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "cn.meldenia.netprotocol.projection.JNISudiProjectionServer", isInAndroidSdk = false)
public class ShadowJNISudiProjectionServer {

    @Implementation
    protected static int init() {
        return MeetingServer.OK;
    }

    @Implementation
    protected static int registerObserver(JNISudiProjectionServerObserver observer) {
        MeetingServer.get().projectionObserver = observer;
        return MeetingServer.OK;
    }

    @Implementation
    protected static int sendSdpAnswer(String account, int sessionCode, String sdp) {
        MeetingServer.get().projectionSignals.add(account + " answer " + sessionCode + " " + sdp);
        return MeetingServer.OK;
    }

    @Implementation
    protected static int sendIceCandidate(String account, String sdpMid, int sdpMLineIndex, String candidate) {
        MeetingServer.get().projectionSignals.add(account + " candidate " + sdpMid + " " + sdpMLineIndex + " " + candidate);
        return MeetingServer.OK;
    }
}
