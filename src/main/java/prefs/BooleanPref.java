/*
 * Wraps one boolean key of a SharedPreferences. get() falls back to the default when the key is
 * absent. Each put() opens its own editor and saves it through PrefsCompat.apply.
 */
package prefs;

import android.content.SharedPreferences;

public final class BooleanPref {

    private final SharedPreferences sharedPreferences;
    private final String key;
    private final boolean defaultValue;

    BooleanPref(SharedPreferences sharedPreferences, String key, boolean defaultValue) {
        this.sharedPreferences = sharedPreferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * Boxes the primitive from getBoolean, so the result is never null.
     */
    public Boolean get() {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void put(boolean value) {
        PrefsCompat.apply(sharedPreferences.edit().putBoolean(key, value));
    }
}
