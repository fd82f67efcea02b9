/*
 * Fetches the advertising ID and limit-ad-tracking flag and caches them in the ABZ-prefs
 * preferences under keys ai and lat, with a fetch time under aif. The fetch and the write are
 * guarded separately, so run never throws. On the main thread the fetch fails, which leaves null
 * and false.
 */
package device.info;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public final class AdvertisingIdCacheTask implements Runnable {

    final Context context;

    public AdvertisingIdCacheTask(Context ctx) {
        this.context = ctx;
    }

    @Override
    public final void run() {
        String newAdvertisingId = null;
        boolean newLatEnabled = false;
        // A failed fetch leaves null and false. If an ID was already cached, that counts as a
        // change below, and the cached ID is overwritten with null.
        try {
            AdvertisingIdClient.AdvertisingIdInfo info = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
            newAdvertisingId = info.advertisingId;
            newLatEnabled = info.limitAdTracking;
        } catch (Throwable ex) {

        }
        try {
            Context ctx = com.purplebrain.adbuddiz.sdk.a_2.a();
            SharedPreferences preferences = ctx.getSharedPreferences("ABZ-prefs", Context.MODE_PRIVATE);
            String cachedAdvertisingId = preferences.getString("ai", null);
            boolean cachedLatEnabled = preferences.getBoolean("lat", false);

            // Update the Advertising ID in the preferences
            SharedPreferences.Editor editor = preferences.edit();
            // Values are rewritten only when the ID or the flag differs from the cache; for
            // example, cached "x"/false against fetched "x"/true rewrites both.
            if (   (cachedAdvertisingId == null && newAdvertisingId != null)
                || (cachedAdvertisingId != null && !cachedAdvertisingId.equals(newAdvertisingId))
                || cachedLatEnabled != newLatEnabled
            ) {
                editor.putString("ai", newAdvertisingId);
                editor.putBoolean("lat", newLatEnabled);
            }
            // Record when the Advertising ID was last fetched
            editor.putLong("aif", new Date().getTime());
            editor.commit();
        } catch (Throwable ignored) {

        }
    }

}
