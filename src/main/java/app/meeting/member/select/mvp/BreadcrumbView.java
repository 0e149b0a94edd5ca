package app.meeting.member.select.mvp;

import app.ui.BaseView;

/**
 * Declares nothing beyond BaseView. It serves as MemberBreadcrumbPresenter's view type.
 */
public interface BreadcrumbView extends BaseView {
}
