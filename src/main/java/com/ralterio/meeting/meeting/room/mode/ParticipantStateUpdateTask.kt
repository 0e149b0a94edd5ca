/*
 * A presenter task that finds the stream for a participant and reacts to a change in that
 * participant's state. It first scans the presenter's pending items and then its in-room items for
 * a matching account, storing each match in the shared reference. It then hands a block to
 * CommonUtils.launch in the default scope, and that block dispatches on the state to update the
 * presenter and its view. Most branches do nothing when no stream was found; JOIN, and EVICTED for
 * the own account, act on the participant alone.
 */
package com.ralterio.meeting.meeting.room.mode

import app.common.CommonUtils
import app.common.ToastUtil
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.base.util.AppLogger.LogLevel.INFO
import com.ralterio.meeting.meeting.enum_.SpeakState
import com.alvovik.rtcengine.constants.SudiParticipantState
import com.alvovik.rtcengine.constants.SudiRoomRole
import com.alvovik.rtcengine.constants.SudiStreamType
import com.alvovik.rtcengine.entity.SudiParticipant
import com.alvovik.rtcengine.entity.SudiStream
import kotlin.jvm.internal.Ref
import tasks.core.ui.queue.PresenterTask

class ParticipantStateUpdateTask(private val presenter: MeetingRoomModePresenter,
                                 private val participant: SudiParticipant, private val ref: Ref.ObjectRef<SudiStream?>,
                                 private val state: SudiParticipantState) : PresenterTask {
    override fun run() {
        // Pending items are scanned first, so a match among in-room items overwrites a pending
        // match; if neither list matches, ref keeps whatever value the caller put in it.
        presenter.pendingItems.forEach {
            if (it.participantInfo.account == participant.account) {
                ref.element = it.participantInfo
            }
        }
        presenter.inRoomItems.forEach {
            if (it.participantInfo.account == participant.account) {
                ref.element = it.participantInfo
            }
        }


        CommonUtils.launch(CommonUtils.defaultScope(), null, null, {

            when (state) {
                SudiParticipantState.ONLINE -> {
                    // ONLINE and OFFLINE make the same view call and differ only in the final
                    // flag, true for online and false for offline.
                    ref.element?.let { stream ->
                        AppLogger.getInstance().log("${presenter.logTag}: onLine : sudiStream = ${stream.streamId}", INFO)
                        presenter.view?.updateStreamView(stream, 1, true)
                    }
                }
                SudiParticipantState.OFFLINE -> {
                    ref.element?.let { stream ->
                        AppLogger.getInstance().log("${presenter.logTag}: offLine : sudiStream = ${stream.streamId}", INFO)
                        presenter.view?.updateStreamView(stream, 1, false)
                    }
                }
                SudiParticipantState.JOIN -> {
                    presenter.view?.addParticipant(participant)
                }
                SudiParticipantState.SPEAKSTART -> {
                    ref.element?.let { stream ->
                        presenter.onSpeakerBegin(stream)
                        // The view reset is queued through postTask as a separate task instead of
                        // being called inline here.
                        presenter.postTask(object : PresenterTask {
                            override fun run() {
                                presenter.view?.resetView()
                            }
                        })
                    }
                }

                SudiParticipantState.SPEAKEND -> {
                    ref.element?.let { stream ->
                        AppLogger.getInstance().log("${presenter.logTag}: speakerEnd : sudiStream = ${ref.element?.streamId}", INFO)
                        // For another account, an audience speaker is handed to
                        // onAudienceSpeakEnd, while a participant's stream is re-laid out only
                        // when the view's layout mode is 0.
                        if (presenter.selfAccount != stream.account) {
                            if (stream.role == SudiRoomRole.AUDIENCE) {
                                presenter.onAudienceSpeakEnd(stream)
                            } else if (stream.role == SudiRoomRole.PARTICIPANT) {
                                val view = presenter.view
                                if (view?.getLayoutMode() == 0) {
                                    presenter.updateStreams(0, arrayListOf<SudiStream>(stream), 1)
                                }
                            }
                        } else {
                            // Only the own account's MAIN stream marks speaking as ended, so the
                            // own SHARE stream skips the speak-state update.
                            if (presenter.selfAccount == stream.account && stream.streamType == SudiStreamType.MAIN) {
                                presenter.view?.updateSpeakState(SpeakState.SPEAKEND)
                            }
                        }
                        // These refreshes and the queued reset run for every matched stream,
                        // whether or not it belongs to the own account.
                        presenter.view?.refreshSpeakState()
                        presenter.view?.clearSpeaker(stream.account)
                        presenter.view?.refreshToolbar()
                        presenter.postTask(object : PresenterTask {
                            override fun run() {
                                presenter.view?.resetView()
                            }
                        })
                    }
                }
                SudiParticipantState.LEAVE -> {
                    ref.element?.let { stream ->
                        presenter.streamCache?.remove(stream.streamId)
                        if (presenter.view?.isParticipantListShowing() == true) {
                            presenter.view?.refreshParticipantList()
                        }
                    }
                }
                SudiParticipantState.EVICTED -> {
                    // When the own account is evicted, the code shows a toast and leaves the room;
                    // any other account only loses its stream and tile.
                    if (participant.account == presenter.selfAccount) {
                        ToastUtil.showToast(presenter.view?.getViewContext(), "您已被主持人踢出会议")
                        AppLogger.getInstance().log("${presenter.logTag} evicted roomClosed leaveRoomSuccess()", INFO)
                        presenter.view?.leaveRoomSuccess()
                    } else {
                        ref.element?.let { stream ->
                            AppLogger.getInstance().log("${presenter.logTag}: evicted : sudiStream = ${stream.streamId}", INFO)
                            // The presenter drops the stream first, then the view removes its
                            // tile.
                            presenter.removeStream(stream)
                            presenter.view?.removeStreamView(stream)
                        }
                    }
                }
            }

        })
    }
}
