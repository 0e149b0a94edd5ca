/*
 * Callback run with a participant list that ignores the list and instead finishes the setup of a
 * MeetPresenter. It creates a RoomPresenter if the user's own participant is HOST and a
 * PollingPresenter otherwise, attaches the MeetPresenter's view to it, and wires action objects
 * bound to the MeetPresenter into its callbacks. It then starts preview and publishing, lays out
 * the videos, and copies the user's voice, video and audio state to the view. Last, it subscribes
 * to the remote streams the engine already reports for the room.
 */
package app.meeting.conference;

import app.common.Callback;
import app.rtc.RtcEngine;
import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.meet.MeetPresenter;
import com.ralterio.meeting.meeting.room.meet.UpdateVideosAction;
import com.ralterio.meeting.meeting.room.meet.PauseOrResumePullAction;
import com.ralterio.meeting.meeting.room.meet.PauseOrResumePushAction;
import com.ralterio.meeting.meeting.room.meet.StartPublishAction;
import com.ralterio.meeting.meeting.room.meet.StopMainPublishAction;
import com.ralterio.meeting.meeting.room.meet.RefreshMyParticipantAction;
import com.ralterio.meeting.meeting.room.meet.StartPreviewAction;
import com.ralterio.meeting.meeting.room.meet.PublishingProvider;
import com.alvovik.rtcengine.constants.SudiDeviceState;
import com.alvovik.rtcengine.constants.SudiRoomRole;
import com.alvovik.rtcengine.constants.SudiStreamType;
import com.alvovik.rtcengine.constants.SudiTerminalType;
import com.alvovik.rtcengine.entity.SudiParticipant;
import com.alvovik.rtcengine.entity.SudiStream;
import com.alvovik.rtcengine.entity.SudiUser;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class MeetPresenterInitListener<T> implements Callback<ArrayList<SudiParticipant>> {

    public MeetPresenterInitListener(MeetPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onResult(ArrayList<SudiParticipant> arrayList) {
        RoomPresenter stateTracker;
        PollingPresenter speakPresenter;
        MeetPresenter presenter;
        SudiParticipant sudiParticipant;
        // Only the HOST role gets a RoomPresenter. Any other role, and also a null own
        // participant, takes the else branch, where a null participant throws a
        // NullPointerException through Intrinsics.throwNpe.
        if (this.presenter.getMyParticipant() != null && this.presenter.getMyParticipant().role == SudiRoomRole.HOST) {
            SudiParticipant hostParticipant = this.presenter.getMyParticipant();
            if (hostParticipant != null) {
                this.presenter.meetingStateTracker = new RoomPresenter(hostParticipant);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            SudiParticipant sudiParticipant2 = this.presenter.getMyParticipant();
            if (sudiParticipant2 != null) {
                this.presenter.speakPresenter = new PollingPresenter(sudiParticipant2);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
        // Both presenter fields are attached to the view only when a view exists at this moment,
        // and a field that is still null is skipped.
        MeetingView attachedView = this.presenter.view;
        if (attachedView != null) {
            stateTracker = this.presenter.meetingStateTracker;
            if (stateTracker != null) {
                stateTracker.attachView(attachedView);
            }
            speakPresenter = this.presenter.speakPresenter;
            if (speakPresenter != null) {
                speakPresenter.attachView(attachedView);
            }
        }
        // onStreamsChangedListener is the hook that StreamSyncTask and StreamSwapSyncTask call
        // after they rebuild their stream lists, so their reports reach a PauseOrResumePullAction
        // bound to this MeetPresenter. Order updates go to UpdateVideosAction.
        if (this.presenter.meetingStateTracker != null) {
            stateTracker = this.presenter.meetingStateTracker;
            if (stateTracker != null) {
                stateTracker.onOrderUpdatedCallback = new UpdateVideosAction(this.presenter);
            }
            stateTracker = this.presenter.meetingStateTracker;
            if (stateTracker != null) {
                stateTracker.onStreamsChangedListener = new PauseOrResumePullAction(this.presenter);
            }
            if (this.presenter.meetingStateTracker != null) {
                // the callback is created but not stored anywhere
                new PauseOrResumePushAction(this.presenter);
            }
        }
        // The PollingPresenter gets five hooks, each an action object bound to this MeetPresenter.
        // The field is read again before each assignment and skipped if it is null.
        if (this.presenter.speakPresenter != null) {
            speakPresenter = this.presenter.speakPresenter;
            if (speakPresenter != null) {
                speakPresenter.onPushDeniedCallback = new StartPublishAction(this.presenter);
            }
            speakPresenter = this.presenter.speakPresenter;
            if (speakPresenter != null) {
                speakPresenter.onPushAllowedCallback = new StopMainPublishAction(this.presenter);
            }
            speakPresenter = this.presenter.speakPresenter;
            if (speakPresenter != null) {
                speakPresenter.onRoleParticipantCallback = new RefreshMyParticipantAction(this.presenter);
            }
            speakPresenter = this.presenter.speakPresenter;
            if (speakPresenter != null) {
                speakPresenter.onAudienceCallback = new StartPreviewAction(this.presenter);
            }
            speakPresenter = this.presenter.speakPresenter;
            if (speakPresenter != null) {
                speakPresenter.pushBlockedProvider = new PublishingProvider(this.presenter);
            }
        }
        // Preview, publishing and the layout update start only after the presenters and their
        // callbacks have been set above.
        this.presenter.startPreviewAndPublish();
        this.presenter.notifyVideoLayout();
        boolean isVoiceMode;
        // The view is told about voice mode only when it is on, always with true. A participant
        // who is not in voice mode leaves the view's current mode as it is.
        if (this.presenter.getMyParticipant() != null) {
            presenter = this.presenter;
            sudiParticipant = this.presenter.getMyParticipant();
            if (sudiParticipant != null) {
                isVoiceMode = sudiParticipant.isVoiceMode;
                if (sudiParticipant.isVoiceMode) {
                    MeetingView meetingView = presenter.view;
                    if (meetingView != null) {
                        meetingView.setVoiceMode(isVoiceMode);
                    }
                }
            }
        }
        // Copies the own participant's video, audio-in and audio-out status into the view,
        // skipping each call while no view is attached.
        if (this.presenter.getMyParticipant() != null) {
            presenter = this.presenter;
            sudiParticipant = this.presenter.getMyParticipant();
            if (sudiParticipant != null) {
                MeetingView meetingView2 = presenter.view;
                if (meetingView2 != null) {
                    meetingView2.setVideoStatus(sudiParticipant.videoStatus);
                }
                MeetingView meetingView3 = this.presenter.view;
                if (meetingView3 != null) {
                    meetingView3.setMediaStatus(sudiParticipant.audioInStatus == true, false, true);
                }
                MeetingView meetingView4 = this.presenter.view;
                if (meetingView4 != null) {
                    meetingView4.setAudioOutStatus(sudiParticipant.audioOutStatus);
                }
            }
        }
        // getStreams is called once for presenter.roomId, and the loop returns when the iterator
        // runs out. Each stream is logged at INFO before it is filtered.
        Iterator it = RtcEngine.getInstance().getStreams(this.presenter.roomId).iterator();
        while (true) {
            if (!it.hasNext()) {
                return;
            }
            SudiStream sudiStream = (SudiStream) it.next();
            AppLogger instance = AppLogger.getInstance();
            StringBuilder sb = new StringBuilder();
            sb.append(this.presenter.getClassName());
            sb.append(" getAllStream  stream = ");
            sb.append(sudiStream);
            instance.log(sb.toString(), AppLogger.LogLevel.INFO);
            SudiUser self = this.presenter.getMyParticipant();
            // Two kinds of stream are skipped: the user's own stream, matched by account, and the
            // MAIN stream of a HARD_TERMINAL. If the own participant is null, the account is
            // compared with null, so only a stream with a null account is skipped that way.
            // Example: a hard terminal's MAIN stream is skipped, while its other stream types are
            // played.
            if (Intrinsics.areEqual(sudiStream.account, self != null ? self.account : null) || (sudiStream.terminalType == SudiTerminalType.HARD_TERMINAL && sudiStream.streamType == SudiStreamType.MAIN)) {
                continue;
            }
            // Every other stream is added to presenter.streams and played with both device states
            // OPEN.
            this.presenter.streams.add(sudiStream);
            RtcEngine.getInstance().startPlayingStream(sudiStream.streamId, null, SudiDeviceState.OPEN, SudiDeviceState.OPEN);
        }
    }

    public final MeetPresenter presenter;
}
