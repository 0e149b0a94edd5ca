/*
 * An empty presenter bound to PasswordJoinView; all of its behaviour is inherited from
 * BasePresenter.
 */
package app.meeting.history;

import com.ralterio.meeting.base.mvp.BasePresenter;

public final class PasswordJoinPresenter extends BasePresenter<PasswordJoinView> {


}
