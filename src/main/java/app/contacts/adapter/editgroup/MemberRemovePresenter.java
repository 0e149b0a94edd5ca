/*
 * Presenter typed to MemberRemoveView that adds no behavior of its own.
 */
package app.contacts.adapter.editgroup;

import com.ralterio.meeting.base.mvp.BasePresenter;

public final class MemberRemovePresenter extends BasePresenter<MemberRemoveView> {

}
