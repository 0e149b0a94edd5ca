/*
 * Handles a batch of joined streams for the participant presenter by scanning them in order. Each
 * ordinary stream (not share, not speaking, not host) triggers a re-pull of every other video
 * item. The first share, speaking or host stream instead rebuilds all item views, refreshes the
 * layout and stops the scan.
 */
package app.meeting.room.callbacks;

import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;
import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo;
import com.alvovik.rtcengine.constants.SudiRoomRole;
import com.alvovik.rtcengine.constants.SudiStreamType;
import com.alvovik.rtcengine.entity.SudiStream;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 参会者加入 presenter 任务。
 *
 * @param presenter    参会者呈现器
 * @param participants 加入的流列表
 */
public final class AsPartJoinTask implements io.reactivex.rxjava3.functions.Action {
    public final MeetingRoomAsPartPresenter presenter;
    public final ArrayList<SudiStream> participants;

    public AsPartJoinTask(MeetingRoomAsPartPresenter presenter, ArrayList<SudiStream> participants) {
        this.presenter = presenter;
        this.participants = participants;
    }

    @Override
    public final void run() {
        MeetingRoomAsPartPresenter presenter = this.presenter;
        for (SudiStream stream : participants) {
            // Each ordinary stream repeats the full re-pull below, so three such streams ahead of
            // a host stream pull every other item three times before the rebuild.
            if (stream.streamType != SudiStreamType.SHARE && !stream.speakStatus && stream.role != SudiRoomRole.HOST) {
                AppLogger logger = AppLogger.getInstance();
                String text = presenter.tag + ": onStreamsJoin :  getOtherListOfInRoomData() = "
                        + presenter.getOtherVideoItems();
                logger.log(text, AppLogger.LogLevel.INFO);
                Iterator<VideoItemModeInfo> iterator = presenter.getOtherVideoItems().iterator();
                while (iterator.hasNext()) {
                    // justPullStream gets a null first argument and true, true for every item; the
                    // joined stream itself is not passed.
                    presenter.justPullStream(null, iterator.next().getParticipantInfo(), true, true);
                }
                continue;
            }
            AppLogger logger = AppLogger.getInstance();
            String text = presenter.tag + ": onStreamsJoin :  當前綫程= " + Thread.currentThread().getName();
            logger.log(text, AppLogger.LogLevel.INFO);
            presenter.getAllItemView(false, null);
            MeetingRoomView view = presenter.view;
            if (view != null) {
                view.refreshLayout();
            }
            // Only the first share, speaking or host stream reaches this point; streams after it
            // in the list are not visited.
            break;
        }
    }
}
