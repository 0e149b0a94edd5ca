/*
 * Fans out room events from one JNIRoomObserver to any number of registered JNIRoomObserver
 * instances. Each overridden callback first runs the superclass handler, then calls the same
 * method with the same arguments on every entry of observers, in list order. Listeners are
 * registered and unregistered by editing the public observers list directly, since no add or
 * remove method exists. onRoomDestroyed also writes a log line between those two steps.
 */
package app.alvovik.netbridge;

import cn.meldenia.netprotocol.JNIParticipantInfo;
import cn.meldenia.netprotocol.JNIRoomObserver;
import cn.meldenia.netprotocol.basicDataStructure.JNIBarrage;
import cn.meldenia.netprotocol.basicDataStructure.JNIIMMessage;
import cn.meldenia.netprotocol.basicDataStructure.JNIPresetPositionConfigInfo;

import app.rtc.engine.log.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Because this class is itself a JNIRoomObserver, an instance can sit in another instance's list.
 * An instance added to its own list would call itself until the stack overflows.
 */
public class BaseRtcEventListener extends JNIRoomObserver {
    /**
     * CopyOnWriteArrayList gives each loop a snapshot, so an observer added or removed while an
     * event is being forwarded does not disturb that loop, and no ConcurrentModificationException
     * arises. Every write copies the backing array. Duplicates are kept, so an observer added
     * twice receives each event twice.
     */
    public final List<JNIRoomObserver> observers = new CopyOnWriteArrayList<>();

    /**
     * The list starts empty, so events reach only the superclass handlers until something is
     * added.
     */
    public BaseRtcEventListener() {
    }

    /**
     * The superclass handler finishes before any observer is called. If an observer throws, the
     * exception leaves this method and the observers after it miss the event.
     */
    @Override
    public void onPublished(String account, String accountDisplayName, int userId, boolean isAudioPermitted, boolean isVideoPermitted, boolean isScreenPermitted, boolean isFilePermitted) {
        super.onPublished(account, accountDisplayName, userId, isAudioPermitted, isVideoPermitted, isScreenPermitted, isFilePermitted);
        for (JNIRoomObserver observer : observers) {
            observer.onPublished(account, accountDisplayName, userId, isAudioPermitted, isVideoPermitted, isScreenPermitted, isFilePermitted);
        }
    }

    /**
     * Arguments pass through unchanged, and nothing here filters by account or userId.
     */
    @Override
    public void onUnpublished(String account, String accountDisplayName, int userId) {
        super.onUnpublished(account, accountDisplayName, userId);
        for (JNIRoomObserver observer : observers) {
            observer.onUnpublished(account, accountDisplayName, userId);
        }
    }

    /**
     * Every observer gets the same JNIIMMessage reference, so a change made by one observer is
     * visible to the observers after it.
     */
    @Override
    public void onIMMessage(String roomID, JNIIMMessage message) {
        super.onIMMessage(roomID, message);
        for (JNIRoomObserver observer : observers) {
            observer.onIMMessage(roomID, message);
        }
    }

    /**
     * No thread switching happens here, so observers run one after another on whatever thread
     * invoked this callback.
     */
    @Override
    public void onDisconnect(String roomID) {
        super.onDisconnect(roomID);
        for (JNIRoomObserver observer : observers) {
            observer.onDisconnect(roomID);
        }
    }

    /**
     * roomID is forwarded as given, and each observer must match it against its own room if it
     * cares.
     */
    @Override
    public void onReconnect(String roomID) {
        super.onReconnect(roomID);
        for (JNIRoomObserver observer : observers) {
            observer.onReconnect(roomID);
        }
    }

    @Override
    public void onTempBroken(String roomID) {
        super.onTempBroken(roomID);
        for (JNIRoomObserver observer : observers) {
            observer.onTempBroken(roomID);
        }
    }

    /**
     * The message string is handed on as received, without parsing.
     */
    @Override
    public void onUploadMeetingQuality(String message) {
        super.onUploadMeetingQuality(message);
        for (JNIRoomObserver observer : observers) {
            observer.onUploadMeetingQuality(message);
        }
    }

    /**
     * This is the only callback that logs. The line is written after the superclass handler and
     * before the observers, under the tag SudiSignalRoomObserver, not this class's name.
     */
    @Override
    public void onRoomDestroyed(int result) {
        super.onRoomDestroyed(result);
        Logger.info("SudiSignalRoomObserver", "onRoomDestroyed");
        for (JNIRoomObserver observer : observers) {
            observer.onRoomDestroyed(result);
        }
    }

