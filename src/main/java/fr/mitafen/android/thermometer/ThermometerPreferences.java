/*
 * Gives typed access to the "MyPrefs" SharedPreferences file, opened in private mode. Each getter
 * wraps one key, mostly paired with a literal in the string format that ThermometerSettings
 * parses. edit() returns a PreferencesEditor whose methods hand out typed editors for the same
 * keys. Their put calls chain back to that editor, and ThermometerSettings commits a chain by
 * passing its editor field to PrefsCompat.apply. The key strings on the getter and editor sides
 * must match, since nothing else ties them together.
 */
package fr.mitafen.android.thermometer;

import android.content.Context;
import android.content.SharedPreferences;

import prefs.BooleanPref;
import prefs.BooleanPrefEditor;
import prefs.FloatPref;
import prefs.FloatPrefEditor;
import prefs.IntPref;
import prefs.IntPrefEditor;
import prefs.PrefsEditorBase;
import prefs.PrefsHelper;
import prefs.StringPref;
import prefs.StringPrefEditor;

public final class ThermometerPreferences
        extends PrefsHelper
{
    public ThermometerPreferences(Context context)
    {
        super(context.getSharedPreferences("MyPrefs", 0));
    }

    public final BooleanPref getConfigured()
    {
        return booleanPref("configured", false);
    }

    public final IntPref getVersionCode()
    {
        return intPref("versionCode", 75);
    }

    public final StringPref getUnit()
    {
        // Kept as a string and parsed with Integer.parseInt in load(), so it must stay numeric.
        return stringPref("unit", "2");
    }

    public final StringPref getTheme()
    {
        // Holds two comma-separated ints; load() reads the first as themeLow and the second as
        // themeHigh, so fewer than two tokens fail there.
        return stringPref("theme", "0,2");
    }

    public final StringPref getLoad()
    {
        // Kept as a raw string; load() and save() pass it through loadString without parsing.
        return stringPref("load", "[50,50]");
    }

    public final StringPref getLoadArray()
    {
        // Holds comma-separated weights parsed into loadValues; save() writes them back with a
        // trailing comma, as "50,50,", which parsing ignores.
        return stringPref("loadArray", "50,50");
    }

    public final BooleanPref getLocAuto()
    {
        return booleanPref("locAuto", true);
    }

    public final StringPref getLocAddress()
    {
        return stringPref("locAddress", "");
    }

    public final FloatPref getLocLat()
    {
        return floatPref("locLat");
    }

    public final FloatPref getLocLon()
    {
        return floatPref("locLon");
    }

    public final IntPref getInappProducts()
    {
        return intPref("inappProducts", 0);
    }

    public final BooleanPref getNotificationsStatusBar()
    {
        return booleanPref("notificationsStatusBar", false);
    }

    public final BooleanPref getNotificationsWear()
    {
        return booleanPref("notificationsWear", false);
    }

    public final StringPref getNotificationsRefreshFrequency()
    {
        // Holds minutes as a string; getRefreshFrequency() uses 720 when it does not parse.
        return stringPref("notificationsRefreshFrequency", "720");
    }

    public final PreferencesEditor edit()
    {
        return new PreferencesEditor(this.sharedPreferences);
    }

    /**
     * Its methods mirror the getters key by key, and the type parameter lets each put return this
     * editor so calls can be chained.
     */
    public static final class PreferencesEditor
            extends PrefsEditorBase<PreferencesEditor>
    {
        PreferencesEditor(SharedPreferences sharedPreferences)
        {
            super(sharedPreferences);
        }

        public final BooleanPrefEditor<PreferencesEditor> configuredKey()
        {
            return booleanEditor("configured");
        }

        public final IntPrefEditor<PreferencesEditor> versionCodeKey()
        {
            return intEditor("versionCode");
        }

        public final StringPrefEditor<PreferencesEditor> unitKey()
        {
            return stringEditor("unit");
        }

        public final StringPrefEditor<PreferencesEditor> themeKey()
        {
            return stringEditor("theme");
        }

        public final StringPrefEditor<PreferencesEditor> loadKey()
        {
            return stringEditor("load");
        }

        public final StringPrefEditor<PreferencesEditor> loadArrayKey()
        {
            return stringEditor("loadArray");
        }

        public final BooleanPrefEditor<PreferencesEditor> locAutoKey()
        {
            return booleanEditor("locAuto");
        }

        public final StringPrefEditor<PreferencesEditor> locAddressKey()
        {
            return stringEditor("locAddress");
        }

        public final FloatPrefEditor<PreferencesEditor> locLatKey()
        {
            return floatEditor("locLat");
        }

        public final FloatPrefEditor<PreferencesEditor> locLonKey()
        {
            return floatEditor("locLon");
        }

        public final IntPrefEditor<PreferencesEditor> inappProductsKey()
        {
            return intEditor("inappProducts");
        }

        /**
         * The method names here differ from the stored keys: statusBarKey and wearKey write the
         * notificationsStatusBar and notificationsWear keys that the getters read.
         */
        public final BooleanPrefEditor<PreferencesEditor> statusBarKey()
        {
            return booleanEditor("notificationsStatusBar");
        }

        public final BooleanPrefEditor<PreferencesEditor> wearKey()
        {
            return booleanEditor("notificationsWear");
        }

        public final StringPrefEditor<PreferencesEditor> refreshFrequencyKey()
        {
            return stringEditor("notificationsRefreshFrequency");
        }
    }
}
