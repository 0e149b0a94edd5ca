/*
 * A view contract that adds nothing to BaseView; it serves only to type the presenter.
 */
package app.meeting.history;

import app.ui.BaseView;

public interface PasswordJoinView extends BaseView {


}
