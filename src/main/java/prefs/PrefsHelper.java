/*
 * Base for preference accessors. Subclasses use the protected factories to build per-key wrappers
 * over the one SharedPreferences given to the constructor. Each wrapper writes straight to
 * storage, unlike the key editors of PrefsEditorBase.
 */
package prefs;

import android.content.SharedPreferences;

/**
 * Base of the typed preference accessors: each method gives one key as a typed field.
 */
public abstract class PrefsHelper {

    protected final SharedPreferences sharedPreferences;

    public PrefsHelper(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    protected final BooleanPref booleanPref(String key, boolean defaultValue) {
        return new BooleanPref(sharedPreferences, key, defaultValue);
    }

    protected final IntPref intPref(String key, int defaultValue) {
        return new IntPref(sharedPreferences, key, defaultValue);
    }

    protected final StringPref stringPref(String key, String defaultValue) {
        return new StringPref(sharedPreferences, key, defaultValue);
    }

    /**
     * Unlike the other factories, this one takes no default: an absent float key always reads as
     * 0.
     */
    protected final FloatPref floatPref(String key) {
        return new FloatPref(sharedPreferences, key, 0f);
    }
}
