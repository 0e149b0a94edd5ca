package app.meeting.member.select.mvp;

import com.ralterio.meeting.base.mvp.BasePresenter;

/**
 * Adds nothing to BasePresenter beyond binding it to BreadcrumbView.
 */
public final class MemberBreadcrumbPresenter extends BasePresenter<BreadcrumbView> {

    public MemberBreadcrumbPresenter() { }
}
