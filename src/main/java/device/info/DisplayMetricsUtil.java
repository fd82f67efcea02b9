/*
 * Display helpers: a phone or tablet type with one-letter codes, the real display metrics, and the
 * density scale factor.
 */
package device.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

public final class DisplayMetricsUtil {

    public enum DeviceType {
        PHONE   ("P"),
        TABLET  ("T");

        public String code;

        DeviceType(String pCode) {
            this.code = pCode;
        }

    }

    @SuppressLint("NewApi")
    public static DisplayMetrics getRealDisplayMetrics(Context ctx) {
        DisplayMetrics result = null;
        // From API 17 on, the default display's real metrics count the full screen, including
        // system bars. Older versions fall back to the app's resource metrics, which may leave
        // those bars out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayManager manager = (DisplayManager)ctx.getSystemService(Context.DISPLAY_SERVICE);
            Display display = manager.getDisplay(Display.DEFAULT_DISPLAY);
            // Null is returned if the default display cannot be obtained, so callers must handle
            // null.
            if (display != null) {
                result = new DisplayMetrics();
                display.getRealMetrics(result);
            }
        } else {
            result = ctx.getResources().getDisplayMetrics();
        }
        return result;
    }

    public static float getDensity(Context context) {
        // density is the dp-to-pixel factor, for example 2.0 on a 320 dpi screen.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

}
