/*
 * Sorts the screen into four size buckets, each holding the scale factors and top offset that
 * RectUtil applies to rectangles. A short side under 470dp gives SMALL; otherwise the physical
 * diagonal in inches decides.
 */
package device.info;

import android.content.Context;
import android.util.DisplayMetrics;

import sdk.common.Orientation;

public enum ScreenSize {

    SMALL(1, 0.3, 0),
    PHONE(1, 1, -10),
    SMALL_TABLET(2, 2, -10),
    BIG_TABLET(4, 4, -10);

    double scaleX;
    double scaleY;
    int topOffset;

    ScreenSize(double scaleX, double scaleY, int topOffset) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.topOffset = topOffset;
    }

    public static ScreenSize getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels divided by dpi give inches. For example, 1080x1920 at 480 dpi is 2.25 by 4
        // inches, a diagonal near 4.59, so PHONE.
        double x = dm.widthPixels / (double)dm.densityDpi;
        double y = dm.heightPixels / (double)dm.densityDpi;

        double diag = Math.sqrt((x*x) + (y*y));
        diag = (float)diag;

        boolean verySmall = false;
        // Height is checked in portrait and width in landscape, each in dp; 1920 px at density 3.0
        // is 640dp, so not small.
        if(OrientationUtil.getOrientation() == Orientation.PORT) {
        	verySmall = (double)context.getResources().getDisplayMetrics().heightPixels /
                    context.getResources().getDisplayMetrics().density < 470;
        }
        else {
        	verySmall = (double)context.getResources().getDisplayMetrics().widthPixels /
                    context.getResources().getDisplayMetrics().density < 470;
        }

        // SMALL is decided before the diagonal, so any diagonal with that side under 470dp still
        // gives SMALL.
        if(verySmall) {
            return SMALL;
        }
        if(diag >= 9) {
            return BIG_TABLET;
        }
        if(diag >= 6) {
            return SMALL_TABLET;
        }
        return PHONE;
    }
}
