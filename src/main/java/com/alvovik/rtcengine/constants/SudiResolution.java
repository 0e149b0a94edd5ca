/*
 * Video resolutions stored as width and height pairs. Each landscape entry is followed by its
 * portrait _R twin with the two sides swapped, and the getters, pixel count and display name are
 * all derived from these two fields.
 */
package com.alvovik.rtcengine.constants;

public enum SudiResolution {

    // 分辨率定义时，可注意到额外定义的...R项，这是因为考虑横竖屏因素而设计的
    // 区别在于，不带R的项为横屏情况，而若需考虑竖屏情况，则使用定义R值
    RES_180P(320, 180),
    RES_180P_R(180, 320),
    RES_240P(320, 240),
    RES_240P_R(240, 320),
    RES_270P(480, 270),
    RES_270P_R(270, 480),
    RES_360P(640, 360),
    RES_360P_R(360, 640),
    RES_480P(640, 480),
    RES_480P_R(480, 640),
    RES_540P(960, 540),
    RES_540P_R(540, 960),
    RES_720P(1280, 720),
    RES_720P_R(720, 1280),
    RES_1080P(1920, 1080),
    RES_1080P_R(1080, 1920),
    RES_4K(3840, 2160),
    RES_4K_R(2160, 3840);

    public int width;
    public int height;

    SudiResolution(int w, int h) {
        this.width = w;
        this.height = h;
    }

    /**
     * Relies on declaration order, so inserting a constant shifts every later ordinal.
     */
    public static SudiResolution fromOrdinal(int ordinal) {
        try {
            return SudiResolution.values()[ordinal];
        } catch (Exception e) {
            throw new RuntimeException("Not found the enumeration");
        }
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Multiplies the two sides, e.g. RES_720P gives 1280 × 720 = 921600. The largest entry, 4K,
     * gives 8294400, which fits in an int.
     */
    public int getPixels() {
        return width * height;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * Drops the leading "RES_" (four characters), so RES_1080P_R yields "1080P_R".
     */
    public String showName() {
        return this.name().substring(4);
    }

    @Override
    public String toString() {
        return "Resolution{" + width + "x" + height + "}";
    }
}
