/*
 * The join-room screen contract, which adds only a callback for a successful login.
 */
package app.meeting.joinroom;

import app.ui.BaseView;

public interface JoinRoomView extends BaseView {

    void onLoginSuccess();
}
