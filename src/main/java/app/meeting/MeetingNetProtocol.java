/*
 * Builds the SDK protocol object with logging wired in. It creates a config at the debug level and
 * links it to a MeetingLogObserver. It then copies the level's ordinal into the observer and
 * registers the observer with setLogObserver.
 */
package app.meeting;

import cn.meldenia.netprotocol.JNISudiNetProtocol;

import com.ralterio.meeting.base.client.SDRtcLogLevelEnum;

public class MeetingNetProtocol extends JNISudiNetProtocol {

    public MeetingLogObserver logObserver;
    public MeetingLogConfig logConfig;

    public MeetingNetProtocol() {
        new MeetingObserverBroadcaster();

        logObserver = new MeetingLogObserver();
        logConfig = new MeetingLogConfig();
        logConfig.logLevel = SDRtcLogLevelEnum.SDRTC_LL_DEBUG;
        logObserver.logConfigRef = logConfig;
        // The observer receives a copy of the ordinal as an int, so later changes to
        // logConfig.logLevel do not reach it.
        logObserver.logLevel = logConfig.logLevel.ordinal();

        setLogObserver(logObserver);
    }
}
