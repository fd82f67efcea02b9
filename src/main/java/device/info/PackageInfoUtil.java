/*
 * Reads the host app's own version code and version name from the package manager.
 */
package device.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageInfoUtil {

    public static int getVersionCode(Context ctx) {
        int result = 0;
        // If the app's own package cannot be found, 0 is returned instead of throwing.
        try {
            PackageInfo packageInfo = getOwnPackageInfo(ctx);
            result = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // pass
        }
        return result;
    }

    public static String getVersionName(Context ctx) {
        String result = null;
        // The same lookup, where a failure or a missing versionName yields null.
        try {
            PackageInfo packageInfo = getOwnPackageInfo(ctx);
            result = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // pass
        }
        return result;
    }

    private static PackageInfo getOwnPackageInfo(Context ctx) throws PackageManager.NameNotFoundException {
        PackageManager manager = ctx.getPackageManager();
        // Flags 0 request only the basic fields, which include versionCode and versionName.
        PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
        return info;
    }

}
