/*
 * Wraps one private SharedPreferences file named after the package. init must run before any read
 * or write, since prefs stays null until then. Reads go through get, which takes the stored value
 * only when its class matches the default's. Writes go through put, which chooses the editor
 * method from the value's type and applies the change.
 */
package app.settings.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/** The app's stored settings; a value stored under a key with another type reads as the default. */
public class Preferences {
    /** The server's clock less the device's, set at login. */
    public static long SHARED_PREF_DIFF = 0;
    public static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def) {
        Object value = prefs.getAll().get(key);
        // def must not be null, because its class picks the type; a stored Integer 5 read with the
        // default false gives false.
        return def.getClass().isInstance(value) ? (T) value : def;
    }

    @SuppressWarnings("unchecked")
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        // Only Boolean, Integer and String are typed here; any other value is cast to Set<String>.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            editor.putStringSet(key, (Set<String>) value);
        }
        // apply updates the in-memory values at once and writes the file in the background.
        editor.apply();
    }

    public static String getString(String key, String def) {
        return get(key, def);
    }

    public static int getInt(String key, int def) {
        return get(key, def);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static void putInt(String key, int value) {
        put(key, value);
    }

    public static void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public static void reset() {
        // Only the clock offset is reset; stored keys stay.
        SHARED_PREF_DIFF = 0;
    }
}
