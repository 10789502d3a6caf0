/*
 * Converts dp to pixels with the screen density of the given context.
 */
package utils;

import android.content.Context;
import android.util.TypedValue;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
