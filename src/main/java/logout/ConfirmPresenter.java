package logout;

import com.ralterio.meeting.base.mvp.BasePresenter;

/**
 * Binds BasePresenter to ConfirmView and declares no members of its own.
 */
public final class ConfirmPresenter extends BasePresenter<ConfirmView>
{

}