    @Override
    public void onRoomAutoProlong(String account, String companyId) {
        super.onRoomAutoProlong(account, companyId);
        for (JNIRoomObserver observer : observers) {
            observer.onRoomAutoProlong(account, companyId);
        }
    }

    @Override
    public void onRoomCreated(String roomId) {
        super.onRoomCreated(roomId);
        for (JNIRoomObserver observer : observers) {
            observer.onRoomCreated(roomId);
        }
    }

    /**
     * All nine arguments, including the double inviterFaceUrl, reach each observer in the same
     * order.
     */
    @Override
    public void onInvite(String roomId, String inviterAccount, String inviterAccountDisplayname, String inviterName, double inviterFaceUrl, String description, String peerDeviceInfo, boolean isAudioPermitted, boolean isVideoPermitted) {
        super.onInvite(roomId, inviterAccount, inviterAccountDisplayname, inviterName, inviterFaceUrl, description, peerDeviceInfo, isAudioPermitted, isVideoPermitted);
        for (JNIRoomObserver observer : observers) {
            observer.onInvite(roomId, inviterAccount, inviterAccountDisplayname, inviterName, inviterFaceUrl, description, peerDeviceInfo, isAudioPermitted, isVideoPermitted);
        }
    }

    /**
     * This callback and onAudioOutStatus are separate paths, and an observer must override both to
     * see both kinds of status.
     */
    @Override
    public void onAudioInStatus(String account, String accountDisplayName, String roomId, boolean status) {
        super.onAudioInStatus(account, accountDisplayName, roomId, status);
        for (JNIRoomObserver observer : observers) {
            observer.onAudioInStatus(account, accountDisplayName, roomId, status);
        }
    }

    @Override
    public void onAudioOutStatus(String account, String accountDisplayName, String roomId, boolean status) {
        super.onAudioOutStatus(account, accountDisplayName, roomId, status);
        for (JNIRoomObserver observer : observers) {
            observer.onAudioOutStatus(account, accountDisplayName, roomId, status);
        }
    }

    @Override
    public void onCancelInvite(String inviterAccount, String inviterAccountDisplayName, String roomId) {
        super.onCancelInvite(inviterAccount, inviterAccountDisplayName, roomId);
        for (JNIRoomObserver observer : observers) {
            observer.onCancelInvite(inviterAccount, inviterAccountDisplayName, roomId);
        }
    }

    /**
     * reason is passed as a raw int, and nothing here interprets it.
     */
    @Override
    public void onRefuseInvite(String inviterAccount, String inviterAccountDisplayName, String refusedAccount, int reason) {
        super.onRefuseInvite(inviterAccount, inviterAccountDisplayName, refusedAccount, reason);
        for (JNIRoomObserver observer : observers) {
            observer.onRefuseInvite(inviterAccount, inviterAccountDisplayName, refusedAccount, reason);
        }
    }

    @Override
    public void onBreakLine(String breakLineAccount, String breakLineAccountDisplayName, int result) {
        super.onBreakLine(breakLineAccount, breakLineAccountDisplayName, result);
        for (JNIRoomObserver observer : observers) {
            observer.onBreakLine(breakLineAccount, breakLineAccountDisplayName, result);
        }
    }

    @Override
    public void onNotifyPartRoleChanged(String account, String roomID) {
        super.onNotifyPartRoleChanged(account, roomID);
        for (JNIRoomObserver observer : observers) {
            observer.onNotifyPartRoleChanged(account, roomID);
        }
    }

    @Override
    public void onHandStatus(String account, String AccountDisplayName, String roomId, boolean status) {
        super.onHandStatus(account, AccountDisplayName, roomId, status);
        for (JNIRoomObserver observer : observers) {
            observer.onHandStatus(account, AccountDisplayName, roomId, status);
        }
    }

    /**
     * The JNIBarrage object is shared by reference across observers, like the other object
     * arguments.
     */
    @Override
    public void onScrollBarrage(String roomId, boolean isScroll, JNIBarrage barrage) {
        super.onScrollBarrage(roomId, isScroll, barrage);
        for (JNIRoomObserver observer : observers) {
            observer.onScrollBarrage(roomId, isScroll, barrage);
        }
    }

