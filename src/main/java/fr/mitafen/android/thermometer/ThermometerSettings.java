package fr.mitafen.android.thermometer;

import android.content.Context;

import prefs.PrefsCompat;

import java.util.StringTokenizer;

/**
 * In-memory copy of the stored settings. Fields are package-visible, so TemperatureClient reads
 * them directly.
 */
public class ThermometerSettings
{
    private static final String tag = ThermometerSettings.class.getSimpleName();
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

    /**
     * The first call creates and loads the single instance and keeps that call's Context. Later
     * calls ignore their argument.
     */
    public static DefaultThermometerSettings getInstance(Context paramContext)
    {
        if (instance == null) {
            instance = new DefaultThermometerSettings(paramContext);
            // Store the current values of the user-visible settings before loading them
            PrefsCompat.apply(instance.preferences.edit()
                    .unitKey().put((String) instance.preferences.getUnit().get())
                    .themeKey().put((String) instance.preferences.getTheme().get())
                    .statusBarKey().put((Boolean) instance.preferences.getNotificationsStatusBar().get())
                    .wearKey().put((Boolean) instance.preferences.getNotificationsWear().get())
                    .refreshFrequencyKey().put((String) instance.preferences.getNotificationsRefreshFrequency().get())
                    .editor);

            instance.load();
        }
        return instance;
    }

    public final void save()
    {
        // Saving marks the app configured. Unit, theme and notification keys are not written here.
        this.configured = true;
        StringBuilder localStringBuilder = new StringBuilder();
        for (int i = 0; i < this.loadValues.length; i++) {
            localStringBuilder.append(this.loadValues[i]).append(",");
        }
        PrefsCompat.apply(this.preferences.edit()
                .configuredKey().put(this.configured)
                .versionCodeKey().put(this.versionCode)
                .loadKey().put(this.loadString)
                .loadArrayKey().put(localStringBuilder.toString())
                .locAutoKey().put(this.locationAuto)
                .locAddressKey().put(this.locationAddress)
                .locLatKey().put(this.latitude)
                .locLonKey().put(this.longitude)
                .inappProductsKey().put(this.inappProducts)
                .editor);
    }

    protected final void load()
    {
        this.configured = ((Boolean)this.preferences.getConfigured().get()).booleanValue();

        this.versionCode = ((Integer)this.preferences.getVersionCode().get()).intValue();
        // "0,2" gives themeLow 0 and themeHigh 2.
        int[] arrayOfInt = parseIntList((String)this.preferences.getTheme().get());
        this.themeLow = arrayOfInt[0];
        this.themeHigh = arrayOfInt[1];
        // A non-numeric unit string throws NumberFormatException.
        this.unit = Integer.parseInt((String)this.preferences.getUnit().get());
        this.loadString = ((String)this.preferences.getLoad().get());
        this.loadValues = parseIntList((String)this.preferences.getLoadArray().get());
        this.statusBarNotifications = ((Boolean)this.preferences.getNotificationsStatusBar().get()).booleanValue();
        this.locationAuto = ((Boolean)this.preferences.getLocAuto().get()).booleanValue();
        this.locationAddress = ((String)this.preferences.getLocAddress().get());
        this.latitude = ((Float) this.preferences.getLocLat().get()).floatValue();
        this.longitude = ((Float) this.preferences.getLocLon().get()).floatValue();
        this.inappProducts = ((Integer)this.preferences.getInappProducts().get()).intValue();
        // 15 is 1|2|4|8, so both notification checks pass. A later save() also stores 15.
        if (AppConfig.DEBUG)
        {
            // Debug builds unlock every purchase flag
            this.inappProducts = 15;
            this.statusBarNotifications = true;
        }
    }

    /**
     * Splits on commas and skips empty tokens: "50,,50" gives [50, 50] and "" gives an empty
     * array. Tokens are not trimmed, so " 50" throws.
     */
    private static int[] parseIntList(String paramString)
    {
        StringTokenizer localStringTokenizer = new StringTokenizer(paramString, ",");
        int i = localStringTokenizer.countTokens();
        int[] arrayOfInt = new int[i];
        for (int j = 0; j < i; j++) {
            arrayOfInt[j] = Integer.parseInt(localStringTokenizer.nextToken());
        }
        return arrayOfInt;
    }

    public final int getRefreshFrequency()
    {
        // Read from preferences on every call, not from a field set by load().
        String str = (String)this.preferences.getNotificationsRefreshFrequency().get();
        int i;
        try
        {
            i = Integer.parseInt(str);
        }
        catch (NumberFormatException localNumberFormatException)
        {
            // Matches the stored default.
            i = 720;
        }
        return i;
    }

    /**
     * True only if every bit of the mask is set.
     */
    private boolean hasFlag(int paramInt)
    {
        return (this.inappProducts & paramInt) == paramInt;
    }

    public final boolean hasAnyNotification()
    {
        // Any of the four purchase bits, i.e. (inappProducts & 15) != 0.
        return (hasFlag(1)) || (hasFlag(2)) || (hasFlag(4)) || (hasFlag(8));
    }

    public final boolean hasAdvancedNotification()
    {
        // Only bits 4 and 8 count as advanced.
        return (hasFlag(4)) || (hasFlag(8));
    }
}
