/*
 * Presenter typed to TokenView, adding no members to BasePresenter.
 */
package logout;

import com.ralterio.meeting.base.mvp.BasePresenter;

public final class TokenPresenter extends BasePresenter<TokenView>
{

}
