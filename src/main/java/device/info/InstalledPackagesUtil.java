/*
 * Lists the package names of user-installed apps when the SDK config allows it, and tests whether
 * a package is installed. Both fail soft: the list comes back empty, or partial if the package
 * manager throws partway through, and the test returns false.
 */
package device.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import config.ConfigManager;

import model.DeviceDataType;

public final class InstalledPackagesUtil {

    public static List getInstalledNonSystemPackages(Context ctx) {
        // Holds package name strings despite the raw type.
        List result = new ArrayList();
        // Without a loaded config nothing is allowed, and the list stays empty.
        if (ConfigManager.getInstance().getConfig() != null
                && ConfigManager.getInstance().getConfig().isAllowed(DeviceDataType.InstalledPackages)) {
            try {
                List packages = ctx.getPackageManager().getInstalledPackages(0);
                Iterator iterator = packages.iterator();
                while (iterator.hasNext()) {
                    PackageInfo packageInfo = (PackageInfo) iterator.next();
                    // Add only non system installed packages
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        result.add(packageInfo.packageName);
                    }
                }
            } catch (RuntimeException ex) {
                // Ignore failures of the package manager
            }
        }
        return result;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean found = false;
        // A null name gives false without a lookup. Absence is signalled only by
        // NameNotFoundException; the returned info itself is unused.
        if (packageName != null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
                found = true;
            } catch (PackageManager.NameNotFoundException ex) {
            }
        }
        return found;
    }

}
