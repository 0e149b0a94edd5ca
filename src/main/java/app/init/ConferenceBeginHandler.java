/*
 * Shows a conference-begin notification when that event arrives, but only while the app is in the
 * foreground, no room is joined and a login token is stored. The notification call runs in a
 * coroutine launched on GlobalScope with the default dispatcher, so onChanged returns without
 * waiting for it.
 */
package app.init;

import android.text.TextUtils;

import com.ralterio.meeting.base.application.ConferenceBeginNotificationKt;
import com.ralterio.meeting.base.application.MiguVideoApplicaition;
import com.ralterio.meeting.base.eventmsg.room.webrtc.onConferenceToBeginMessage;

import app.common.KeyValueStore;
import app.common.ScreenUtil;
import meeting.session.RoomState;

import androidx.lifecycle.Observer;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

public final class ConferenceBeginHandler<T> implements Observer {
  public final InitSdkManager manager;

  @Override
  public void onChanged(Object it) {
    onConferenceToBeginMessage eventBean = (onConferenceToBeginMessage) it;
    try {
      // If any of the three checks fails, the event is dropped; an empty or absent stored token
      // counts as logged out.
      if (!ScreenUtil.isAppForeground(MiguVideoApplicaition.instance)
              || RoomState.Holder.instance.joined
              || TextUtils.isEmpty(KeyValueStore.instance.getString("login_token", ""))) {
        return;
      }
      BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> {
        ConferenceBeginNotificationKt.showConferenceBeginNotification(this, eventBean);
        return Unit.INSTANCE;
      });
    } catch (Exception exception) {
    }

  }

  public ConferenceBeginHandler(InitSdkManager manager) {
    this.manager = manager;
  }
}