    @Override
    public void onSetRollCall(String roomId) {
        super.onSetRollCall(roomId);
        for (JNIRoomObserver observer : observers) {
            observer.onSetRollCall(roomId);
        }
    }

    @Override
    public void onEndRollCall(String roomId) {
        super.onEndRollCall(roomId);
        for (JNIRoomObserver observer : observers) {
            observer.onEndRollCall(roomId);
        }
    }

    @Override
    public void onSharingControl(String account, String accountDisplayName, String roomID, boolean enable, int streamType) {
        super.onSharingControl(account, accountDisplayName, roomID, enable, streamType);
        for (JNIRoomObserver observer : observers) {
            observer.onSharingControl(account, accountDisplayName, roomID, enable, streamType);
        }
    }

    @Override
    public void onSetSpeakerPermission(String roomId, boolean isPermit) {
        super.onSetSpeakerPermission(roomId, isPermit);
        for (JNIRoomObserver observer : observers) {
            observer.onSetSpeakerPermission(roomId, isPermit);
        }
    }

    @Override
    public void onSwitchVoiceModeNotify(String roomID, int voiceMode) {
        super.onSwitchVoiceModeNotify(roomID, voiceMode);
        for (JNIRoomObserver observer : observers) {
            observer.onSwitchVoiceModeNotify(roomID, voiceMode);
        }
    }

    /**
     * The argument order here, with the boolean first, differs from most other callbacks, and it
     * is kept exactly when forwarding.
     */
    @Override
    public void onSetPtzControlStatus(boolean enable, String account, int sourceId, int userId) {
        super.onSetPtzControlStatus(enable, account, sourceId, userId);
        for (JNIRoomObserver observer : observers) {
            observer.onSetPtzControlStatus(enable, account, sourceId, userId);
        }
    }

    @Override
    public void onSetPollingStatus(String account, boolean enable, int time) {
        super.onSetPollingStatus(account, enable, time);
        for (JNIRoomObserver observer : observers) {
            observer.onSetPollingStatus(account, enable, time);
        }
    }

    /**
     * Observers receive the participants array itself, not a copy, so reordering or overwriting
     * its elements in one observer changes what later observers receive.
     */
    @Override
    public void onUpdateParticipantsOrder(JNIParticipantInfo[] participants, int resultCode) {
        super.onUpdateParticipantsOrder(participants, resultCode);
        for (JNIRoomObserver observer : observers) {
            observer.onUpdateParticipantsOrder(participants, resultCode);
        }
    }

    /**
     * info is the same JNIPresetPositionConfigInfo instance for every observer.
     */
    @Override
    public void onAdjustToPresetPosition(String account, int sourceId, JNIPresetPositionConfigInfo info) {
        super.onAdjustToPresetPosition(account, sourceId, info);
        for (JNIRoomObserver observer : observers) {
            observer.onAdjustToPresetPosition(account, sourceId, info);
        }
    }

    @Override
    public void onSetConferenceLayout(boolean isSuccess, int layout) {
        super.onSetConferenceLayout(isSuccess, layout);
        for (JNIRoomObserver observer : observers) {
            observer.onSetConferenceLayout(isSuccess, layout);
        }
    }

    @Override
    public void onEvicted(String roomId, String account, int reason) {
        super.onEvicted(roomId, account, reason);
        for (JNIRoomObserver observer : observers) {
            observer.onEvicted(roomId, account, reason);
        }
    }

    @Override
    public void onRinging(String roomId, String account) {
        super.onRinging(roomId, account);
        for (JNIRoomObserver observer : observers) {
            observer.onRinging(roomId, account);
        }
    }

    @Override
    public void onPollingNotify(int interval, String roomId) {
        super.onPollingNotify(interval, roomId);
        for (JNIRoomObserver observer : observers) {
            observer.onPollingNotify(interval, roomId);
        }
    }

    /**
     * The four values reach each observer unchanged.
     */
    @Override
    public void onConferenceCanceled(String account, String creator, String displayName, int reason) {
        super.onConferenceCanceled(account, creator, displayName, reason);
        for (JNIRoomObserver observer : observers) {
            observer.onConferenceCanceled(account, creator, displayName, reason);
        }
    }

    @Override
    public void onCountDown(String account, String creator, String displayName, String roomId, int remainingTime) {
        super.onCountDown(account, creator, displayName, roomId, remainingTime);
        for (JNIRoomObserver observer : observers) {
            observer.onCountDown(account, creator, displayName, roomId, remainingTime);
        }
    }

