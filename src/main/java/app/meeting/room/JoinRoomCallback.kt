/*
 * Finishes a room join: on failure it only hides the progress dialog, while on success it also
 * invites the members in the presenter's selectedMembers. The invite goes to the room id it was
 * given, and it leaves out the logged-in account.
 */
package app.meeting.room

import app.common.KeyValueStore
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.JNIRoomInfo
import com.ralterio.meeting.base.util.manager.JoinRoomManager

class JoinRoomCallback(
    private val localPresenter: ChooseMembersPresenter,
    private val roomInfoRef: JNIRoomInfo?
) :
    JoinRoomManager.JoinRoomListener {
    override fun onFailed(code: Int, msg: String) {
        localPresenter.view?.hideDialog()
    }

    override fun onSuccess() {

        localPresenter.view?.hideDialog()

        // The room may be null here; inviteParticipants then receives a null roomId.
        val roomId= roomInfoRef?.roomId

        val members=localPresenter.selectedMembers

        val account= ArrayList<String>()

        // 邀请除自己以外的已选成员
        members?.let {
            for (item in members) {
                // Each account is compared with the stored login_account value, which defaults to
                // an empty string. For example, a selection of A, B and the user yields an invite
                // for A and B only.
                if (item.account != KeyValueStore.instance
                        .getString("login_account", "")
                ) {
                    account.add(item.account)
                }
            }
        }

        // The third argument is an absolute time in milliseconds, one minute after this call. The
        // invite is sent even when no account qualified and the array is empty.
        RtcEngine.getInstance().inviteParticipants(roomId, account.toTypedArray(),
            60000 + System.currentTimeMillis(),
            EmptyMeetingCallback()
        )
    }
}
