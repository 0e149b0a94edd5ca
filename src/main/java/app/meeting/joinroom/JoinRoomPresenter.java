package app.meeting.joinroom;

import com.ralterio.meeting.base.mvp.BasePresenter;

/**
 * Presenter for the join-room screen; all behaviour comes from BasePresenter.
 */
public final class JoinRoomPresenter extends BasePresenter<JoinRoomView> {


}
