package app.avatar

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.ralterio.meeting.base.view.CircleTextImageView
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
     * Shows a member's text avatar: the last two characters of the name on the round view. The
     * account or terminal type is not drawn.
     */
    @JvmStatic
    fun load(context: Context?, view: CircleTextImageView?, name: String?, type: Any?) {
        view?.text = name?.takeLast(2) ?: ""
    }
}
