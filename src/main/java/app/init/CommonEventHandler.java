/*
 * Observes common engine events, logs each one with the manager's tag, and reacts to two of them
 * by sending the user back to the first login page. On OTHER_LOGIN it clears the stored token,
 * passes the first page's resolved destination to ActivityStack.finishUntil and opens that page
 * with dialog 0. On TOKEN_INVALID it logs out of the meeting protocol only when the engine reports
 * a successful, enabled login. It then clears the token, finishes all activities and opens the
 * page with dialog 1.
 */
package app.init;

import com.ralterio.meeting.base.eventmsg.room.webrtc.onCommonEventMessage;
import com.ralterio.meeting.base.util.AppLogger;
import com.alvovik.rtcengine.constants.SudiCommonEvent;
import com.alvovik.rtcengine.constants.SudiErrorCode;

import app.common.ActivityStack;
import app.common.KeyValueStore;
import app.meeting.MeetingProtocol;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import androidx.lifecycle.Observer;

import app.rtc.RtcEngine;
import app.state.StateHolder;

import kotlin.jvm.internal.Intrinsics;

public final class CommonEventHandler<T> implements Observer {

  public final InitSdkManager manager;

  @Override
  public void onChanged(Object obj) {
    onCommonEventMessage eventBean = (onCommonEventMessage) obj;
    AppLogger logger = AppLogger.getInstance();
    String log = manager.tag +
            " onCommonEvent: " +
            eventBean.getOnCommonEvent();
    if (logger == null) {
      throw null;
    }
    logger.log(
        log,
        AppLogger.LogLevel.DEBUG);
    if (eventBean.getOnCommonEvent() == SudiCommonEvent.OTHER_LOGIN) {
      KeyValueStore.instance.putString("login_token", "");
      Postcard firstPage = ARouter.getInstance().build("/login/MeetingFirstPageActivity");
      // completion resolves the route path into the postcard's destination class, which
      // finishUntil needs; a separate fresh postcard is built for the navigation itself.
      LogisticsCenter.completion(firstPage);
      ActivityStack.InstanceHolder.INSTANCE.finishUntil(firstPage.getDestination());
      ARouter.getInstance().build("/login/MeetingFirstPageActivity").withInt("dialog",
              0).navigation();
      AppLogger appLogger = AppLogger.getInstance();

      Thread currentThread = Thread.currentThread();
      Intrinsics.areEqual((Object) currentThread, "Thread.currentThread()");
      if (appLogger == null) {
        throw null;
      }
      appLogger.log(
          String.valueOf(currentThread.getName()),
          AppLogger.LogLevel.DEBUG);
    } else if (eventBean.getOnCommonEvent() == SudiCommonEvent.TOKEN_INVALID) {
      StateHolder stateHolder = RtcEngine.getInstance().getLoginStatus();
      // Logout runs only when the login status index equals SUCCESS and enabled is true, while the
      // token is cleared and the stack finished in either case.
      if (stateHolder.index
              == SudiErrorCode.SUCCESS.value() &&
              stateHolder.enabled) {
        MeetingProtocol.getInstance().logout();
      }
      KeyValueStore.instance.putString("login_token", "");
      ActivityStack.InstanceHolder.INSTANCE.finishAll();
      ARouter.getInstance().build("/login/MeetingFirstPageActivity").withInt("dialog"
          , 1).navigation();
    }
  }

  public CommonEventHandler(InitSdkManager manager) {
    this.manager = manager;
  }
}
