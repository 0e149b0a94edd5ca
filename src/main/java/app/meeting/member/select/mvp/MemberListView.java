/*
 * Marker view type with no methods beyond BaseView, bound by MemberSelectPresenter.
 */
package app.meeting.member.select.mvp;

import app.ui.BaseView;

public interface MemberListView extends BaseView {
}
