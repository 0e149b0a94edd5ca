package app.room.adapter;

import app.ui.BaseView;

/**
 * Contract for the fixed meeting room screen; it declares no methods.
 */
public interface FixMeetRoomView extends BaseView {

}
