package device.info;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;

public final class RectUtil {

    /**
     * Each edge is multiplied by 26 and the screen size's scale (scaleX for left and right, scaleY
     * for top and bottom), truncated to int, then converted to pixels; only top adds topOffset.
     * For PHONE, left 2.0 gives 52 before conversion.
     */
    public static Rect toScreenRect(Context context, RectF rectF) {
        Rect result = new Rect();
        ScreenSize screenSize = ScreenSize.getScreenSize(context);

        result.left = DimensionUtil.toPixels(context, (int)(screenSize.scaleX * 26.0 * rectF.left));
        result.top = DimensionUtil.toPixels(context, (int)(screenSize.scaleY * 26.0 * rectF.top) + screenSize.topOffset);
        result.right = DimensionUtil.toPixels(context, (int)(screenSize.scaleX * 26.0 * rectF.right));
        result.bottom = DimensionUtil.toPixels(context, (int)(screenSize.scaleY * 26.0 * rectF.bottom));

        return result;
    }

}
