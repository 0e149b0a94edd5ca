/*
 * Receives pull-stream quality reports, logs each one, and keeps the presenter's streamCache
 * holding only accepted streams that currently decode video frames. Accepted streams are
 * hardware-terminal sub or share streams, or main or share streams from mobile, PC or web
 * terminals; every path ends by calling checkShareStream.
 */
package app.meeting.room.callbacks;

import androidx.lifecycle.Observer;

import com.ralterio.meeting.base.eventmsg.room.webrtc.PlayStreamQualityUpdateMessage;
import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;
import com.alvovik.rtcengine.constants.SudiStreamType;
import com.alvovik.rtcengine.constants.SudiTerminalType;
import com.alvovik.rtcengine.entity.SudiStream;

import app.alvovik.model.PlayStreamQuality;
import app.meeting.playstream.PlayStreamQualityInfo;

import java.util.LinkedHashMap;

/**
 * 播放流质量回调。
 */
public final class StreamQualityListener implements Observer<PlayStreamQualityUpdateMessage> {
    public final MeetingRoomModePresenter presenter;

    public StreamQualityListener(MeetingRoomModePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChanged(PlayStreamQualityUpdateMessage o) {
        PlayStreamQualityUpdateMessage message = o;
        MeetingRoomModePresenter presenter = this.presenter;
        // The stream and quality are read without null checks, so the message must carry both.
        SudiStream stream = message.getStream();
        PlayStreamQuality quality = message.getQuality();
        AppLogger logger = AppLogger.getInstance();
        String text = " 拉流质量回调 onPlayStreamQualityUpdate : stream = " + stream + " quality = " + quality;
        logger.log(text, AppLogger.LogLevel.INFO);
        // 硬件终端的辅流或共享流不做终端与流类型的过滤
        boolean hardTerminalSubOrShare = stream.terminalType == SudiTerminalType.HARD_TERMINAL
                && (stream.streamType == SudiStreamType.SUB || stream.streamType == SudiStreamType.SHARE);
        // A hardware-terminal main stream skips this bypass and fails the terminal check, and a
        // mobile Android sub stream fails the stream-type check; both only trigger
        // checkShareStream.
        if (!hardTerminalSubOrShare) {
            SudiTerminalType terminalType = stream.terminalType;
            if (terminalType != SudiTerminalType.MOBILE_ANDROID && terminalType != SudiTerminalType.MOBILE_IOS
                    && terminalType != SudiTerminalType.PC_WINDOWS && terminalType != SudiTerminalType.PC_MAC
                    && terminalType != SudiTerminalType.WEB) {
                presenter.checkShareStream();
                return;
            }
            SudiStreamType streamType = stream.streamType;
            if (streamType != SudiStreamType.MAIN && streamType != SudiStreamType.SHARE) {
                presenter.checkShareStream();
                return;
            }
        }
        // A positive decode frame rate stores a new quality info entry under the stream id,
        // replacing any earlier one; zero or negative removes the entry.
        if (quality.videoDecodeFps > 0) {
            LinkedHashMap<String, PlayStreamQualityInfo> streamCache = presenter.streamCache;
            String streamId = stream.streamId;
            String username = stream.username;
            streamCache.put(streamId, new PlayStreamQualityInfo(streamId, username, quality));
        } else if (presenter.streamCache.containsKey(stream.streamId)) {
            presenter.streamCache.remove(stream.streamId);
        }
        presenter.checkShareStream();
    }
}
