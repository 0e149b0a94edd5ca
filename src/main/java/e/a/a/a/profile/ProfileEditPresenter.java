package e.a.a.a.profile;

import com.ralterio.meeting.base.mvp.BasePresenter;

/**
 * Adds nothing of its own to BasePresenter; its view type is Object.
 */
public final class ProfileEditPresenter extends BasePresenter<Object> {
}