    @Override
    public void onStopConferenceRecord(boolean isSuccess, int reason) {
        super.onStopConferenceRecord(isSuccess, reason);
        for (JNIRoomObserver observer : observers) {
            observer.onStopConferenceRecord(isSuccess, reason);
        }
    }

    /**
     * The six strings and the index go through untouched, and nothing here parses sdp or
     * candidate.
     */
    @Override
    public void onIceCandidate(String account, String sdp, int mLineIndex, String sdpMid, String candidate, String phone) {
        super.onIceCandidate(account, sdp, mLineIndex, sdpMid, candidate, phone);
        for (JNIRoomObserver observer : observers) {
            observer.onIceCandidate(account, sdp, mLineIndex, sdpMid, candidate, phone);
        }
    }

    @Override
    public void onStartConferenceRecord(long timeStamp) {
        super.onStartConferenceRecord(timeStamp);
        for (JNIRoomObserver observer : observers) {
            observer.onStartConferenceRecord(timeStamp);
        }
    }

    @Override
    public void onSetPushStreamStatus(String roomId, String roomName, int status, int errorCode) {
        super.onSetPushStreamStatus(roomId, roomName, status, errorCode);
        for (JNIRoomObserver observer : observers) {
            observer.onSetPushStreamStatus(roomId, roomName, status, errorCode);
        }
    }

    /**
     * The status flag is forwarded exactly as received.
     */
    @Override
    public void onOnlineStatus(String roomId, String account, boolean status) {
        super.onOnlineStatus(roomId, account, status);
        for (JNIRoomObserver observer : observers) {
            observer.onOnlineStatus(roomId, account, status);
        }
    }

    @Override
    public void onVideoStatus(String account, String accountDisplayName, String roomId, boolean status) {
        super.onVideoStatus(account, accountDisplayName, roomId, status);
        for (JNIRoomObserver observer : observers) {
            observer.onVideoStatus(account, accountDisplayName, roomId, status);
        }
    }

    @Override
    public void onMessage(String data, String from, int mode) {
        super.onMessage(data, from, mode);
        for (JNIRoomObserver observer : observers) {
            observer.onMessage(data, from, mode);
        }
    }

    @Override
    public void onConferenceCreated(String userId, String userName, String roomId, String extraData) {
        super.onConferenceCreated(userId, userName, roomId, extraData);
        for (JNIRoomObserver observer : observers) {
            observer.onConferenceCreated(userId, userName, roomId, extraData);
        }
    }

    @Override
    public void onConferenceToBegin(String account, String creator, String displayName, String roomId) {
        super.onConferenceToBegin(account, creator, displayName, roomId);
        for (JNIRoomObserver observer : observers) {
            observer.onConferenceToBegin(account, creator, displayName, roomId);
        }
    }

    @Override
    public void onIMPermission(String roomId, int switchState) {
        super.onIMPermission(roomId, switchState);
        for (JNIRoomObserver observer : observers) {
            observer.onIMPermission(roomId, switchState);
        }
    }

    /**
     * This is the first of two onLeft overloads, distinguished by their parameter lists. Each
     * forwards only to the matching overload, so an observer that overrides just one of them
     * misses events that arrive through the other.
     */
    @Override
    public void onLeft(String account, String accountDisplayName, int leftType) {
        super.onLeft(account, accountDisplayName, leftType);
        for (JNIRoomObserver observer : observers) {
            observer.onLeft(account, accountDisplayName, leftType);
        }
    }

    /**
     * This four-argument form also carries peerId and is dispatched independently of the
     * three-argument form above.
     */
    @Override
    public void onLeft(String roomId, String account, int reason, int peerId) {
        super.onLeft(roomId, account, reason, peerId);
        for (JNIRoomObserver observer : observers) {
            observer.onLeft(roomId, account, reason, peerId);
        }
    }

    /**
     * participantInfo is passed by reference to each observer in turn, so a mutation made by one
     * observer is visible to the observers after it.
     */
    @Override
    public void onJoined(String account, String accountDisplayName, JNIParticipantInfo participantInfo) {
        super.onJoined(account, accountDisplayName, participantInfo);
        for (JNIRoomObserver observer : observers) {
            observer.onJoined(account, accountDisplayName, participantInfo);
        }
    }
}
