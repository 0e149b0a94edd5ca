package app.meeting.video.presenter;

import com.ralterio.meeting.base.eventmsg.room.webrtc.SetPushStreamStatusMessage;
import com.ralterio.meeting.base.util.AppLogger;

import r.m.t_2;
import v.h.b.g;

/**
 * Consumes push-stream status messages for one video item and forwards whether the push succeeded
 * to that item's view.
 */
public final class PushStatusConsumer<T> implements t_2 {
    public final VideoItemPresenter presenter;

    public PushStatusConsumer(VideoItemPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(Object o) {
        SetPushStreamStatusMessage setPushStreamStatusMessage = (SetPushStreamStatusMessage) o;
        VideoItemPresenter videoItemPresenter = this.presenter;
        g.a(setPushStreamStatusMessage, "it");
        if (videoItemPresenter == null) {
            throw null;
        }
        AppLogger logger = AppLogger.getInstance();
        String msg = " " + videoItemPresenter.tag + "  onSetPushStreamStatus sudiStream : "
                + setPushStreamStatusMessage.getSudiStream() + "  status: " + setPushStreamStatusMessage.getStatus();
        if (logger == null) {
            throw null;
        }
        logger.log(msg, AppLogger.LogLevel.DEBUG);
        ParticipantViewCallback participantViewCallback = videoItemPresenter.view;
        if (participantViewCallback != null) {
            // Only status 0 is reported as success; every other status becomes false. Nothing is
            // called while no view is attached.
            participantViewCallback.onPushStreamStatusChanged(setPushStreamStatusMessage.getStatus() == 0);
        }
    }
}
