/*
 * Reports the type and subtype of the active network as Integer codes from NetworkInfo, or null
 * when there is none. Both getters go through getActiveNetworkInfo, which returns null without the
 * ACCESS_NETWORK_STATE permission or when the active network is not connected.
 */
package device.info;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkInfoUtil {

    public static Integer getNetworkType(Context ctx) {
        NetworkInfo info = getActiveNetworkInfo(ctx);
        Integer result = null;
        if (info != null) {
            result = info.getType();
        }
        return result;
    }

    @SuppressLint("NewApi")
    public static Integer getNetworkSubtype(Context ctx) {
        Integer result = null;
        NetworkInfo info = getActiveNetworkInfo(ctx);
        if (info != null) {
            result = info.getSubtype();
        }
        return result;
    }

    public static NetworkInfo getActiveNetworkInfo(Context ctx) {
        NetworkInfo result = null;
        if (PermissionUtil.hasPermission(ctx, Manifest.permission.ACCESS_NETWORK_STATE)) {
            ConnectivityManager cManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cManager.getActiveNetworkInfo();
            // A network that is present but still connecting counts as none, so callers see null.
            if (info != null && info.isConnected()) {
                result = info;
            }
        }
        return result;
    }

}
