package app.meeting.chat.choose.presenter;

import com.ralterio.meeting.base.mvp.BasePresenter;

import app.ui.BaseView;

/**
 * Adds nothing to BasePresenter.
 */
public final class ChooseMemberPresenter extends BasePresenter<BaseView> {
}
