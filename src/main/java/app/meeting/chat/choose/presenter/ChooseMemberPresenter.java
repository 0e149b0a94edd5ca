package app.meeting.chat.choose.presenter;

import com.ralterio.meeting.base.mvp.BasePresenter;

/**
 * Adds nothing to BasePresenter. Its view type is Object.
 */
public final class ChooseMemberPresenter extends BasePresenter<Object> {
}
