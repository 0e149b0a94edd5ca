/*
 * Translates room network events from the base listener into calls on the engine's event listener,
 * converting raw ints and strings into the engine's stream, participant, role and state types.
 * Most overrides forward only when a listener is set, and several change engine state first.
 * Stream-removal events take the stream from findOrCreateStream, remove it from the engine's
 * current stream set and report a stream DELETE. Except for SHARE streams, they also report a
 * participant change. ICE candidates, and streams the local user publishes, are handed to the
 * media manager's executor.
 */
package app.engine;

import android.text.TextUtils;

import cn.meldenia.netprotocol.JNIParticipantInfo;
import cn.meldenia.netprotocol.basicDataStructure.JNIBarrage;
import cn.meldenia.netprotocol.basicDataStructure.JNIIMMessage;
import cn.meldenia.netprotocol.basicDataStructure.JNIPresetPositionConfigInfo;

import com.alvovik.rtcengine.constants.SudiParticipantState;
import com.alvovik.rtcengine.constants.SudiRoomRole;
import com.alvovik.rtcengine.constants.SudiRoomState;
import com.alvovik.rtcengine.constants.SudiStreamType;
import com.alvovik.rtcengine.constants.SudiSwitch;
import com.alvovik.rtcengine.constants.SudiUpdateType;
import com.alvovik.rtcengine.core.media.SudiMediaManager;
import com.alvovik.rtcengine.entity.SudiParticipant;
import com.alvovik.rtcengine.entity.SudiStream;
import com.alvovik.rtcengine.entity.SudiUser;

import app.callback.RtcEventListener;
import app.alvovik.netbridge.BaseRtcEventListener;
import app.alvovik.netbridge.SudiNetClient;
import app.rtc.engine.log.Logger;

import java.util.ArrayList;

import org.webrtc.IceCandidate;

public class RtcEventForwarder extends BaseRtcEventListener {

    /**
     * The engine supplies the listener, current streams, room id, local user and media manager
     * that each handler reads at the time of the event.
     */
    public final RtcEngineImpl engine;

    public RtcEventForwarder(RtcEngineImpl engine) {
        this.engine = engine;
    }


