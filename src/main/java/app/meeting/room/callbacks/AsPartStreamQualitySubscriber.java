/*
 * Handles pull-stream quality updates by keeping the presenter's per-stream quality map current
 * and then pushing the quality picture to the view. Only streams of the host, of the local
 * account, of a speaking member, or any share stream can change the map, and only for the terminal
 * and stream-type pairs checked below. The view then gets a per-stream update on every message.
 * While a popup is showing, the quality panel is also refreshed with the map, the level and the
 * stream ids of the presenter's own tile and host tile.
 */
package app.meeting.room.callbacks;

import androidx.lifecycle.Observer;
import android.util.ArrayMap;

import app.meeting.playstream.PlayStreamQualityInfo;
import app.alvovik.model.PlayStreamQuality;

import com.ralterio.meeting.base.eventmsg.room.webrtc.PlayStreamQualityUpdateMessage;
import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;
import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo;
import com.alvovik.rtcengine.constants.SudiRoomRole;
import com.alvovik.rtcengine.constants.SudiStreamQualityLevel;
import com.alvovik.rtcengine.constants.SudiStreamType;
import com.alvovik.rtcengine.constants.SudiTerminalType;
import com.alvovik.rtcengine.entity.SudiStream;

import kotlin.jvm.internal.Intrinsics;

public final class AsPartStreamQualitySubscriber<T> implements Observer<PlayStreamQualityUpdateMessage> {
    public final MeetingRoomAsPartPresenter presenter;

    public AsPartStreamQualitySubscriber(MeetingRoomAsPartPresenter meetingRoomAsPartPresenter) {
        this.presenter = meetingRoomAsPartPresenter;
    }

    @Override
    public void onChanged(PlayStreamQualityUpdateMessage value) {
        PlayStreamQualityUpdateMessage message = value;
        MeetingRoomAsPartPresenter presenter = this.presenter;
        SudiStream stream = message.getStream();
        PlayStreamQuality quality = message.getQuality();
        AppLogger.getInstance().log("\u62c9\u6d41\u8d28\u91cf\u56de\u8c03 onPlayStreamQualityUpdate : stream = " + stream
                + " quality = " + quality, AppLogger.LogLevel.INFO);
        // A stream that fails all four tests leaves the map untouched but still reaches the view
        // updates below.
        if (stream.role == SudiRoomRole.HOST || Intrinsics.areEqual(stream.account, presenter.myAccount)
                || stream.speakStatus || stream.streamType == SudiStreamType.SHARE) {
            SudiTerminalType terminalType = stream.terminalType;
            SudiStreamType streamType = stream.streamType;
            // Only sub/share streams of hardware terminals and main/share streams of software clients are tracked
            boolean hardTerminalStream = terminalType == SudiTerminalType.HARD_TERMINAL
                    && (streamType == SudiStreamType.SUB || streamType == SudiStreamType.SHARE);
            boolean softTerminalStream = (terminalType == SudiTerminalType.MOBILE_ANDROID
                    || terminalType == SudiTerminalType.MOBILE_IOS
                    || terminalType == SudiTerminalType.PC_WINDOWS
                    || terminalType == SudiTerminalType.PC_MAC
                    || terminalType == SudiTerminalType.WEB)
                    && (streamType == SudiStreamType.MAIN || streamType == SudiStreamType.SHARE);
            if (hardTerminalStream || softTerminalStream) {
                ArrayMap<String, PlayStreamQualityInfo> streamQualityMap = presenter.getStreamQualities();
                // A positive decode rate inserts or replaces the entry keyed by stream id, while
                // zero or less drops any existing entry. For example, fps 15 for stream "a" stores
                // a fresh info object under "a", and a later fps 0 for "a" removes it.
                if (quality.videoDecodeFps > 0) {
                    String streamId = stream.streamId;
                    String username = stream.username;
                    streamQualityMap.put(streamId, new PlayStreamQualityInfo(streamId, username, quality));
                } else if (streamQualityMap.containsKey(stream.streamId)) {
                    streamQualityMap.remove(stream.streamId);
                }
            }
        }
        MeetingRoomView view = presenter.view;
        if (view != null) {
            view.updateStreamQuality(stream, presenter.getQualityLevel(), presenter.getStreamQualityLevel(), presenter.getStreamQualities());
        }
        MeetingRoomView currentView = presenter.view;
        // The panel refresh runs only while the view has a popup open; without one, only the
        // per-stream update above is sent.
        if (currentView != null && currentView.getPopup() != null) {
            VideoItemModeInfo primaryVideoItem = presenter.getMyVideoItem();
            String primaryStreamId;
            // With no own tile, the presenter's own stream id is used; a tile without participant
            // info gives a null id instead.
            if (primaryVideoItem == null) {
                primaryStreamId = presenter.getMyStreamId();
            } else {
                SudiStream participantInfo = primaryVideoItem.getParticipantInfo();
                primaryStreamId = participantInfo != null ? participantInfo.streamId : null;
            }
            MeetingRoomView panelView = presenter.view;
            if (panelView != null) {
                ArrayMap<String, PlayStreamQualityInfo> streamQualityMap = presenter.getStreamQualities();
                SudiStreamQualityLevel qualityLevel = presenter.getStreamQualityLevel();
                VideoItemModeInfo secondaryVideoItem = presenter.getHostVideoItem();
                SudiStream secondaryParticipant;
                String secondaryStreamId;
                // The chained assignments stop at the first missing link. A missing host tile,
                // participant or stream id all fall back to an empty string, so the host id passed
                // to the panel is never null.
                if (secondaryVideoItem == null || (secondaryParticipant = secondaryVideoItem.getParticipantInfo()) == null
                        || (secondaryStreamId = secondaryParticipant.streamId) == null) {
                    secondaryStreamId = "";
                }
                panelView.updateStreamQualities(streamQualityMap, qualityLevel, secondaryStreamId, primaryStreamId);
            }
        }
    }
}
