/*
 * Presenter bound to MemberListView that adds nothing to BasePresenter.
 */
package app.meeting.member.select.mvp;

import com.ralterio.meeting.base.mvp.BasePresenter;

public final class MemberSelectPresenter extends BasePresenter<MemberListView> {

    public MemberSelectPresenter() { }
}
