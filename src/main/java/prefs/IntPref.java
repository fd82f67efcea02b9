/*
 * Wraps one int key of a SharedPreferences: get() returns the default for an absent key, and every
 * put() applies a fresh editor of its own.
 */
package prefs;

import android.content.SharedPreferences;

public final class IntPref {

    private final SharedPreferences sharedPreferences;
    private final String key;
    private final int defaultValue;

    IntPref(SharedPreferences sharedPreferences, String key, int defaultValue) {
        this.sharedPreferences = sharedPreferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * Boxes the primitive from getInt, so the result is never null.
     */
    public Integer get() {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public void put(int value) {
        PrefsCompat.apply(sharedPreferences.edit().putInt(key, value));
    }
}
