/*
 * Reports whether the device screen has a notch by choosing a manufacturer-specific probe from
 * Build.MANUFACTURER, where each probe reaches vendor framework classes or features through
 * reflection or the package manager. hasNotch is the dispatching entry point, and the per-vendor
 * functions can also be called on their own. Reflective failures are caught and turned into false,
 * so a device lacking those classes reads as having no notch.
 */
package app.common

import android.app.Activity
import android.os.Build
import android.text.TextUtils
import com.ralterio.meeting.base.util.AppLogger

object NotchUtils {

    /**
     * 判断是否是华为刘海屏
     */
    fun isHuaweiNotch(activity: Activity): Boolean {
        var ret = false
        try {
            val cl = activity.classLoader
            // Loaded through the activity's class loader; when the class is absent, loadClass
            // throws and the empty catch leaves ret false.
            val HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = HwNotchSizeUtil.getMethod("hasNotchInScreen")
            // The class object is passed as receiver, which reflection ignores when invoking a
            // static method.
            ret = get.invoke(HwNotchSizeUtil) as Boolean
        } catch (e: Exception) {

        }

        return ret

    }

    /**
     * 判断是否有刘海屏
     */
    fun hasNotch(activity: Activity?):Boolean{
        if (activity == null) {
            return false
        }
        // Nullable so each branch can assign a call result, and the elvis on return maps null to
        // false.
        var result: Boolean? = false
        try {
            val manufacturer = Build.MANUFACTURER
            if (!TextUtils.isEmpty(manufacturer)) {
                // Matching is a case-insensitive substring test in which the first matching branch
                // wins, and any other manufacturer keeps the initial false.
                if (manufacturer?.contains("HUAWEI", ignoreCase = true) == true) {
                    result = isHuaweiNotch(activity)
                } else if (manufacturer?.contains("xiaomi", ignoreCase = true) == true) {
                    result = isXiaomiNotch()
                } else if (manufacturer?.contains("oppo", ignoreCase = true) == true) {
                    result = activity.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
                } else if (manufacturer?.contains("vivo", ignoreCase = true) == true) {
                    result = isVivoNotch()
                }
            }
        } catch (throwable: Throwable) {
            // Throwable is caught, so even errors from a probe end in false after being logged.
            throwable.printStackTrace()
            AppLogger.getInstance().log(throwable.message, AppLogger.LogLevel.ERROR)
        }
        return result?:false
    }

    /**
     * vivo
     */
    fun isVivoNotch(): Boolean {
        var ret = false
        try {
            val c = Class.forName("android.util.FtFeature")
            val get = c.getMethod("isFeatureSupport", Int::class.javaPrimitiveType)
            ret = get.invoke(c, 0x00000020) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ret
    }

    /**
     * 小米刘海屏判断.
     *
     * @return true if ro.miui.notch is 1
     */
    fun isXiaomiNotch(): Boolean {
        var result = false
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType)
            // Reads the property with default 0, so an absent property gives false, and only the
            // exact value 1 counts as a notch.
            val ret = get.invoke(c, "ro.miui.notch", 0) as Int
            result = ret == 1
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

}
