/*
 * Wraps one String key of a SharedPreferences: get() returns the default, which may be null, for
 * an absent key, and each put() applies its own editor.
 */
package prefs;

import android.content.SharedPreferences;

public final class StringPref {

    private final SharedPreferences sharedPreferences;
    private final String key;
    private final String defaultValue;

    StringPref(SharedPreferences sharedPreferences, String key, String defaultValue) {
        this.sharedPreferences = sharedPreferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String get() {
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * A fresh editor per call means two puts in a row are saved separately, each through
     * PrefsCompat.apply.
     */
    public void put(String value) {
        PrefsCompat.apply(sharedPreferences.edit().putString(key, value));
    }
}
