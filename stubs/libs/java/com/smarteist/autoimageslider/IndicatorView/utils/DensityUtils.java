// Stand-in for the Smarteist image slider: com.smarteist.autoimageslider.IndicatorView.utils.DensityUtils.
package com.smarteist.autoimageslider.IndicatorView.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class DensityUtils {

    /** dp to px on the device's screen. */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }
}
