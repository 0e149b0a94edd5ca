/*
 * Presenter for the group dialog, bound to GroupBaseView, with no behaviour of its own beyond
 * BasePresenter.
 */
package app.contacts.adapter;

import com.ralterio.meeting.base.mvp.BasePresenter;

public final class GroupDialogPresenter extends BasePresenter<GroupBaseView> {
}
