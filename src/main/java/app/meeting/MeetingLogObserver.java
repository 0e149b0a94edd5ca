/*
 * Receives SDK log lines through onPrintLog and maps the numeric level onto SDRtcLogLevelEnum, but
 * prints nothing.
 */
package app.meeting;

import cn.meldenia.netprotocol.JNILogObserver;

import com.ralterio.meeting.base.client.SDRtcLogLevelEnum;

/**
 * log观察者。通过该类，能获取Rtc的日志打印信息。
 */
public class MeetingLogObserver extends JNILogObserver {
    /**
     * MeetingNetProtocol sets this to the config object it also holds itself.
     */
    public MeetingLogConfig logConfigRef;

    @Override
    public  void onPrintLog(int nLevel, String strLog)
    {
        // nLevel is used as an index into values(), so a number outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        SDRtcLogLevelEnum currentLevel = SDRtcLogLevelEnum.values()[nLevel];
        // 只判断日志级别，目前不输出日志
        if (SDRtcLogLevelEnum.SDRTC_LL_VERBOSE != currentLevel && SDRtcLogLevelEnum.SDRTC_LL_DEBUG != currentLevel
                && SDRtcLogLevelEnum.SDRTC_LL_INFO != currentLevel && SDRtcLogLevelEnum.SDRTC_LL_WARN != currentLevel
                && SDRtcLogLevelEnum.SDRTC_LL_ERROR != currentLevel && SDRtcLogLevelEnum.SDRTC_LL_FATAL != currentLevel)
        {
            SDRtcLogLevelEnum noLogLevel = SDRtcLogLevelEnum.SDRTC_LL_NOLOG;
        }
    }
}
