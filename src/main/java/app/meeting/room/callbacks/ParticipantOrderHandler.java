/*
 * Reacts to a participant order update by logging each participant with its position in the
 * received list. It then asks the presenter to refetch all participants, with a
 * ModeRefreshRunnable as the completion callback.
 */
package app.meeting.room.callbacks;

import androidx.lifecycle.Observer;

import com.ralterio.meeting.base.eventmsg.room.webrtc.ParticipantOrderUpdateMessage;
import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;
import com.alvovik.rtcengine.entity.SudiParticipant;

import java.util.ArrayList;

public final class ParticipantOrderHandler implements Observer<ParticipantOrderUpdateMessage> {
    public final MeetingRoomModePresenter presenter;

    public ParticipantOrderHandler(MeetingRoomModePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChanged(ParticipantOrderUpdateMessage o) {
        ParticipantOrderUpdateMessage message = o;
        ArrayList<SudiParticipant> participantList = message.getParticipantList();
        int index = 0;
        for (SudiParticipant participant : participantList) {
            // The index counts from 0 in list order, so the third participant logs as
            // participantList[2].
            AppLogger.getInstance().log(presenter.logTag + "  onParticipantOrderUpdate : participantList[" + index + "] = " + participant, AppLogger.LogLevel.INFO);
            index++;
        }
        // An empty list logs nothing but still refetches the participants.
        presenter.getAllParticipants(new ModeRefreshRunnable(presenter));
    }
}
