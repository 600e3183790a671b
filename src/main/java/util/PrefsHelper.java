package util;

import android.content.SharedPreferences;

/**
 * Chained preference writes used by the colour presets: each value arrives as a decimal string and
 * is stored as an int, all on one editor; the last link applies it.
 */
public final class PrefsHelper {

    public static SharedPreferences.Editor putAndEdit(String value, SharedPreferences.Editor editor, String key, SharedPreferences sharedPreferences) {
        editor.putInt(key, Integer.parseInt(value));
        return editor;
    }

    public static void putAndApply(String value, SharedPreferences.Editor editor, String key) {
        editor.putInt(key, Integer.parseInt(value));
        editor.apply();
    }
}
