/*
 * Handles a push-log request: it packs the app logs into a file and fills the push parameters with
 * the stored account, that file path, an app version string and the Android mobile terminal type.
 * It then sends them through the native protocol's pushLog.
 */
package app.init;

import cn.meldenia.netprotocol.JNIPushLogParams;
import cn.meldenia.netprotocol.JNISudiNetProtocol;

import com.ralterio.meeting.base.application.MiguVideoApplicaition;
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnPushLogMessage;
import com.alvovik.rtcengine.constants.SudiTerminalType;

import app.common.KeyValueStore;
import app.common.LogArchiver;
import meeting.session.RoomState;

import androidx.lifecycle.Observer;

import app.rtc.RtcEngine;

public final class PushLogHandler<T> implements Observer {
  public static final PushLogHandler INSTANCE = new PushLogHandler<>();

  @Override
  public void onChanged(Object object) {
    OnPushLogMessage eventBean = (OnPushLogMessage) object;
    String logfilePath = LogArchiver.packLogs(MiguVideoApplicaition.getInstance());
    JNIPushLogParams jniPushLogParams = new JNIPushLogParams();
    jniPushLogParams.account = KeyValueStore.instance
        .getString("login_account", "");
    jniPushLogParams.logName = logfilePath;
    // Terminal type is written as MOBILE_ANDROID's ordinal, as in NetLogin.
    jniPushLogParams.version = "1.4.0(94d07068)";
    jniPushLogParams.terminalType = SudiTerminalType.MOBILE_ANDROID.ordinal();
    // Pushing is skipped when packing returns no path, but logEnabled on the shared RoomState is
    // reset to false in both cases.
    if (logfilePath != null) {
      if (RtcEngine.getInstance().impl.roomController == null) {
        throw null;
      }
      JNISudiNetProtocol.pushLog(jniPushLogParams);
    }
    RoomState.Holder.instance.logEnabled = false;
  }
}
