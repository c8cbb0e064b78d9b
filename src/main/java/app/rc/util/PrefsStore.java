/*
 * Wraps one private SharedPreferences file, opened by name in the constructor, and writes a map of
 * values to it in a single editor commit. Values of any type other than the five handled here are
 * skipped.
 */
package app.rc.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * AppConfig's store: the SharedPreferences of one name.
 */
public class PrefsStore {
    public static PrefsStore instance;
    public SharedPreferences preferences;

    public PrefsStore(Context context, String name, Object unused) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Writes each value by its type. With overwrite false, a key that is already stored is left
     * as it is.
     */
    public void putAll(Map<String, Object> values, boolean overwrite) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Checks the stored file, not the map, so with overwrite false only new keys are
            // written; for example, a stored "a" keeps its old value.
            if (!overwrite && preferences.contains(key)) {
                continue;
            }
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            }
        }
        // commit writes synchronously, so the calling thread waits until the file is saved.
        editor.commit();
    }
}
