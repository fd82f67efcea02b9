/*
 * Wraps one float key of a SharedPreferences: get() gives the default when the key is absent, and
 * each put() opens and applies a separate editor.
 */
package prefs;

import android.content.SharedPreferences;

public final class FloatPref {

    private final SharedPreferences sharedPreferences;
    private final String key;
    private final float defaultValue;

    FloatPref(SharedPreferences sharedPreferences, String key, float defaultValue) {
        this.sharedPreferences = sharedPreferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * Boxes the primitive from getFloat, so the result is never null.
     */
    public Float get() {
        return sharedPreferences.getFloat(key, defaultValue);
    }

    public void put(float value) {
        PrefsCompat.apply(sharedPreferences.edit().putFloat(key, value));
    }
}
