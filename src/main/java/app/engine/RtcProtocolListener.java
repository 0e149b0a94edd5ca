/*
 * Turns protocol notifications from the network client's observer dispatcher into RtcEventListener
 * calls on the engine. Token loss, online-state changes and logins elsewhere become onCommonEvent
 * values, and they are dropped while no listener is set. Each of the other overrides first runs
 * the dispatcher's own handling through super, then passes the same arguments to the listener.
 * RtcEngineImpl creates one instance and registers it on the client's observer list.
 */
package app.engine;

import cn.meldenia.netprotocol.basicDataStructure.JNIHardTerminalDeviceInfo;

import com.alvovik.rtcengine.constants.SudiCommonEvent;

import app.alvovik.netbridge.SudiObserverDispatcher;

public class RtcProtocolListener extends SudiObserverDispatcher {

    public final RtcEngineImpl engine;

    public RtcProtocolListener(RtcEngineImpl engine) {
        this.engine = engine;
    }

    @Override
    public void onTokenBecameInvalid() {
        if (engine.eventListener != null) {
            engine.eventListener.onCommonEvent(SudiCommonEvent.TOKEN_INVALID);
        }
    }
    @Override
    public void onOnlineStateChange(boolean isOnline) {
        if (engine.eventListener != null) {
            // true maps to ONLINE and false to OFFLINE.
            engine.eventListener.onCommonEvent(isOnline ? SudiCommonEvent.ONLINE : SudiCommonEvent.OFFLINE);
        }
    }
    @Override
    public void onHardTerminalDeviceInfoChanged(JNIHardTerminalDeviceInfo hardTerminalInfo) {
        super.onHardTerminalDeviceInfoChanged(hardTerminalInfo);
        // This and the overrides below read eventListener directly, so a listener must be set
        // before any of these events arrive.
        engine.eventListener.onHardTerminalDeviceInfoChanged(hardTerminalInfo);
    }

    @Override
    public void onOthersLogin() {
        if (engine.eventListener != null) {
            engine.eventListener.onCommonEvent(SudiCommonEvent.OTHER_LOGIN);
        }
    }

    @Override
    public void onTimeSynchronization(double timestamp) {
        super.onTimeSynchronization(timestamp);
        engine.eventListener.onTimeSynchronization(timestamp);
    }

    @Override
    public void onVersionUpgrade(String newVersion, boolean forceUpdate, String updateUrl, String md5, String desc) {
        super.onVersionUpgrade(newVersion, forceUpdate, updateUrl, md5, desc);
        engine.eventListener.onVersionUpgrade(newVersion,forceUpdate, updateUrl,md5, desc);

    }

    @Override
    public void onServiceExpired(boolean isExpired, String leftDays, int enterpriseServiceStatus) {
        super.onServiceExpired(isExpired, leftDays, enterpriseServiceStatus);
        // Only isExpired is forwarded. leftDays and the enterprise service status stop here.
        engine.eventListener.onServiceExpired(isExpired);

    }

    @Override
    public void onConversationDurationStatus(int freePlanLeftMinutes,
                                             int durationToMinuteUnit,
                                             int conversationEventType) {
        super.onConversationDurationStatus(freePlanLeftMinutes, durationToMinuteUnit, conversationEventType);
        // The three values keep their order: free-plan minutes left, duration in minutes, then the
        // event type.
        engine.eventListener.onConversationDurationStatus(freePlanLeftMinutes, durationToMinuteUnit, conversationEventType);
    }

    @Override
    public void onPushLog() {
        super.onPushLog();
        engine.eventListener.onPushLog();
    }

    @Override
    public void onPushLogResult(boolean result) {
        super.onPushLogResult(result);
        engine.eventListener.onPushLogResult(result);
    }

    @Override
    public void onEvictedByCorp() {
        super.onEvictedByCorp();
        // Eviction skips onCommonEvent and goes straight to the listener's dedicated hook.
        engine.eventListener.onEvictedByCorp();
    }
}
