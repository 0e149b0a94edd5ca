package app.common;

import android.content.Context;
import android.os.Vibrator;
import android.widget.TextView;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * Static helpers of several parts of the app: the engine's entities copy one another
 * through copyFields, the device code compares firmware versions with compareVersion, the
 * login screens check their fields with validateInput and keep the saved accounts with
 * updateAccountList, and an incoming call vibrates through startVibration until its screen
 * cancels vibrator.
 */
public class CommonUtils {
    public static Vibrator vibrator;

    /** Vibrates one second on, one second off, until vibrator is cancelled. */
    public static void startVibration(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(new long[]{0, 1000, 1000}, 0);
        }
    }

    /** Copies every instance field that cls declares from source to target. */
    public static <T> void copyFields(Class<T> cls, T source, T target) {
        for (Field field : cls.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(target, field.get(source));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Compares dotted versions number by number, ignoring letters ("v1.2.10" > "v1.2.2"). */
    public static int compareVersion(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /** The chat list's time labels: the newest time of the current five-minute group, and the time last looked at. */
    public static String baseTime = "";
    public static String lastTime = "";

    /** A message's millisecond timestamp as the chat list shows it (MM-dd HH:mm); a string that is no number throws. */
    public static String formatTime(String millis) {
        return new java.text.SimpleDateFormat("MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date(Long.parseLong(millis)));
    }

    /** The field's trimmed text, or null after showing emptyMessage when the field is empty. */
    public static String validateInput(TextView field, String emptyMessage) {
        String text = field.getText().toString().trim();
        if (text.isEmpty()) {
            ToastUtil.showToast(emptyMessage);
            return null;
        }
        return text;
    }

    /** Stores the saved login accounts, least recently used first. */
    public static void updateAccountList(List<String> accounts) {
        KeyValueStore.instance.putString("login_account_list", new Gson().toJson(accounts));
    }
}
