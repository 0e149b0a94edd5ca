/*
 * Handles publish-stream quality updates for the local user. Each message is logged, formatted
 * into a readable report for the view, copied into the presenter's stream cache as play-quality
 * info, and used to update the presenter's quality levels and capture fps. It then checks for a
 * stalled camera and pauses or resumes the push stream. Finally, it mirrors the numbers into the
 * presenter's JNIStreamQuality record for the SHARE or MAIN stream. All state lives on the
 * presenter, so each message builds on values the previous one left there.
 */
package app.meeting.room.callbacks;

import androidx.lifecycle.Observer;

import cn.meldenia.netprotocol.basicDataStructure.JNIStreamQuality;

import app.meeting.playstream.PlayStreamQualityInfo;
import app.alvovik.model.PlayStreamQuality;
import app.alvovik.model.PublishStreamQuality;
import com.ralterio.meeting.base.eventmsg.room.webrtc.PublishStreamQualityUpdateMessage;
import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomModePresenter;
import com.alvovik.rtcengine.constants.SudiRoomRole;
import com.alvovik.rtcengine.constants.SudiStreamType;
import com.alvovik.rtcengine.entity.SudiStream;

public final class StreamQualityHandler implements Observer<PublishStreamQualityUpdateMessage> {
    public final MeetingRoomModePresenter presenter;

