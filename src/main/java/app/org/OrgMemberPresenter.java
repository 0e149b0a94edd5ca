/*
 * Presenter typed to OrgMemberView, adding nothing to BasePresenter.
 */
package app.org;

import com.ralterio.meeting.base.mvp.BasePresenter;

public final class OrgMemberPresenter extends BasePresenter<OrgMemberView> {
}
