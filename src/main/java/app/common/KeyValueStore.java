/*
 * Gives typed get and put access to the default MMKV store through static fields. The store is
 * opened once, when the class loads. Each getter returns the caller's default when the key is
 * absent.
 */
package app.common;

import com.tencent.mmkv.MMKV;

import org.jetbrains.annotations.NotNull;

public final class KeyValueStore {

    /**
     * A single shared object; its methods all go through the static kv field.
     */
    public static final KeyValueStore instance;
    public static final MMKV kv;

    static {
        instance = new KeyValueStore();
        // This runs at class load, so MMKV must already be initialized before anything touches
        // this class.
        kv = MMKV.defaultMMKV();
    }

    public final int getInt(@NotNull String key, int defaultValue) {
        return kv.decodeInt(key, defaultValue);
    }

    public final void putInt(@NotNull String key, int value) {
        kv.encode(key, value);
    }

    @NotNull
    public final String getString(@NotNull String key, @NotNull String defaultValue) {
        return kv.decodeString(key, defaultValue);
    }

    public final void putString(@NotNull String key, @NotNull String value) {
        kv.encode(key, value);
    }

    public final boolean getBoolean(@NotNull String key, boolean defaultValue) {
        return kv.decodeBool(key, defaultValue);
    }

    public final void putBoolean(@NotNull String key, boolean value) {
        kv.encode(key, value);
    }

    /**
     * The getters return the default both for a missing key and for a stored value equal to it;
     * this check tells the two apart.
     */
    public final boolean containsKey(@NotNull String key) {
        return kv.containsKey(key);
    }

}
