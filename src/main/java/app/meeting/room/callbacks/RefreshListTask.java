/*
 * RxJava Action that pushes the participant list captured at construction into the presenter's
 * view through setParticipants, skipping the call when no view is attached.
 */
package app.meeting.room.callbacks;

import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;

import java.util.ArrayList;

/**
 * 刷新列表任务。
 *
 * @param presenter 会议室参与者呈现器
 * @param list      数据列表
 */
public final class RefreshListTask implements io.reactivex.rxjava3.functions.Action {
    public final MeetingRoomModePresenter presenter;
    /**
     * The list is passed by reference, so the view gets whatever the list holds when run executes,
     * not at construction.
     */
    public final ArrayList participants;

    public RefreshListTask(MeetingRoomModePresenter presenter, ArrayList participants) {
        this.presenter = presenter;
        this.participants = participants;
    }

    @Override
    public final void run() {
        MeetingRoomParticipantView view = presenter.view;
        if (view != null) {
            view.setParticipants(participants);
        }
    }
}
