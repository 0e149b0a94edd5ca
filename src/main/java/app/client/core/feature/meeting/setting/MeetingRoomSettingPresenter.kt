/*
 * Reads and updates the current room's settings off the main thread and reports outcomes to the
 * attached view. Each call runs in a GlobalScope coroutine, fetches room info through
 * MeetingProtocol, then either hands it to the view or writes a changed allowPartOperSpeaker flag
 * back through JNISudiNetProtocol.setRoomInfo.
 */
package app.client.core.feature.meeting.setting

import com.ralterio.meeting.base.mvp.BasePresenter
import app.meeting.MeetingProtocol
import app.client.core.common.util.ErrorHandler

import cn.meldenia.netprotocol.JNIRoomInfo
import cn.meldenia.netprotocol.JNISudiNetProtocol

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MeetingRoomSettingPresenter: BasePresenter<MeetingRoomSettingView>() {

    /**
     * Set by getRoomConfig after a successful read.
     */
    var roomInfo: JNIRoomInfo? = null

    fun lockMeeting() {
        GlobalScope.launch {

        }
    }

    fun silence() {
        GlobalScope.launch {

        }
    }

    fun setListenerType(checked: Boolean) {
        GlobalScope.launch {
            // Fresh room info is read before each write, so only allowPartOperSpeaker changes; if
            // the read fails, the view gets the read's error code and reverts the switch.
            var result = MeetingProtocol.getInstance().getRoomInfo()
            if (result.code != 0) {
                view?.hideLoading()
                view?.onListenStateChanged(result.code, checked)
                return@launch
            }
            var info = result.data as JNIRoomInfo
            info.allowPartOperSpeaker = checked
            var code = JNISudiNetProtocol.setRoomInfo(2, info)
            view?.hideLoading()
            // A successful write sends no callback and leaves the switch as the user set it; a
            // nonzero code makes the view revert it.
            if (code != 0) {
                view?.onListenStateChanged(code, checked)
            }
        }
    }

    fun getRoomConfig() {
        GlobalScope.launch {
            var result = MeetingProtocol.getInstance().getRoomInfo()
            view?.hideLoading()
            if (result.code == 0) {
                var info = result.data as JNIRoomInfo
                roomInfo = info
                view?.showRoomInfo(info)
            } else {
                ErrorHandler.handleError(result.code)
            }
        }
    }

}
