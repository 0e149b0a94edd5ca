package app.avatar

import android.content.Context
import android.graphics.Color
import com.ralterio.meeting.base.view.CircleTextImageView
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import java.net.NetworkInterface
import toast.ActivityToast
import toast.ToastBuilder

/**
 * The app's small UI helpers that several screens share.
 */
object AvatarLoader {

    /**
     * Closes the soft keyboard that the field holds; nothing happens without a field or a context.
     */
    @JvmStatic
    fun hideKeyboard(editText: EditText?, context: Context?) {
        if (editText == null || context == null) return
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    @JvmStatic
    fun isPhoneNumber(text: String): Boolean = Regex("1\\d{10}").matches(text)

    /**
     * A toast shown in the window of the given (activity) context.
     */
    @JvmStatic
    fun makeToast(context: Context): ToastBuilder = ActivityToast(context)

    /**
     * The device's Wi-Fi MAC address ("02:00:00:00:00:00", as Android reports to apps, when it can't
     * be read).
     */
    @JvmStatic
    fun getMacAddress(context: Context?): String {
        try {
            for (nif in NetworkInterface.getNetworkInterfaces()) {
                val mac = nif.hardwareAddress
                if (nif.name.equals("wlan0", true) && mac != null) {
                    return mac.joinToString(":") { String.format("%02X", it) }
                }
            }
        } catch (e: Exception) {
        }
        return "02:00:00:00:00:00"
    }

    /**
     * Shows a name as a text avatar: its last two characters on a circle, blue for a person's
     * account (type 0) and green for any other kind (a room terminal or a visitor).
     */
    @JvmStatic
    fun load(context: Context?, view: CircleTextImageView?, name: String?, type: Int) {
        if (view == null) return
        val label = name?.trim() ?: ""
        view.text = if (label.length > 2) label.substring(label.length - 2) else label
        view.fillColor = Color.parseColor(if (type == 0) "#3B5BEA" else "#30A46C")
    }

    /**
     * The hours a meeting may last, "0" to "23", for the duration picker.
     */
    @JvmStatic
    fun getOptionHours(): ArrayList<String> = ArrayList((0..23).map { it.toString() })

    /**
     * The minutes of a duration, "0" to "55" in steps of five, for the duration picker.
     */
    @JvmStatic
    fun getOptionMinute(): ArrayList<String> = ArrayList((0..55 step 5).map { it.toString() })
}
