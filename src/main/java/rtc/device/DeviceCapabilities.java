/*
 * Identifies the board's product type once, when the class loads, and answers capability questions
 * from it. Other questions are answered from the camera encoder's device list or from Android
 * system properties. Type checks compare against the single cached string.
 */
package rtc.device;

import android.os.Build;

import com.alvovik.rtcengine.core.media.custom.VHDVideoService;
import com.vhd.camera.CameraEncoderv2;
import com.vhd.camera.VHDDeviceInfo;

import java.lang.reflect.Method;

public class DeviceCapabilities {
    public static final String deviceType;

    // Maps the board's Build.MODEL to the product type
    static {
        String model = Build.MODEL;

        // Any model not listed yields UNDEFINED, for which every type check returns false.
        deviceType = (model.equals("nb6797_6c_m") ? "T100" :
                     (model.equals("C9Z") ? "T200" :
                     (model.equals("C8Z") ? "S100" :
                     (model.equals("T632") ? "S200" :
                     (model.equals("HDX2") ? "A100" :
                      "UNDEFINED")))));
    }

    public static boolean isDeviceType(String type) {
        return deviceType.equals(type);
    }

    public static boolean isT200Device() {
        return isDeviceType("T200");
    }

    public static boolean isT200OrS100Device() {
        return isT200Device() || isDeviceType("S100");
    }

    public static boolean isT200OrS200Device() {
        return isT200Device() || isS200Device();
    }

    public static boolean isS200Device() {
        return isDeviceType("S200");
    }

    /**
     * Returns the H.265 flag of the first encoder device whose name equals the index's device
     * name; a null list or no match gives false.
     */
    public static boolean isH265Supported(VHDVideoService.VideoIndex index) {
        VHDDeviceInfo[] vhdDevices = CameraEncoderv2.getDeviceInfoList();
        for (int i = 0; vhdDevices != null && i < vhdDevices.length; i++) {
           if (vhdDevices[i].getDeviceName().equals(index.devName())) {
               return vhdDevices[i].isSupportH265();
           }
        }
        return false;
    }

    public static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;

        // SystemProperties is reached through reflection. Any failure, such as the class or method
        // not being found, prints the stack trace and returns defaultValue.
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            // get is static, so invoke ignores the Class object passed as its receiver.
            value = (String) get.invoke(systemProperties, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }
}
