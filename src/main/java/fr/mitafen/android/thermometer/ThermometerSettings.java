/*
 * Holds an in-memory copy of the thermometer preferences behind a lazily created shared instance.
 * getInstance builds a DefaultThermometerSettings, which supplies the preferences object, rewrites
 * five user-facing keys with their current values, and then calls load() to fill the fields.
 * Callers such as TemperatureClient change fields like loadValues directly and then call save().
 * save() writes back only the configured flag, version, load, location and purchase fields.
 */
package fr.mitafen.android.thermometer;

import android.content.Context;

import prefs.PrefsCompat;

import java.util.StringTokenizer;

public class ThermometerSettings
{
    private static final String tag = ThermometerSettings.class.getSimpleName();
    /**
     * Created once in getInstance; later calls return it whatever context they pass.
     */
    protected static DefaultThermometerSettings instance;
    ThermometerPreferences preferences;
    boolean configured;
    int versionCode;
    int themeLow;
    int themeHigh;
    int unit;
    private String loadString;
    int[] loadValues;
    boolean statusBarNotifications;
    boolean locationAuto;
    String locationAddress;
    float latitude;
    float longitude;
    int inappProducts;

    public static DefaultThermometerSettings getInstance(Context context)
    {
        if (instance == null) {
            instance = new DefaultThermometerSettings(context);
            // Store the current values of the user-visible settings before loading them
            PrefsCompat.apply(instance.preferences.edit()
                    .unitKey().put(instance.preferences.getUnit().get())
                    .themeKey().put(instance.preferences.getTheme().get())
                    .statusBarKey().put(instance.preferences.getNotificationsStatusBar().get())
                    .wearKey().put(instance.preferences.getNotificationsWear().get())
                    .refreshFrequencyKey().put(instance.preferences.getNotificationsRefreshFrequency().get())
                    .editor);

            instance.load();
        }
        return instance;
    }

    public final void save()
    {
        // Saving always marks the settings configured, even when no field has changed.
        this.configured = true;
        StringBuilder loadArray = new StringBuilder();
        // Each value is followed by a comma, so [50, 30] becomes "50,30,"; parseIntList drops the
        // empty last token and reads it back as [50, 30].
        for (int i = 0; i < this.loadValues.length; i++) {
            loadArray.append(this.loadValues[i]).append(",");
        }
        PrefsCompat.apply(this.preferences.edit()
                .configuredKey().put(this.configured)
                .versionCodeKey().put(this.versionCode)
                .loadKey().put(this.loadString)
                .loadArrayKey().put(loadArray.toString())
                .locAutoKey().put(this.locationAuto)
                .locAddressKey().put(this.locationAddress)
                .locLatKey().put(this.latitude)
                .locLonKey().put(this.longitude)
                .inappProductsKey().put(this.inappProducts)
                .editor);
    }

    protected final void load()
    {
        this.configured = this.preferences.getConfigured().get();

        this.versionCode = this.preferences.getVersionCode().get();
        // The theme string must hold at least two ints, or reading theme[1] throws.
        int[] theme = parseIntList(this.preferences.getTheme().get());
        this.themeLow = theme[0];
        this.themeHigh = theme[1];
        // Integer.parseInt throws NumberFormatException for a non-numeric unit value.
        this.unit = Integer.parseInt(this.preferences.getUnit().get());
        this.loadString = this.preferences.getLoad().get();
        this.loadValues = parseIntList(this.preferences.getLoadArray().get());
        this.statusBarNotifications = this.preferences.getNotificationsStatusBar().get();
        this.locationAuto = this.preferences.getLocAuto().get();
        this.locationAddress = this.preferences.getLocAddress().get();
        this.latitude = this.preferences.getLocLat().get();
        this.longitude = this.preferences.getLocLon().get();
        this.inappProducts = ((Integer)this.preferences.getInappProducts().get()).intValue();
        // In debug builds inappProducts becomes 15, which is 1 | 2 | 4 | 8, so hasAnyNotification
        // and hasAdvancedNotification both return true.
        if (AppConfig.DEBUG)
        {
            // Debug builds unlock every purchase flag
            this.inappProducts = 15;
            this.statusBarNotifications = true;
        }
    }

    /**
     * Splits on commas and parses each token. Empty tokens are skipped, so "" gives an empty array
     * and "50,,30" gives [50, 30], while spaces or non-digits throw NumberFormatException.
     */
    private static int[] parseIntList(String list)
    {
        StringTokenizer tokenizer = new StringTokenizer(list, ",");
        int count = tokenizer.countTokens();
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = Integer.parseInt(tokenizer.nextToken());
        }
        return values;
    }

    public final int getRefreshFrequency()
    {
        // Reads the stored string on each call rather than a field set by load().
        String frequency = this.preferences.getNotificationsRefreshFrequency().get();
        int minutes;
        try
        {
            minutes = Integer.parseInt(frequency);
        }
        catch (NumberFormatException e)
        {
            minutes = 720;
        }
        return minutes;
    }

    /**
     * True only when every bit of the mask is set; with inappProducts 6, hasFlag(4) is true and
     * hasFlag(8) is false.
     */
    private boolean hasFlag(int paramInt)
    {
        return (this.inappProducts & paramInt) == paramInt;
    }

    public final boolean hasAnyNotification()
    {
        // True when any of the low four bits is set; a value of 16 alone gives false.
        return (hasFlag(1)) || (hasFlag(2)) || (hasFlag(4)) || (hasFlag(8));
    }

    public final boolean hasAdvancedNotification()
    {
        return (hasFlag(4)) || (hasFlag(8));
    }
}
