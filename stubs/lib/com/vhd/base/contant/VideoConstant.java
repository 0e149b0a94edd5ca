/* Stand-in for the vendor device SDK's com.vhd.base.contant.VideoConstant: the encoder's option lists. */
package com.vhd.base.contant;

public class VideoConstant {
    public static final int[][] ListResolutionValue = {{1920, 1080}, {1280, 720}, {640, 360}};
    public static final int[] ListFramerateValue = {15, 25, 30, 60};
    public static final int[] ListEncoderBitrateValue = {2048000, 1024000, 512000};
    public static final int[] ListEncoderIFramePeriodValue = {1, 2, 3, 5};
    public static final int[] ListEncoderDumpDurationValue = {0, 10, 30};
}
