/*
 * Action that, on a participant role update, logs the presenter's other video items and then calls
 * justPullStream for each of them with both flags true.
 */
package app.meeting.room.callbacks;

import io.reactivex.rxjava3.functions.Action;

import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;
import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo;

public final class ParticipantRoleUpdater implements Action {

    public final MeetingRoomAsPartPresenter presenter;

    public ParticipantRoleUpdater(MeetingRoomAsPartPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        // getOtherVideoItems is called once for the log and again for the loop, so the logged list
        // and the pulled list come from separate calls.
        AppLogger.getInstance().log(String.valueOf(presenter.tag) + ": " + "onParticipantRoleUpdate :  getOtherListOfInRoomData() = " + presenter.getOtherVideoItems(), AppLogger.LogLevel.INFO);
        for (VideoItemModeInfo item : presenter.getOtherVideoItems()) {
            presenter.justPullStream(null, item.getParticipantInfo(), true, true);
        }
    }
}
