/*
 * Empty presenter that binds BasePresenter to FirstLoadTipsView.
 */
package app.login.tips;

import com.ralterio.meeting.base.mvp.BasePresenter;

public final class FirstLoadTipsPresenter extends BasePresenter<FirstLoadTipsView> {
}
