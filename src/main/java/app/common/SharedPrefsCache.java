/*
 * Keeps one wrapper around SharedPreferences for each file name, stored in a concurrent map and
 * created on first request. getInstance maps blank names to "spUtils" and creates missing wrappers
 * under a class lock. The constructor opens the file through the application instance held in a
 * static field.
 */
package app.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.SharedPreferences;

import com.ralterio.meeting.base.application.MiguVideoApplicaition;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 封装了SharedPreference来操作本地缓存
 */
@SuppressLint("ApplySharedPref")
public final class SharedPrefsCache {

    public SharedPreferences prefs;
    /**
     * Set to null in the static block and not assigned again here.
     */
    public static final SharedPrefsCache defaultInstance;
    public static final Map<String, SharedPrefsCache> instances;

    @Nullable
    public static final SharedPrefsCache getInstance(@NotNull String spName, int mode) {
        // 名称为空白时使用默认名称
        boolean blank = true;
        // A name that is empty or all whitespace counts as blank.
        for (int i = 0; i < spName.length(); i++) {
            if (!Character.isWhitespace(spName.charAt(i))) {
                blank = false;
                break;
            }
        }
        if (blank) {
            spName = "spUtils";
        }
        // A fast lookup without the lock runs first, then a second check under the lock, so
        // concurrent first calls create only one wrapper per name. The mode from the first call
        // for a name sticks; later calls with another mode get the existing wrapper.
        SharedPrefsCache cache = instances.get(spName);
        if (cache == null) {
            synchronized (SharedPrefsCache.class) {
                cache = instances.get(spName);
                if (cache == null) {
                    cache = new SharedPrefsCache(spName, mode);
                    instances.put(spName, cache);
                }
            }
        }
        return cache;
    }

    private SharedPrefsCache(String spName, int mode) {

        // The application instance must be set before the first request for a name. Otherwise
        // throwNpe throws NullPointerException and nothing is cached.
        Application application = MiguVideoApplicaition.instance;
        SharedPreferences sharedPreferences;
        if (application != null) {
            sharedPreferences = application.getSharedPreferences(spName, mode);
        } else {
            sharedPreferences = null;
        }

        if (sharedPreferences == null) {
           Intrinsics.throwNpe();
        }

        this.prefs = sharedPreferences;

    }

    static {
        defaultInstance = null;
        // A ConcurrentHashMap lets the unlocked get in getInstance run alongside puts made under
        // the lock.
        instances = new ConcurrentHashMap<>();
    }


}
