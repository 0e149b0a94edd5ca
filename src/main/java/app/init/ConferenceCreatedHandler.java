package app.init;

import android.text.TextUtils;

import com.ralterio.meeting.base.application.InitSDkManager$rigisterObserver$4$1;
import com.ralterio.meeting.base.application.MiguVideoApplicaition;
import com.ralterio.meeting.base.eventmsg.room.webrtc.OnConferenceCreatedMessage;

import app.common.CoroutineLauncher;
import app.common.KeyValueStore;
import app.common.ScreenUtil;
import meeting.session.RoomState;

import r.m.Observer;

import w.a.o0;

public final class ConferenceCreatedHandler<T> implements Observer {
  public final SdkInitManager manager;

  @Override
  public void a(Object it) {
    OnConferenceCreatedMessage eventBean = (OnConferenceCreatedMessage) it;
    // Acts only when the app is in the foreground, no room is joined, and a token is stored. Any
    // exception is swallowed, so the observer never rethrows.
    try {
      if (!ScreenUtil.isAppForeground(MiguVideoApplicaition.instance)
              || RoomState.Holder.instance.joined
              || TextUtils.isEmpty(KeyValueStore.INSTANCE.getString("login_token", ""))) {
        return;
      }
      CoroutineLauncher.launch(o0.a, null, null, new InitSDkManager$rigisterObserver$4$1(this, eventBean, null), 3, null);

    } catch (Exception exception) {
    }
  }

  public ConferenceCreatedHandler(SdkInitManager manager) {
    this.manager = manager;
  }
}
