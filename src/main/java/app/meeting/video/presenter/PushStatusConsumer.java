/*
 * LiveData observer for push-stream status messages. Each message is logged at DEBUG with the
 * presenter's class name, stream and status. It then becomes a hand-status update on the
 * presenter's view when a view is attached.
 */
package app.meeting.video.presenter;

import com.ralterio.meeting.base.eventmsg.room.webrtc.SetPushStreamStatusMessage;
import androidx.lifecycle.Observer;
import com.ralterio.meeting.base.util.AppLogger;

import kotlin.jvm.internal.Intrinsics;

public final class PushStatusConsumer<T> implements Observer<SetPushStreamStatusMessage> {
    /**
     * The presenter whose view is updated, set once by the constructor.
     */
    public final VideoItemPresenter presenter;

    public PushStatusConsumer(VideoItemPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChanged(SetPushStreamStatusMessage o) {
        SetPushStreamStatusMessage setPushStreamStatusMessage = o;
        VideoItemPresenter videoItemPresenter = this.presenter;
        Intrinsics.checkExpressionValueIsNotNull(setPushStreamStatusMessage, "it");
        if (videoItemPresenter == null) {
            throw null;
        }
        AppLogger logger = AppLogger.getInstance();
        String msg = " " + videoItemPresenter.getClassName() + "  onSetPushStreamStatus sudiStream : "
                + setPushStreamStatusMessage.getSudiStream() + "  status: " + setPushStreamStatusMessage.getStatus();
        if (logger == null) {
            throw null;
        }
        logger.log(msg, AppLogger.LogLevel.DEBUG);
        ParticipantViewCallback participantViewCallback = videoItemPresenter.view;
        if (participantViewCallback != null) {
            // Status 0 maps to true and any other value to false; for example, status 1 reports
            // false.
            participantViewCallback.onHandStatusChanged(setPushStreamStatusMessage.getStatus() == 0);
        }
    }
}