    @Override
    public void onAdjustToPresetPosition(String publisher, int state, JNIPresetPositionConfigInfo position) {
        super.onAdjustToPresetPosition(publisher, state, position);
        // The listener is copied to a local so the null check and the call use the same reference;
        // handlers that read engine.eventListener twice read the field again instead. Overrides
        // that call super run the base handler before forwarding, as here.
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            eventListener.onAdjustToPresetPosition(publisher, state, position);
        }
    }

    @Override
    public void onAudioInStatus(String roomIdentity, String account, String role, boolean on) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            // Microphone status, and speaker status in the next method, get new names in the
            // listener API but keep the same arguments.
            eventListener.onMicrophoneStateUpdate(roomIdentity, account, role, on);
        }
    }

    @Override
    public void onAudioOutStatus(String roomIdentity, String account, String role, boolean on) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            eventListener.onSpeakerStateUpdate(roomIdentity, account, role, on);
        }
    }

    @Override
    public void onBreakLine(String roomIdentity, String account, int streamType) {
        // streamType is an ordinal of SudiStreamType, so a stream key is rebuilt from account,
        // room and type to find the entry to remove.
        SudiStreamType sudiStreamType = SudiStreamType.fromOrdinal(streamType);
        SudiStream sudiStream = engine.findOrCreateStream(account, roomIdentity, sudiStreamType);
        Logger.debug("SudiRtcEngineImpl", "onBreakLine  currentStreamSet.remove sudiStream.streamId" + sudiStream.streamId);
        // Removal happens before the listener check, so the stream set is updated even when no
        // listener is registered.
        engine.currentStreams.remove(sudiStream);
        if (engine.eventListener != null) {
            // Each stream or member update carries a list with a single element.
            ArrayList<SudiStream> streams = new ArrayList<>();
            streams.add(sudiStream);
            engine.eventListener.onRoomStreamUpdate(roomIdentity, SudiUpdateType.DELETE, streams);
        }

        // A SHARE stream stops after the stream DELETE; for example, a dropped SHARE stream does
        // not mark its account OFFLINE, while a dropped MAIN stream does.
        if (streamType == SudiStreamType.SHARE.ordinal()) {
            return;
        }
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            eventListener.onParticipantStateUpdate(new SudiParticipant(account, roomIdentity), SudiParticipantState.OFFLINE,
                    null);
        }

    }

    @Override
    public void onCancelInvite(String account, String operator, String role) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            eventListener.onCancelInvite(account, operator, role);
        }
    }

    @Override
    public void onConferenceCanceled(String roomIdentity, String conferenceName, String operator, int reason) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            eventListener.onConferenceCanceled(roomIdentity, conferenceName, operator, reason);
        }

    }

    @Override
    public void onConferenceCreated(String roomIdentity, String conferenceName, String operator, String accountScheduleTime) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            eventListener.onConferenceCreated(roomIdentity, conferenceName, operator, accountScheduleTime);
        }
    }

    @Override
    public void onConferenceToBegin(String roomIdentity, String conferenceName, String operator, String accountScheduleTime) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            eventListener.onConferenceToBegin(roomIdentity, conferenceName, operator, accountScheduleTime);
        }
    }

    @Override
    public void onCountDown(String publisher, String conferenceName, String status, String roomIdentity, int time) {
        super.onCountDown(publisher, conferenceName, status, roomIdentity, time);
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            eventListener.onCountDown(publisher, conferenceName, status, roomIdentity, time);
        }
    }

    @Override
    public void onDisconnect(String roomId) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            // The room id is not forwarded; the listener gets DISCONNECTED with 0 as the second
            // argument.
            eventListener.onRoomStateUpdate(SudiRoomState.DISCONNECTED, 0);
        }
    }

    @Override
    public void onEndRollCall(String account) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            // The participant is placed in engine.roomId because the event carries only the
            // account.
            eventListener.onParticipantStateUpdate(new SudiParticipant(account, engine.roomId), SudiParticipantState.SPEAK_END,
                    null);
        }
    }

    @Override
    public void onEvicted(String roomIdentity, String account, int streamType) {
        SudiStreamType sudiStreamType = SudiStreamType.fromOrdinal(streamType);
        SudiStream sudiStream = engine.findOrCreateStream(account, roomIdentity, sudiStreamType);
        Logger.debug("SudiRtcEngineImpl", "onEvicted  currentStreamSet.remove sudiStream.streamId" + sudiStream.streamId);
        // Same removal as onBreakLine; for non-SHARE streams the extra step reports EVICTED and
        // also deletes the account from the member list.
        engine.currentStreams.remove(sudiStream);
        if (engine.eventListener != null) {
            ArrayList<SudiStream> streams = new ArrayList<>();
            streams.add(sudiStream);
            engine.eventListener.onRoomStreamUpdate(roomIdentity, SudiUpdateType.DELETE, streams);
        }

        if (streamType == SudiStreamType.SHARE.ordinal()) {
            return;
        }
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            // EVICTED is sent before the member DELETE, and each uses a new participant built from
            // account and room.
            eventListener.onParticipantStateUpdate(new SudiParticipant(account, roomIdentity), SudiParticipantState.EVICTED,
                    null);

            ArrayList<SudiParticipant> participants = new ArrayList<>();
            SudiParticipant participant = new SudiParticipant(account, roomIdentity);
            participants.add(participant);
            engine.eventListener.onRoomMemberUpdate(roomIdentity, SudiUpdateType.DELETE, participants);
        }
    }

    @Override
    public void onHandStatus(String roomIdentity, String operator, String account, boolean handsUp) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            // The account is the participant whose hand changed, and the operator is passed as the
            // third argument.
            eventListener.onParticipantStateUpdate(new SudiParticipant(account, roomIdentity),
                    handsUp ? SudiParticipantState.HANDS_UP : SudiParticipantState.HANDS_DOWN,
                    new SudiParticipant(operator, roomIdentity));
        }
    }

    @Override
    public void onIMMessage(String roomId, JNIIMMessage message) {
        super.onIMMessage(roomId, message);
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            eventListener.onIMMessage(roomId, message);
        }
    }

    @Override
    public void onIMPermission(String roomId, int permission) {
        super.onIMPermission(roomId, permission);
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            eventListener.onIMPermission(roomId, permission);
        }
    }

    @Override
    public void onIceCandidate(String roomIdentity, String account, int streamType, String mid, String mLineIndex, String candidate) {
        // Candidates with a null or empty account are logged and dropped before any stream key is
        // built.
        if (TextUtils.isEmpty(account)) {
            Logger.error("SudiRtcEngineImpl", "onIceCandidate account == null");
            return;
        }
        // mLineIndex arrives as text, and Integer.parseInt throws NumberFormatException before any
        // clamping if it is not a decimal integer. For example, "3" is used as 3, while "15" with
        // mid "video" becomes 1.
        int lineIndex = Integer.parseInt(mLineIndex);
        // Out-of-range index: use 0 for audio, 1 for anything else
        if (lineIndex < 0 || lineIndex >= 10) {
            if (mid.equals("audio")) {
                lineIndex = 0;
            } else {
                lineIndex = 1;
            }
        }

        final IceCandidate iceCandidate = new IceCandidate(mid, lineIndex, candidate);
        SudiMediaManager mediaManager = engine.mediaManager;
        // Unlike the projection path, the stream comes from the engine using the event's room and
        // stream type.
        SudiStream stream = engine.findOrCreateStream(account, roomIdentity, SudiStreamType.fromOrdinal(streamType));

        // The candidate is added on the media manager's executor after this callback returns.
        mediaManager.executor.execute(() -> mediaManager.addRemoteIceCandidate(stream, iceCandidate));
    }

    @Override
    public void onInvite(String roomIdentity, String account, String role, String schduleTime,
                         double lastTime, String conferenceName, String operator, boolean hasVideo, boolean hasAduio) {
        super.onInvite(roomIdentity, account, role, schduleTime, lastTime, conferenceName, operator, hasVideo,
                hasAduio);
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            eventListener.onInvite(roomIdentity, account, role, schduleTime, lastTime, conferenceName, operator,
                    hasVideo, hasAduio);
        }
    }

    @Override
    public void onJoined(String roomIdentity, String account, JNIParticipantInfo participantInfo) {
        // Joins of SHARE streams are ignored; any other type produces a member ADD built by
        // SudiNetClient.toParticipant.
        if (participantInfo.stream.type == SudiStreamType.SHARE.ordinal()) {
            return;
        }

        if (engine.eventListener != null) {
            SudiParticipant sudiParticipant = SudiNetClient.toParticipant(participantInfo, roomIdentity);
            ArrayList<SudiParticipant> participants = new ArrayList<>();
            participants.add(sudiParticipant);
            engine.eventListener.onRoomMemberUpdate(roomIdentity, SudiUpdateType.ADD, participants);
        }

    }

    @Override
    public void onLeft(String roomIdentity, String account, int streamType) {
        // Same sequence as onBreakLine, except that the non-SHARE step deletes the account from
        // the member list instead of reporting a state.
        SudiStreamType sudiStreamType = SudiStreamType.fromOrdinal(streamType);
        SudiStream sudiStream = engine.findOrCreateStream(account, roomIdentity, sudiStreamType);
        Logger.debug("SudiRtcEngineImpl", "onLeft  currentStreamSet.remove sudiStream.streamId" + sudiStream.streamId);
        engine.currentStreams.remove(sudiStream);

        if (engine.eventListener != null) {
            ArrayList<SudiStream> streams = new ArrayList<>();
            streams.add(sudiStream);
            engine.eventListener.onRoomStreamUpdate(roomIdentity, SudiUpdateType.DELETE, streams);
        }

        if (streamType == SudiStreamType.SHARE.ordinal()) {
            return;
        }
        if (engine.eventListener != null) {
            ArrayList<SudiParticipant> participants = new ArrayList<>();

            SudiParticipant participant = new SudiParticipant(account, roomIdentity);

            participants.add(participant);

            engine.eventListener.onRoomMemberUpdate(roomIdentity, SudiUpdateType.DELETE, participants);
        }
    }

    @Override
    public void onLeft(String roomIdentity, String account, int streamType, int reason) {
        // Follows the same steps as the three-argument onLeft.
        SudiStreamType sudiStreamType = SudiStreamType.fromOrdinal(streamType);
        SudiStream sudiStream = engine.findOrCreateStream(account, roomIdentity, sudiStreamType);
        Logger.debug("SudiRtcEngineImpl", "onLeft  currentStreamSet.remove sudiStream.streamId" + sudiStream.streamId);
        engine.currentStreams.remove(sudiStream);

        if (engine.eventListener != null) {
            ArrayList<SudiStream> streams = new ArrayList<>();
            streams.add(sudiStream);
            engine.eventListener.onRoomStreamUpdate(roomIdentity, SudiUpdateType.DELETE, streams);
        }

        if (streamType == SudiStreamType.SHARE.ordinal()) {
            return;
        }
        if (engine.eventListener != null) {
            ArrayList<SudiParticipant> participants = new ArrayList<>();

            SudiParticipant participant = new SudiParticipant(account, roomIdentity);

            participants.add(participant);

            engine.eventListener.onRoomMemberUpdate(roomIdentity, SudiUpdateType.DELETE, participants);
        }
    }

    @Override
    public void onMessage(String roomIdentity, String message, int type) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            eventListener.onMessage(roomIdentity, message, type);
        }
    }

    @Override
    public void onNotifyPartRoleChanged(String account, String role) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            // Exactly "PUBLISHER" maps to PARTICIPANT, and any other role string maps to AUDIENCE.
            eventListener.onParticipantRoleUpdate(new SudiParticipant(account, engine.roomId),
                    role.equals("PUBLISHER") ? SudiRoomRole.PARTICIPANT : SudiRoomRole.AUDIENCE);
        }
    }

    @Override
    public void onOnlineStatus(String roomIdentity, String account, boolean online) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            eventListener.onParticipantStateUpdate(new SudiParticipant(account, roomIdentity),
                    online ? SudiParticipantState.ONLINE : SudiParticipantState.OFFLINE, null);
        }
    }

    @Override
    public void onPollingNotify(int status, String detail) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            eventListener.onPollingNotify(status, detail);
        }
    }

    @Override
    public void onPublished(String roomIdentity, String account, int streamType, boolean hasAudio,
                            boolean hasVideo, boolean hasSVC, boolean upAudioStatus) {
        SudiStream sudiStream = null;
        // The stream is found among all of the room's streams by equality with the key that
        // findOrCreateStream returns, and that key is computed again on each pass of the loop.
        for (SudiStream stream : engine.getAllStreams(roomIdentity)) {
            if (stream.equals(engine.findOrCreateStream(account, roomIdentity, SudiStreamType.fromOrdinal(streamType)))) {
                sudiStream = stream;
                break;
            }
        }

        // A published stream that is not in the room's stream list is logged and dropped, with no
        // ADD event.
        if (sudiStream == null) {
            Logger.error("SudiRtcEngineImpl", "not found stream in allStream.");
            return;
        }

        SudiUser user = engine.localUser;
        if (user != null) {
            // Only the local user's own stream is refreshed in the media manager, on its executor;
            // remote streams go straight to the ADD event.
            if (sudiStream.account.equals(user.account)) {
                SudiMediaManager mediaManager = engine.mediaManager;
                if (mediaManager != null) {
                    final SudiStream finalSudiStream = sudiStream;
                    // The final copy is needed because sudiStream is assigned more than once, so
                    // the lambda cannot capture it.
                    mediaManager.executor.execute(() -> mediaManager.updateStream(finalSudiStream));
                }
            }
        }

        // The ADD event is sent whether or not the stream belongs to the local user.
        if (engine.eventListener != null) {
            ArrayList<SudiStream> streams = new ArrayList<>();
            streams.add(sudiStream);
            engine.eventListener.onRoomStreamUpdate(roomIdentity, SudiUpdateType.ADD, streams);
        }
    }


    @Override
    public void onReconnect(String roomId) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            // Reports RECONNECT_READY with 0 as the second argument; the room id is not forwarded.
            eventListener.onRoomStateUpdate(SudiRoomState.RECONNECT_READY, 0);
        }
    }

    @Override
    public void onRefuseInvite(String account, String operator, String role, int msg) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            eventListener.onRefuseInvite(account, operator, role, msg);
        }
    }

    @Override
    public void onRinging(String account, String operator) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            eventListener.onRinging(account, operator);
        }
    }

    @Override
    public void onRoomAutoProlong(String roomIdentity, String autoProlongInfo) {
        super.onRoomAutoProlong(roomIdentity, autoProlongInfo);
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            eventListener.onRoomAutoProlong(roomIdentity, autoProlongInfo);
        }
    }

    @Override
    public void onRoomDestroyed(int reason) {
        engine.releaseRoom();
        if (engine.eventListener != null) {
            // Room state is released before CLOSED is reported, and reason is passed through
            // unchanged as the second argument.
            engine.eventListener.onRoomStateUpdate(SudiRoomState.CLOSED, reason);
        }
    }

    @Override
    public void onScrollBarrage(String roomIdentity, boolean sucess, JNIBarrage barrage) {
        super.onScrollBarrage(roomIdentity, sucess, barrage);
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            eventListener.onScrollBarrage(roomIdentity, sucess, barrage);
        }
    }

    @Override
    public void onSetConferenceLayout(boolean sync, int layoutModel) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            eventListener.onSetConferenceLayout(sync, layoutModel);
        }
    }

    @Override
    public void onSetPollingStatus(String account, boolean polling, int pollingTime) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            eventListener.onSetPollingStatus(account, polling, pollingTime);
        }
    }

    @Override
    public void onSetPtzControlStatus(boolean on, String userName, int direction, int configIndex) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            eventListener.onSetPtzControlStatus(on, userName, direction, configIndex);
        }
    }

    @Override
    public void onSetPushStreamStatus(String roomIdentity, String publisher, int streamType, int sureStatus) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            // The stream type comes from the ordinal in streamType, so the listener receives a
            // SudiStream key rather than raw fields.
            eventListener.onSetPushStreamStatus(engine.findOrCreateStream(publisher, roomIdentity,
                    SudiStreamType.fromOrdinal(streamType)), sureStatus);
        }
    }

    @Override
    public void onSetRollCall(String account) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            // SPEAK_BEGIN pairs with the SPEAK_END from onEndRollCall, and both use engine.roomId.
            eventListener.onParticipantStateUpdate(new SudiParticipant(account, engine.roomId), SudiParticipantState.SPEAK_BEGIN,
                    null);
        }
    }

    @Override
    public void onSetSpeakerPermission(String account, boolean permission) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            eventListener.onSetSpeakerPermission(account, permission);
        }
    }

    @Override
    public void onSharingControl(String roomIdentity, String operator, String account, boolean shareState, int sharingNow) {
        super.onSharingControl(roomIdentity, operator, account, shareState, sharingNow);
        if (engine.eventListener != null) {
            // SHARING_BEGIN is the default for any sharingNow other than 1 or 2. For example,
            // shareState true with sharingNow 2 gives SHARING_BEGIN_DATA, while shareState false
            // gives SHARING_END whatever sharingNow is.
            SudiParticipantState state = SudiParticipantState.SHARING_BEGIN;
            switch (sharingNow) {
                case 1:
                    state = SudiParticipantState.SHARING_BEGIN_VIDEO;
                    break;
                case 2:
                    state = SudiParticipantState.SHARING_BEGIN_DATA;
                    break;
            }

            engine.eventListener.onParticipantStateUpdate(
                    new SudiParticipant(account, roomIdentity),
                    shareState ? state : SudiParticipantState.SHARING_END,
                    new SudiParticipant(operator, roomIdentity)
            );
        }
    }

    @Override
    public void onStartConferenceRecord(long recordId) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            eventListener.onStartConferenceRecord(recordId);
        }
    }

    @Override
    public void onStopConferenceRecord(boolean success, int reason) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            eventListener.onStopConferenceRecord(success, reason);
        }
    }

    @Override
    public void onSwitchVoiceModeNotify(String account, int switchStatus) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            // The voice mode is tied to the account's MAIN stream in engine.roomId, and
            // switchStatus is read as a SudiSwitch ordinal.
            eventListener.onVoiceModeUpdate(engine.findOrCreateStream(account, engine.roomId, SudiStreamType.MAIN),
                    SudiSwitch.fromOrdinal(switchStatus));
        }
    }

    @Override
    public void onTempBroken(String roomId) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            // TEMP_BROKEN is sent with 0, as in onDisconnect and onReconnect.
            eventListener.onRoomStateUpdate(SudiRoomState.TEMP_BROKEN, 0);
        }
    }

    @Override
    public void onUnpublished(String roomId, String account, int streamType) {
        SudiUser user = engine.localUser;
        // Unpublish events for the local user's own account are ignored, so its stream stays in
        // the current set and no DELETE is sent.
        if (user != null &&
                (account.equals(user.account))) {
            return;
        }

        // For other accounts the stream is removed and a DELETE is sent, but unlike onLeft no
        // participant change is reported.
        SudiStream sudiStream = engine.findOrCreateStream(account, roomId, SudiStreamType.fromOrdinal(streamType));
        Logger.debug("SudiRtcEngineImpl", "onUnpublished  currentStreamSet.remove sudiStream.streamId" + sudiStream.streamId);
        engine.currentStreams.remove(sudiStream);

        if (engine.eventListener != null) {
            ArrayList<SudiStream> streams = new ArrayList<>();
            streams.add(sudiStream);
            engine.eventListener.onRoomStreamUpdate(roomId, SudiUpdateType.DELETE, streams);
        }


    }

    @Override
    public void onUpdateParticipantsOrder(JNIParticipantInfo[] participants, int mode) {
        if (engine.eventListener != null) {
            ArrayList<SudiParticipant> ordered = new ArrayList<>();
            // Participants are converted in array order into engine.roomId, so the listener gets
            // the same ordering; an empty array gives an empty list.
            for (JNIParticipantInfo participant : participants) {
                ordered.add(SudiNetClient.toParticipant(participant, engine.roomId));
            }
            engine.eventListener.onParticipantOrderUpdate(ordered);
        }
    }

    @Override
    public void onUploadMeetingQuality(String quality) {
        super.onUploadMeetingQuality(quality);
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            eventListener.onUploadMeetingQuality(quality);
        }
    }

    @Override
    public void onVideoStatus(String roomIdentity, String account, String role, boolean on) {
        RtcEventListener eventListener = engine.eventListener;
        if (eventListener != null) {
            // Video status is reported as a camera state update with the same arguments.
            eventListener.onCameraStateUpdate(roomIdentity, account, role, on);
        }
    }
}
