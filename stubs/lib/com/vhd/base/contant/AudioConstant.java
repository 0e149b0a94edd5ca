/* Stand-in for the vendor device SDK's com.vhd.base.contant.AudioConstant: the recorder's option lists. */
package com.vhd.base.contant;

public class AudioConstant {
    public static final int[] ListChannelValue = {1, 2, 4};
    public static final int[] ListSampleRateValue = {48000, 44100, 16000};
    public static final int[] ListSamplePrecisionValue = {16, 24, 32};
}
