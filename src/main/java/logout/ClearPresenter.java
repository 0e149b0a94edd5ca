package logout;

import com.ralterio.meeting.base.mvp.BasePresenter;

/**
 * Typed with Object, so no particular view interface is required.
 */
public final class ClearPresenter extends BasePresenter<Object>
{

}