    public StreamQualityHandler(MeetingRoomModePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChanged(PublishStreamQualityUpdateMessage o) {
        PublishStreamQualityUpdateMessage message = o;
        SudiStream stream = message.getStream();
        PublishStreamQuality quality = message.getQuality();
        AppLogger.getInstance().log(" \u63a8\u6d41\u8d28\u91cf\u4fe1\u606f onPublishStreamQualityUpdate : stream = " + stream + " quality = " + quality, AppLogger.LogLevel.INFO);

        // The report has one line per metric in key = value form, grouped under video and audio
        // headings; videoSendBytes goes through the presenter's decimalFormat, while
        // audioSendBytes is printed raw and ends the text without a newline.
        StringBuilder str = new StringBuilder();
        str.append("\u63a8\u6d41\u8d28\u91cf\u4fe1\u606f\uff1a \n");
        str.append("level = " + quality.level.name() + '\n');
        str.append("rtt = " + quality.rtt + "\n");
        str.append("\u89c6\u9891\u4fe1\u606f\uff1a\n");
        str.append("videoWidth = " + quality.videoWidth + "\n");
        str.append("videoHeight = " + quality.videoHeight + "\n");
        str.append("videoBitrateKbps = " + quality.videoBitrateKbps + '\n');
        str.append("videoPacketLostRate = " + quality.videoPacketLostRate + '\n');
        str.append("videoCaptureFps = " + quality.videoCaptureFps + '\n');
        str.append("videoEncodeFps = " + quality.videoEncodeFps + '\n');
        str.append("videoSendFps = " + quality.videoSendFps + '\n');
        str.append("videoSendBytes = " + presenter.decimalFormat.format(quality.videoSendBytes) + '\n');
        str.append("isHardwareEncode = " + quality.isHardwareEncode + "\n");
        str.append("\u97f3\u9891\u4fe1\u606f\uff1a\n");
        str.append("audioBitrateKbps = " + quality.audioBitrateKbps + '\n');
        str.append("audioPacketLostRate = " + quality.audioPacketLostRate + '\n');
        str.append("audioSendBytes = " + quality.audioSendBytes);
        MeetingRoomParticipantView view = presenter.view;
        if (view != null) {
            // The level passed here is the one stored before this message; currentQualityLevel is
            // updated further down, and only for SHARE streams.
            view.updateAccountQuality(str.toString(), presenter.currentQualityLevel);
        }

        // The publish quality is copied into a PlayStreamQuality for the stream cache. videoDecodeFps
        // takes the send fps, not the capture fps.
        PlayStreamQuality playQuality = new PlayStreamQuality();
        playQuality.videoHeight = quality.videoHeight;
        playQuality.videoWidth = quality.videoWidth;
        playQuality.videoBitrateKbps = quality.videoBitrateKbps;
        playQuality.videoPacketLostRate = quality.videoPacketLostRate;
        playQuality.videoDecodeFps = quality.videoSendFps;
        playQuality.level = quality.level;
        PlayStreamQualityInfo qualityInfo = new PlayStreamQualityInfo(stream.streamId, stream.username, playQuality);
        // Only streams with a positive send fps stay cached: a message with videoSendFps 0 removes
        // any existing entry for that streamId, so a stream that stops sending drops out of the
        // cache.
        if (playQuality.videoDecodeFps > 0) {
            presenter.streamCache.put(stream.streamId, qualityInfo);
        } else if (presenter.streamCache.containsKey(stream.streamId)) {
            presenter.streamCache.remove(stream.streamId);
        }

        // SHARE and MAIN keep separate levels: a SHARE update sets currentQualityLevel and
        // shareStreamId, any other type sets qualityLevel, and updateQualityLevel is called after
        // either.
        if (stream.streamType == SudiStreamType.SHARE) {
            presenter.currentQualityLevel = quality.level;
            presenter.shareStreamId = stream.streamId;
        } else {
            presenter.qualityLevel = quality.level;
        }
        presenter.updateQualityLevel();
        // captureFps is stored before the stall check because that check reads the presenter
        // field, not the message.
        presenter.captureFps = quality.videoCaptureFps;

        SudiRoomRole myRole = presenter.myRole;
        // 摄像头已打开但采集帧率为 0 时上报异常，恢复后再上报正常
        checkCapture:
        {
            if (myRole == SudiRoomRole.PARTICIPANT || myRole == SudiRoomRole.HOST) {
                MeetingRoomParticipantView currentView = presenter.view;
                Boolean cameraOpen = currentView != null ? currentView.getLoadingState() : null;
                boolean isCameraOpen = cameraOpen != null && cameraOpen;
                // The pause is sent on every qualifying zero-fps message, not just the first; for
                // example, fps 0, 0, then 24 gives pause, pause, then one resume, and the break
                // skips clearing captureStalled.
                if (isCameraOpen && !presenter.isVoiceMode && presenter.videoEnabled && presenter.captureFps == 0.0) {
                    presenter.captureStalled = true;
                    presenter.pauseOrResumePushStream(presenter.selfAccount, stream.streamType, 0);
                    break checkCapture;
                }
            }
            // Any message that does not qualify, including one for a viewer role or in voice mode,
            // resumes the stream only if a stall was flagged, then clears the flag.
            if (presenter.captureStalled) {
                presenter.pauseOrResumePushStream(presenter.selfAccount, stream.streamType, 1);
            }
            presenter.captureStalled = false;
        }

        if (stream.streamType == SudiStreamType.SHARE) {
            // The per-type record is created on first use and then overwritten field by field on
            // each message, so it holds the most recent sample for that type.
            if (presenter.lastStreamQuality == null) {
                presenter.lastStreamQuality = new JNIStreamQuality();
            }
            JNIStreamQuality shareQuality = presenter.lastStreamQuality;
            if (shareQuality != null) {
                shareQuality.type = stream.streamType.ordinal();
                // Resolution is written as width x height, for example 1280 and 720 give 1280x720;
                // fps is the capture fps truncated to int, so 29.7 becomes 29.
                shareQuality.resolution = quality.videoWidth + "x" + quality.videoHeight;
                shareQuality.videoBitRate = String.valueOf(quality.videoBitrateKbps);
                shareQuality.audioBitRate = String.valueOf(quality.audioBitrateKbps);
                shareQuality.fps = (int) quality.videoCaptureFps;
                shareQuality.videoPacketLostRate = quality.videoPacketLostRate;
                shareQuality.audioPacketLostRate = quality.audioPacketLostRate;
            }
        }
        // Stream types other than SHARE and MAIN update neither record.
        if (stream.streamType == SudiStreamType.MAIN) {
            if (presenter.streamQuality == null) {
                presenter.streamQuality = new JNIStreamQuality();
            }
            JNIStreamQuality mainQuality = presenter.streamQuality;
            if (mainQuality != null) {
                mainQuality.type = stream.streamType.ordinal();
                mainQuality.resolution = quality.videoWidth + "x" + quality.videoHeight;
                mainQuality.videoBitRate = String.valueOf(quality.videoBitrateKbps);
                mainQuality.audioBitRate = String.valueOf(quality.audioBitrateKbps);
                mainQuality.fps = (int) quality.videoCaptureFps;
                mainQuality.videoPacketLostRate = quality.videoPacketLostRate;
                mainQuality.audioPacketLostRate = quality.audioPacketLostRate;
            }
        }
    }
}
