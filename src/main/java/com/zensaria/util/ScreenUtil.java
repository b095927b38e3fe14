package com.zensaria.util;

import android.content.Context;

/**
 * Screen measures read from the system resources.
 */
public class ScreenUtil {

    /**
     * The status bar height in pixels, or 0 when the system does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return 0;
    }
}
