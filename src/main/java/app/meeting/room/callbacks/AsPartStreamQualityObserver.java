/*
 * Handles publish-stream quality updates for MeetingRoomAsPartPresenter by sending one
 * PublishStreamQuality to several consumers. These are a text report for the view, a
 * PlayStreamQuality entry in the presenter's streamQualities map, the presenter's quality levels,
 * a pause or resume of the own push stream when camera capture stalls, and a JNIStreamQuality copy
 * kept per stream type. The presenter's captureFps and captureStalled fields carry the stall state
 * from one update to the next.
 */
package app.meeting.room.callbacks;

import androidx.lifecycle.Observer;
import cn.meldenia.netprotocol.basicDataStructure.JNIStreamQuality;

import app.meeting.playstream.PlayStreamQualityInfo;
import app.alvovik.model.PlayStreamQuality;
import app.alvovik.model.PublishStreamQuality;
import com.ralterio.meeting.base.eventmsg.room.webrtc.PublishStreamQualityUpdateMessage;
import com.ralterio.meeting.base.util.AppLogger;
import com.ralterio.meeting.meeting.room.mode.MeetingRoomAsPartPresenter;
import com.alvovik.rtcengine.constants.SudiRoomRole;
import com.alvovik.rtcengine.constants.SudiStreamType;
import com.alvovik.rtcengine.entity.SudiStream;

public final class AsPartStreamQualityObserver<T> implements Observer<PublishStreamQualityUpdateMessage> {

    public final MeetingRoomAsPartPresenter presenter;

