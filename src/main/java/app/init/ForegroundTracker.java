/*
 * Counts started activities to detect moves between foreground and background. When the count
 * rises to one and the activity is not changing configuration, it does one of two things. If the
 * engine reports login index SUCCESS but not enabled and no meeting runs, it re-logs in with the
 * stored account and token; otherwise it schedules a protocol reconnect on the room controller's
 * executor. It then posts background=false on the LiveDataBus. When the count drops to zero and
 * ScreenUtil reports the app not in the foreground, it posts background=true. Only start and stop
 * matter; the other callbacks just check their arguments.
 */
package app.init;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.meldenia.netprotocol.JNISudiNetProtocol;

import com.ralterio.meeting.base.application.MiguVideoApplicaition;
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnBackgroundCallBacks;
import com.ralterio.meeting.base.eventmsg.room.webrtc.SudiEventCallBack;
import com.ralterio.meeting.base.livadatabus.LiveDataBus;
import com.ralterio.meeting.base.mvp.BaseActivity;
import com.ralterio.meeting.base.util.AppLogger;
import com.alvovik.rtcengine.constants.SudiErrorCode;

import app.common.ScreenUtil;
import app.common.KeyValueStore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.rtc.RtcEngine;
import app.state.StateHolder;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

  /**
   * Number of started activities not yet stopped; it changes only in lifecycle callbacks, which
   * run on the main thread, and it never goes below zero.
   */
  public int foregroundCount;

  @Override
  public void onActivityCreated(@NotNull Activity activity, @Nullable Bundle bundle) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
  }

  @Override
  public void onActivityDestroyed(@NotNull Activity activity) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
  }

  @Override
  public void onActivityPaused(@NotNull Activity activity) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
  }

  @Override
  public void onActivityResumed(@NotNull Activity activity) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
  }

  @Override
  public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle bundle) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
    Intrinsics.checkParameterIsNotNull(bundle, "outState");
  }

  @Override
  public void onActivityStarted(@NotNull Activity activity) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
    foregroundCount += 1;
    AppLogger logger = AppLogger.getInstance();
    String message =
            "IsForeBackGroundActivityCallback onActivityStarted activity:" +
                    activity +
                    " foregroundActivities:" +
                    foregroundCount +
                    " activity.isChangingConfigurations："
                    + activity.isChangingConfigurations();

    if (logger == null) {
      throw null;
    }
    logger.log(
        message, AppLogger.LogLevel.INFO);
    // Example: starting the first activity from the background makes the count 1 and runs this
    // block, while a second activity started on top makes it 2 and is ignored.
    if (foregroundCount == 1 && !activity.isChangingConfigurations()) {
      AppLogger appLogger = AppLogger.getInstance();
      if (appLogger == null) {
        throw null;
      }
      appLogger.log(
          "IsForeBackGroundActivityCallback ： isbackGroudAcitvity = false",
          AppLogger.LogLevel.INFO);

      StateHolder stateHolder = RtcEngine.getInstance().getLoginStatus();
      // Index SUCCESS with enabled false leads to a token relogin attempt; any other status,
      // including SUCCESS with enabled true, schedules a reconnect instead.
      if (stateHolder.index == SudiErrorCode.SUCCESS.value()
              && !(stateHolder.enabled)) {
        String account = KeyValueStore.instance.getString("login_account", "");
        String token = KeyValueStore.instance.getString("login_token", "");
        // Both stored values must be non-blank; a null or whitespace-only account or token skips
        // relogin and also does no reconnect.
        boolean logined = (account != null ? !StringsKt.isBlank(account) : false)
            && (token != null ? !StringsKt.isBlank(token) : false);
        if (logined) {
          MiguVideoApplicaition application = MiguVideoApplicaition.instance;
          if (application != null && !application.isMeeting()) {
            BaseActivity baseActivity;
            // Only a BaseActivity can relogin, so other activities leave the session as it is.
            if(activity instanceof BaseActivity) {
              baseActivity = (BaseActivity) activity;
            } else {
              baseActivity = null;
            }
            if (baseActivity!=null) {
              baseActivity.reloginWithToken(account, token);
            }
          }
        }
      } else {
        // 重连放到协议层的线程池中执行
        RtcEngine.getInstance().impl.roomController.executor.execute(JNISudiNetProtocol::reconnect);
      }
      LiveDataBus liveDataBus = LiveDataBus.getInstance();

      SudiEventCallBack callBack =
              liveDataBus.createApi(SudiEventCallBack.class);
      // This background=false event is posted whether or not relogin or reconnect happened, and
      // postValue delivers it on the main thread.
      callBack.onBackgroundCallbacks().postValue(new OnBackgroundCallBacks(false));
    }
  }

  @Override
  public void onActivityStopped(@NotNull Activity activity) {
    Intrinsics.checkParameterIsNotNull(activity, "activity");
    // The decrement is clamped at zero, so a stop without a matching start cannot make the count
    // negative.
    int count = foregroundCount;
    if (count > 0) {
      --count;
      foregroundCount = count;
    }
    boolean isBackgound = !ScreenUtil.isAppForeground(activity);
    AppLogger logger = AppLogger.getInstance();

    String message = "IsForeBackGroundActivityCallback onActivityStopped  " +
            "activity:" +
            activity +
            ' ' +
            "foregroundActivities:" +
            foregroundCount +
            ' ' +
            "isBackgound:" +
            isBackgound;
    if (logger == null) {
      throw null;
    }
    logger.log(
        message, AppLogger.LogLevel.INFO);
    // Both a zero count and ScreenUtil reporting the app not in the foreground are needed; either
    // one alone posts nothing.
    if (foregroundCount == 0 && isBackgound) {
      activity.isChangingConfigurations();
      AppLogger appLogger = AppLogger.getInstance();
      if (appLogger == null) {
        throw null;
      }
      appLogger.log(
          "IsForeBackGroundActivityCallback onActivityStopped 应用在后台暂停流",
          AppLogger.LogLevel.INFO);
      LiveDataBus liveDataBus = LiveDataBus.getInstance();
      SudiEventCallBack callBack =
              liveDataBus.createApi(SudiEventCallBack.class);
      callBack.onBackgroundCallbacks().postValue(new OnBackgroundCallBacks(true));
    }
  }
}
