/*
 * Carries receive-side statistics for one played stream as public fields with no validation, so
 * any field never written stays 0, false or null.
 */
package app.alvovik.model;

import com.alvovik.rtcengine.constants.SudiStreamQualityLevel;

public class PlayStreamQuality {

	public SudiStreamQualityLevel level;

	public boolean hasVideo;

	public boolean hasAudio;

	public int videoWidth;

	public int videoHeight;

	public double videoBitrateKbps;

	public double audioBitrateKbps;

	public double videoPacketLostRate;

	public double audioPacketLostRate;

	public double videoReceiveFps;

	public double videoDecodeFps;

	public double videoRenderFps;

	public double audioReceiveBytes;

	public double videoReceiveBytes;

	public boolean isHardwareDecode;

	@Override
	public String toString() {
		// Prints every field plus an rtt entry that is always 0, because this class stores no rtt
		// value. The text starts with SudiPlayStreamQuality and spells the render rate key
		// videoRenderFPS, which matters to anything that parses it.
		return "SudiPlayStreamQuality{" +
				"level=" + level +
				", hasVideo=" + hasVideo +
				", hasAudio=" + hasAudio +
				", videoWidth=" + videoWidth +
				", videoHeight=" + videoHeight +
				", videoBitrateKbps=" + videoBitrateKbps +
				", audioBitrateKbps=" + audioBitrateKbps +
				", videoPacketLostRate=" + videoPacketLostRate +
				", audioPacketLostRate=" + audioPacketLostRate +
				", rtt=" + 0 +
				", videoReceiveFps=" + videoReceiveFps +
				", videoDecodeFps=" + videoDecodeFps +
				", videoRenderFPS=" + videoRenderFps +
				", audioReceiveBytes=" + audioReceiveBytes +
				", videoReceiveBytes=" + videoReceiveBytes +
				", isHardwareDecode=" + isHardwareDecode +
				'}';
	}
}
