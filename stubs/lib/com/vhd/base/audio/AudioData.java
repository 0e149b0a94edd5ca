/* Stand-in for the vendor device SDK's com.vhd.base.audio.AudioData: one chunk of recorded PCM. */
package com.vhd.base.audio;

public class AudioData {
    public byte[] mData;
    public int mLength;
}
