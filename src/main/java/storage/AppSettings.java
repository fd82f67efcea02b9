/*
 * Loads app preferences once into a process-wide singleton with public fields. The first
 * getInstance call reads display, location and billing values from the package's preferences file,
 * then checks the stored purchase records: each is a comma-separated byte list that is xored with
 * a key built from the installation id and a resource table, then compared with resource arrays to
 * set bits in productFlags. Later calls return the cached instance without rereading, so values
 * written to the preferences afterwards are not seen here.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.solsalor.android.thermometertrial.R;

public class AppSettings {

    private static final String TAG = AppSettings.class.getSimpleName();
    protected static AppSettings instance;
    public int productFlags;
    public int theme;
    public int style;
    public int unit;
    public boolean statusBar;
    public int configured;
    public int versionCode;
    public float locLat;
    public float locLon;
    public boolean locAuto;
    private boolean billingRestored;
    public String locAddress;
    private byte[] installationKey;
    private boolean xmas;

    public static AppSettings getInstance(Context context) throws StorageException {
        // Loaded only on first use; later calls ignore the context and return the same object.
        if(instance == null)
        {
            instance = new AppSettings();
            // Mode 0 keeps the file private to the app; its name is the package name followed by
            // ".Preferences".
            SharedPreferences settings = context.getSharedPreferences(context.getPackageName() + ".Preferences", 0);
            instance.configured = settings.getInt("configured", 0);
            instance.versionCode = settings.getInt("version_code", 0);
            instance.theme = settings.getInt("theme", 0);
            instance.style = settings.getInt("style", 2);
            instance.unit = settings.getInt("unit", 2);
            // instance.xmas still holds its field default here, so the fallback is false.
            instance.xmas = settings.getBoolean("xmas", instance.xmas);
            instance.statusBar = settings.getBoolean("statusBar", false);
            instance.locAuto = settings.getBoolean("loc_auto", true);
            instance.locAddress = settings.getString("loc_address", null);
            instance.locLat = settings.getFloat("loc_lat",0f);
            instance.locLon = settings.getFloat("loc_lon",0f);
            instance.billingRestored = settings.getBoolean("billing_restored", false);
            // Bits set below: 1 for no ads, 2 for xmas, 4 for the monthly premium subscription and
            // 8 for the yearly one, each only when its stored record matches.
            instance.productFlags = 0;
            int[] tabprod1 = context.getResources().getIntArray(R.array.tabprod1);
            int[] tabprod2 = context.getResources().getIntArray(R.array.tabprod2);
            // Throws StorageException if the id file cannot be created or read, before any
            // purchase is checked.
            instance.installationKey = InstallationId.getInstallationId(context);
            try {
                // Purchases are stored xored with a key derived from the installation id
                byte[] key = ByteUtils.xorInts(instance.installationKey, context.getResources().getIntArray(R.array.tab1));
                String noads = settings.getString("product_no_ads", "");
                if(noads != "") {
                    // A non-numeric entry makes parseByteList throw NumberFormatException, which
                    // the handler below does not catch.
                    byte[] nb = ByteUtils.xor(ByteUtils.parseByteList(noads), key);
                    if (ByteUtils.equalsInts(nb, tabprod1)) {
                        instance.productFlags |= 1;
                    }
                }
                String xmas = settings.getString("product_xmas", "");
                if(xmas != "") {
                    byte[] xmasb = ByteUtils.xor(ByteUtils.parseByteList(xmas), key);
                    if (ByteUtils.equalsInts(xmasb, tabprod2)) {
                        instance.productFlags |= 2;
                        instance.xmas = settings.getBoolean("xmas", false);
                    }
                }
                String subsPremMonthly = settings.getString("product_subs_premium_monthly", "");
                if(subsPremMonthly != "") {
                    byte[] subsPremMonthlyb = ByteUtils.xor(ByteUtils.parseByteList(subsPremMonthly), key);
                    // Monthly and yearly subscriptions are compared with the same tables as no ads
                    // and xmas respectively.
                    if (ByteUtils.equalsInts(subsPremMonthlyb, tabprod1)) {
                        instance.productFlags |= 4;
                    }
                }
                String subsPremYearly = settings.getString("product_subs_premium_yearly", "");
                if(subsPremYearly != "") {
                    byte[] subsPremYearlyb = ByteUtils.xor(ByteUtils.parseByteList(subsPremYearly), key);
                    if (ByteUtils.equalsInts(subsPremYearlyb, tabprod2)) {
                        instance.productFlags |= 8;
                    }
                }
            } catch (ArithmeticException e) {
                throw new StorageException(e);
            }
        }

        return instance;
    }
}
