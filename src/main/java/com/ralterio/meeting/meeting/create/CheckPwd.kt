/*
 * Reloads the presenter's personal-room info for roomId, then calls the view's showRoomCreated.
 */
package com.ralterio.meeting.meeting.create

import app.meeting.MeetingProtocol
import app.meeting.create.presenter.RoomInfoPresenter


suspend fun RoomInfoPresenter.checkPwd() {
    roomInfo = MeetingProtocol.getInstance().getPersonalConfRoomInfo(roomId).data
    view?.showRoomCreated()
}
