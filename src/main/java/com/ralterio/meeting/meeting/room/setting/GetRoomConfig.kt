/*
 * Fetches room info on Dispatchers.IO and hides the dialog. On code 0 it stores the data in the
 * presenter and passes it to the view; any other code is shown as a string-resource toast.
 */
package com.ralterio.meeting.meeting.room.setting

import app.common.ToastUtil
import app.meeting.room.view.RoomPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

suspend fun CoroutineScope.getRoomConfig(presenter: RoomPresenter) {
    val result = async(Dispatchers.IO) {
        roomInfoResult()
    }.await()
    presenter.view?.hideDialog()
    if (result.code == 0) {
        presenter.roomInfo = result.data
        presenter.view?.onRoomInfoChanged(result.data)
    } else {
        ToastUtil.showToastRes(result.code)
    }
}
