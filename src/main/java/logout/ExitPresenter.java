package logout;

import com.ralterio.meeting.base.mvp.BasePresenter;

import app.ui.BaseView;

/**
 * Typed with BaseView, so no particular view interface is required.
 */
public final class ExitPresenter extends BasePresenter<BaseView>
{

}
