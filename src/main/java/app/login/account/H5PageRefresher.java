/*
 * An Action that, when run, passes the presenter's loginResponse to showValidation if a view is
 * attached; that value may be null, as ValidationView allows.
 */
package app.login.account;

import io.reactivex.rxjava3.functions.Action;

public final class H5PageRefresher implements Action {
    public final AccountListPresenter presenter;

    @Override
    public final void run() {
        ValidationView view = presenter.view;
        if (view != null) {
            view.showValidation(presenter.loginResponse);
        }

    }

    public H5PageRefresher(AccountListPresenter presenter) {
        this.presenter = presenter;
    }
}
