/*
 * Holds encoder settings: a resolution, a frame rate, gop, a codec and three bitrate tiers. A
 * config can be built from explicit values, copied from another config, or derived from the
 * resolution alone, where the resolution's ordinal picks a preset.
 */
package app.alvovik.model;

import com.alvovik.rtcengine.constants.SudiCodecType;
import com.alvovik.rtcengine.constants.SudiResolution;

public class VideoConfig {
	public SudiResolution resolution;
	public int fps;
	public int gop;
	public SudiCodecType codecType;
	public int lowBitrate;
	public int midBitrate;
	public int highBitrate;

	/**
	 * The three bitrates come before gop and codecType here, unlike the field order, so swapped
	 * int arguments still compile. No value is range-checked.
	 */
	public VideoConfig(SudiResolution resolution, int fps, int lowBitrate, int midBitrate, int highBitrate, int gop, SudiCodecType codecType) {
		this.resolution = resolution;
		this.fps = fps;
		this.lowBitrate = lowBitrate;
		this.midBitrate = midBitrate;
		this.highBitrate = highBitrate;
		this.gop = gop;
		this.codecType = codecType;
	}

	/**
	 * Bitrates are shown using integer division by 1024, so 204800 prints as 200kbps and anything
	 * below 1024 prints as 0kbps. A null resolution throws NullPointerException here.
	 */
	public String toString() {
		return "VideoConfig: " + this.resolution.toString() + ", fps: " + this.fps + ", bitrate[" + this.lowBitrate / 1024 + "kbps, " + this.midBitrate / 1024 + "kbps, " + this.highBitrate / 1024 + "kbps], gop: " + this.gop + ", codecType: " + this.codecType;
	}

	/**
	 * Copies each field one by one. A null other throws NullPointerException.
	 */
	public VideoConfig(VideoConfig other) {
		this.resolution = other.resolution;
		this.fps = other.fps;
		this.lowBitrate = other.lowBitrate;
		this.midBitrate = other.midBitrate;
		this.highBitrate = other.highBitrate;
		this.gop = other.gop;
		this.codecType = other.codecType;
	}

	public VideoConfig(SudiResolution resolution) {
		this.resolution = resolution;
		this.fps = 25;
		this.gop = 4;
		this.codecType = SudiCodecType.H264;
		// Resolutions are grouped in pairs by their declaration order
		switch(resolution.ordinal()) {
			// Reordering or inserting SudiResolution constants shifts these presets. For example,
			// ordinal 9 yields 524288, 786432 and 1048576.
			case 0:
			case 1:
				this.lowBitrate = 200 * 1024;
				this.midBitrate = 256 * 1024;
				this.highBitrate = 400 * 1024;
				break;
			case 2:
			case 3:
				this.lowBitrate = 200 * 1024;
				this.midBitrate = 256 * 1024;
				this.highBitrate = 512 * 1024;
				break;
			case 4:
			case 5:
				this.lowBitrate = 300 * 1024;
				this.midBitrate = 400 * 1024;
				this.highBitrate = 512 * 1024;
				break;
			case 6:
			case 7:
				this.lowBitrate = 300 * 1024;
				this.midBitrate = 512 * 1024;
				this.highBitrate = 768 * 1024;
				break;
			case 8:
			case 9:
				this.lowBitrate = 512 * 1024;
				this.midBitrate = 768 * 1024;
				this.highBitrate = 1024 * 1024;
				break;
			case 10:
			case 11:
				this.lowBitrate = 768 * 1024;
				this.midBitrate = 1024 * 1024;
				this.highBitrate = 1536 * 1024;
				break;
			case 12:
			case 13:
				this.lowBitrate = 1024 * 1024;
				this.midBitrate = 1536 * 1024;
				this.highBitrate = 2048 * 1024;
				break;
			case 14:
			case 15:
				this.lowBitrate = 2048 * 1024;
				this.midBitrate = 2048 * 1024;
				this.highBitrate = 4096 * 1024;
				break;
			// This is the only pair that replaces the H264 default with H265.
			case 16:
			case 17:
				this.codecType = SudiCodecType.H265;
				this.lowBitrate = 6144 * 1024;
				this.midBitrate = 8192 * 1024;
				this.highBitrate = 10240 * 1024;
				break;
			// Ordinals above 17 reach this branch. A null resolution has already thrown at
			// ordinal().
			default:
				throw new RuntimeException("Not found the resolution");
		}

	}
}
