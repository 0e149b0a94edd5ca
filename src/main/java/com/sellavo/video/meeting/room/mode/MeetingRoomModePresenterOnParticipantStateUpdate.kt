/*
 * Handles one participant state change as a runnable task. run first finds the participant info
 * with the same account among the presenter's offline and in-room items and stores it in the
 * shared streamRef. It then launches a coroutine that reads that value back as a SudiStream and
 * picks the view and presenter calls for the state. If no item matches, streamRef keeps whatever
 * the caller put there, and a null stream makes most branches do nothing.
 */
package com.sellavo.video.meeting.room.mode

import com.sellavo.video.base.util.AppLogger
import com.sellavo.video.meeting.enum_.SpeakState
import com.alvovik.rtcengine.constants.SudiParticipantState
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.entity.SudiParticipant
import com.alvovik.rtcengine.entity.SudiStream

import app.base.core.common.util.CoroutineHelper
import app.base.core.common.util.ErrorHandler

import i.a.a.d.a

import kotlin.jvm.internal.Ref

/**
 * 参会人员状态发生变化
 */
class MeetingRoomModePresenterOnParticipantStateUpdate(
    private val presenter: MeetingRoomModePresenter,
    private val participant: SudiParticipant,
    private val streamRef: Ref.ObjectRef<Any?>,
    private val participantState: SudiParticipantState
) : a {

    override fun run() {
        // Offline items are scanned before in-room ones and every match overwrites the last, so an
        // in-room entry wins over an offline one for the same account.
        for (item in presenter.getOfflineItems()) {
            if (item.participantInfo.account == participant.account) {
                streamRef.element = item.participantInfo
            }
        }

        for (item in presenter.getInRoomItems()) {
            if (item.participantInfo.account == participant.account) {
                streamRef.element = item.participantInfo
            }
        }
        // The lookup runs synchronously in run; only the state handling is deferred to the
        // helper's coroutine scope.
        CoroutineHelper.launch(CoroutineHelper.getScope()) {
            val stream = streamRef.element as SudiStream?
            when (participantState) {
                SudiParticipantState.ONLINE -> {
                    if (stream != null) {
                        AppLogger.getInstance()
                            .log(presenter.logTag + ": onLine : sudiStream = " + stream.streamId, AppLogger.LogLevel.INFO)
                        presenter.view?.updateStreamState(stream, 1, true)
                    }
                }

                SudiParticipantState.OFFLINE -> if (stream != null) {
                    AppLogger.getInstance()
                        .log(presenter.logTag + ": offLine : sudiStream = " + stream.streamId, AppLogger.LogLevel.INFO)
                    presenter.view?.updateStreamState(stream, 1, false)
                }

                // UPDATED passes the participant itself and needs no stream.
                SudiParticipantState.UPDATED -> {
                    presenter.view?.onParticipantUpdate(participant)
                }

                SudiParticipantState.SPEAKEND -> if (stream != null) {
                    AppLogger.getInstance()
                        .log(presenter.logTag + ": speakerEnd : sudiStream = " + stream.streamId, AppLogger.LogLevel.INFO)

                    // 非本人的听众流停止拉流并移除数据
                    if (presenter.localAccount != stream.account && stream.role == SudiRoomRole.AUDIENCE) {
                        presenter.stopPullStreamsByAccount(stream)
                        presenter.streamDataMap?.remove(stream.streamId)
                    } else if (presenter.localAccount == stream.account
                        && stream.streamType == SudiStreamType.MAIN
                    ) {
                        // Only the local user's main stream resets the speak state; a local stream
                        // of another type, or another user's non-audience stream, goes straight to
                        // the refreshes.
                        presenter.view?.updateSpeakState(SpeakState.SPEAKEND)
                    }
                    // These four refreshes run for every SPEAKEND that has a stream, whichever
                    // branch above was taken.
                    presenter.view?.refreshItems()
                    presenter.view?.refreshLayout()
                    presenter.view?.onAccountUpdate(stream.account)
                    presenter.view?.refreshSpeakView()
                }

                SudiParticipantState.SPEAKBEGIN -> if (stream != null) {
                    presenter.onSpeakerBegin(stream)
                }

                // WILLEVICT, NEEDADJUSTNET and DISCONNECTED take no action here.
                SudiParticipantState.WILLEVICT -> {}
                // The local check uses the participant's account, not the stream's, so the user is
                // told and the room is closed even when no stream was found.
                SudiParticipantState.EVICTED -> if (participant.account == presenter.localAccount) {
                    ErrorHandler.showMessage(
                        presenter.view?.getActivity(),
                        "您已被主持人踢出会议"
                    )

                    AppLogger.getInstance()
                        .log(presenter.logTag + " evicted roomClosed leaveRoomSuccess()", AppLogger.LogLevel.INFO)
                    presenter.view?.onRoomClosed()
                } else if (stream != null) {
                    AppLogger.getInstance()
                        .log(presenter.logTag + ": evicted : sudiStream = " + stream.streamId, AppLogger.LogLevel.INFO)
                    // For another participant, pulling stops before the stream leaves the view.
                    presenter.stopPullStream(stream)
                    presenter.view?.removeStream(stream)
                }

                SudiParticipantState.NEEDADJUSTNET -> {}
                SudiParticipantState.STREAMDELETE -> {
                    if (stream != null) {
                        // STREAMDELETE only drops the map entry keyed by streamId and redraws the
                        // list; pulling is not stopped here.
                        presenter.streamDataMap?.remove(stream.streamId)
                        presenter.view?.refreshStreamList()
                    }
                }
                SudiParticipantState.DISCONNECTED -> {}
            }
        }
    }
}