    public AsPartStreamQualityObserver(MeetingRoomAsPartPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(PublishStreamQualityUpdateMessage it) {
        PublishStreamQualityUpdateMessage qualityUpdateMessage = it;
        SudiStream stream = qualityUpdateMessage.getStream();
        PublishStreamQuality quality = qualityUpdateMessage.getQuality();
        AppLogger.getInstance().log("\u63a8\u6d41\u8d28\u91cf\u4fe1\u606f onPublishStreamQualityUpdate : stream = " + stream
                + " quality = " + quality, AppLogger.LogLevel.INFO);

        // The report has one line per metric, and the last line has no newline. Only
        // videoSendBytes goes through the presenter's DecimalFormat; audioSendBytes is appended as
        // is.
        StringBuilder builder = new StringBuilder();
        builder.append("\u63a8\u6d41\u8d28\u91cf\u4fe1\u606f\uff1a \n");
        builder.append("level = " + quality.level.name() + '\n');
        builder.append("rtt = " + quality.rtt + "\n");
        builder.append("\u89c6\u9891\u4fe1\u606f\uff1a\n");
        builder.append("videoWidth = " + quality.videoWidth + "\n");
        builder.append("videoHeight = " + quality.videoHeight + "\n");
        builder.append("videoBitrateKbps = " + quality.videoBitrateKbps + '\n');
        builder.append("videoPacketLostRate = " + quality.videoPacketLostRate + '\n');
        builder.append("videoCaptureFps = " + quality.videoCaptureFps + '\n');
        builder.append("videoEncodeFps = " + quality.videoEncodeFps + '\n');
        builder.append("videoSendFps = " + quality.videoSendFps + '\n');
        builder.append("videoSendBytes = " + presenter.getDecimalFormat().format(quality.videoSendBytes) + '\n');
        builder.append("isHardwareEncode = " + quality.isHardwareEncode + "\n");
        builder.append("\u97f3\u9891\u4fe1\u606f\uff1a\n");
        builder.append("audioBitrateKbps = " + quality.audioBitrateKbps + '\n');
        builder.append("audioPacketLostRate = " + quality.audioPacketLostRate + '\n');
        builder.append("audioSendBytes = " + quality.audioSendBytes);
        MeetingRoomView view = presenter.view;
        if (view != null) {
            // getStreamQualityLevel is read before setStreamQualityLevel runs below, so the report
            // is paired with the level set by an earlier update.
            view.updateAccountQuality(builder.toString(), presenter.getStreamQualityLevel());
        }

        // The copy moves videoSendFps into videoDecodeFps, so the map entry's frame rate is the
        // send rate.
        PlayStreamQuality playQuality = new PlayStreamQuality();
        playQuality.videoHeight = quality.videoHeight;
        playQuality.videoWidth = quality.videoWidth;
        playQuality.videoBitrateKbps = quality.videoBitrateKbps;
        playQuality.videoPacketLostRate = quality.videoPacketLostRate;
        playQuality.videoDecodeFps = quality.videoSendFps;
        playQuality.level = quality.level;
        PlayStreamQualityInfo qualityInfo = new PlayStreamQualityInfo(stream.streamId, stream.username, playQuality);
        // For example, videoSendFps 15 stores or replaces the entry under streamId, while 0
        // removes any entry already there.
        if (playQuality.videoDecodeFps > 0) {
            presenter.getStreamQualities().put(stream.streamId, qualityInfo);
        } else if (presenter.getStreamQualities().containsKey(stream.streamId)) {
            presenter.getStreamQualities().remove(stream.streamId);
        }

        if (stream.streamType == SudiStreamType.SHARE) {
            presenter.setStreamQualityLevel(quality.level);
            presenter.setShareStreamId(stream.streamId);
        } else {
            presenter.setQualityLevel(quality.level);
        }
        // This field is written on every update of any stream type, and the stall test below reads
        // it.
        presenter.captureFps = quality.videoCaptureFps;

        // While the camera is on but captures no frames, the own stream is reported with status 0;
        // once that state ends, status 1 is reported again
        SudiRoomRole role = presenter.myRole;
        boolean captureStopped = false;
        // Other roles skip the test, which leaves captureStopped false so the resume branch runs.
        if (role == SudiRoomRole.PARTICIPANT || role == SudiRoomRole.HOST) {
            MeetingRoomView roleView = presenter.view;
            // With no view or a null getVideoEnabled result, the camera counts as off.
            Boolean cameraOn = roleView != null ? presenter.getVideoEnabled() : null;
            boolean isCameraOn = cameraOn != null ? cameraOn : false;
            // A loading view blocks the pause. With captureFps 0.0 and getLoadingState TRUE,
            // nothing is paused and any earlier stall is resumed below.
            if (isCameraOn && !(presenter.view != null && Boolean.TRUE.equals(presenter.view.getLoadingState())) && presenter.getPublishing() && presenter.captureFps == 0.0) {
                presenter.captureStalled = true;
                // This call runs on every stalled update, not just the first, and it uses this
                // update's stream type.
                presenter.pauseOrResumePushStream(presenter.myAccount, stream.streamType, 0);
                captureStopped = true;
            }
        }
        if (!captureStopped) {
            // Resume is sent only once, because the flag is cleared next. Capture fps of 0, 0 and
            // 25 over three updates gives pause, pause, resume.
            if (presenter.captureStalled) {
                presenter.pauseOrResumePushStream(presenter.myAccount, stream.streamType, 1);
            }
            presenter.captureStalled = false;
        }

        // Share updates fill the downstream object and main updates fill the upstream one. Each
        // object is created on first use and overwritten in place; other stream types touch
        // neither.
        if (stream.streamType == SudiStreamType.SHARE) {
            if (presenter.downstreamQuality == null) {
                presenter.downstreamQuality = new JNIStreamQuality();
            }
            JNIStreamQuality shareQuality = presenter.downstreamQuality;
            if (shareQuality != null) {
                // type holds the enum ordinal, and resolution joins width and height, so 1280 and
                // 720 give "1280x720". The int cast drops the fraction, so 29.97 fps becomes 29.
                shareQuality.type = stream.streamType.ordinal();
                shareQuality.resolution = quality.videoWidth + "x" + quality.videoHeight;
                shareQuality.videoBitRate = String.valueOf(quality.videoBitrateKbps);
                shareQuality.audioBitRate = String.valueOf(quality.audioBitrateKbps);
                shareQuality.fps = (int) quality.videoCaptureFps;
                shareQuality.videoPacketLostRate = quality.videoPacketLostRate;
                shareQuality.audioPacketLostRate = quality.audioPacketLostRate;
            }
        }
        if (stream.streamType == SudiStreamType.MAIN) {
            if (presenter.upstreamQuality == null) {
                presenter.upstreamQuality = new JNIStreamQuality();
            }
            JNIStreamQuality mainQuality = presenter.upstreamQuality;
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
