/*
 * Empty view contract for group screens; GroupDialogPresenter is typed against it.
 */
package app.contacts.adapter;

import app.ui.BaseView;

public interface GroupBaseView extends BaseView {

}
