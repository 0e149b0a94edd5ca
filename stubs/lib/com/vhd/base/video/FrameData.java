/* Stand-in for the vendor device SDK's com.vhd.base.video.FrameData: one encoded video frame. */
package com.vhd.base.video;

public class FrameData {
    public byte[] mData;
    public boolean isKeyFrame;
    public long mTimestamp;
}
