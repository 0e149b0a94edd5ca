/*
 * Carries send-side statistics for one published stream as public fields with no validation, so
 * any field never written stays 0, false or null.
 */
package app.alvovik.model;

import com.alvovik.rtcengine.constants.SudiStreamQualityLevel;

public class PublishStreamQuality {

	public SudiStreamQualityLevel level;

	public boolean hasVideo;

	public boolean hasAudio;

	public int videoWidth;

	public int videoHeight;

	public double videoBitrateKbps;

	public double audioBitrateKbps;

	public double videoPacketLostRate;

	public double audioPacketLostRate;

	public int rtt;

	public double videoCaptureFps;

	public double videoEncodeFps;

	public double videoSendFps;

	public double audioSendBytes;

	public double videoSendBytes;

	public boolean isHardwareEncode;

	@Override
	public String toString() {
		// Prints all sixteen fields in declaration order under the label SudiPublishStreamQuality.
		// A null level prints as null instead of throwing, because string concatenation handles
		// null.
		return "SudiPublishStreamQuality{" +
				"level=" + level +
				", hasVideo=" + hasVideo +
				", hasAudio=" + hasAudio +
				", videoWidth=" + videoWidth +
				", videoHeight=" + videoHeight +
				", videoBitrateKbps=" + videoBitrateKbps +
				", audioBitrateKbps=" + audioBitrateKbps +
				", videoPacketLostRate=" + videoPacketLostRate +
				", audioPacketLostRate=" + audioPacketLostRate +
				", rtt=" + rtt +
				", videoCaptureFps=" + videoCaptureFps +
				", videoEncodeFps=" + videoEncodeFps +
				", videoSendFps=" + videoSendFps +
				", audioSendBytes=" + audioSendBytes +
				", videoSendBytes=" + videoSendBytes +
				", isHardwareEncode=" + isHardwareEncode +
				'}';
	}
}
