/*
 * Presenter typed to AccountView, adding no members to BasePresenter.
 */
package account;

import com.ralterio.meeting.base.mvp.BasePresenter;

public final class AccountPresenter extends BasePresenter<AccountView>
{

}
