/*
 * Decides portrait or landscape for the default display.
 */
package device.info;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.WindowManager;

import sdk.common.Orientation;

public final class OrientationUtil {

    /**
     * Returns the current orientation
     */
    public static Orientation getOrientation() {
        Context ctx = com.purplebrain.adbuddiz.sdk.a_2.a();
        Orientation result;

        Display display =((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The shorter side decides: 1080x1920 gives PORT, 1920x1080 gives LAND.
        if (display.getWidth() < display.getHeight()) {
            result = Orientation.PORT;
        } else if (display.getWidth() > display.getHeight()) {
            result = Orientation.LAND;
        } else {
            // A square display can't be decided by size, so the resource configuration is used.
            // Any value other than landscape, including undefined, falls back to PORT.
            int orientation = ctx.getResources().getConfiguration().orientation;

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                result = Orientation.PORT;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                result = Orientation.LAND;
            } else {
                result = Orientation.PORT;
            }
        }
        return result;
    }

}
