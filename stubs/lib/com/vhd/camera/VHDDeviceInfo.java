/* Stand-in for the vendor device SDK's com.vhd.camera.VHDDeviceInfo: one camera device (none are listed here). */
package com.vhd.camera;

public class VHDDeviceInfo {
    private final String deviceName;
    private final boolean supportH265;

    public VHDDeviceInfo(String deviceName, boolean supportH265) {
        this.deviceName = deviceName;
        this.supportH265 = supportH265;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean isSupportH265() {
        return supportH265;
    }
}
