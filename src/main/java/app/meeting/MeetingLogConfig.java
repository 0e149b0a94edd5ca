/*
 * Holds the log level for the RTC SDK, which starts at the debug level.
 */
package app.meeting;

import com.ralterio.meeting.base.client.SDRtcLogLevelEnum;

/**
 * 日志配置
 */
public class MeetingLogConfig {
    public SDRtcLogLevelEnum logLevel = SDRtcLogLevelEnum.SDRTC_LL_DEBUG;
}
