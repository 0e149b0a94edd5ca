/*
 * A presenter with no members of its own, bound to plain BaseView.
 */
package e.a.a.a.profile;

import com.ralterio.meeting.base.mvp.BasePresenter;

import app.ui.BaseView;

public final class ProfilePasswordPresenter extends BasePresenter<BaseView> {
}
