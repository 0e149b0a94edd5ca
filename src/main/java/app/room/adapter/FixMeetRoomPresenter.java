package app.room.adapter;

import com.ralterio.meeting.base.mvp.BasePresenter;

public final class FixMeetRoomPresenter extends BasePresenter<FixMeetRoomView> {

}
