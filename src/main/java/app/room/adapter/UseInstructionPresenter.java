/*
 * Presenter typed to UseInstructionView that adds no behavior of its own.
 */
package app.room.adapter;

import com.ralterio.meeting.base.mvp.BasePresenter;

public final class UseInstructionPresenter extends BasePresenter<UseInstructionView> {

}
