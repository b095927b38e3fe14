package com.zensaria.util;

import com.zensaria.application.MyApplication;

/**
 * Unit conversion with the application's display metrics.
 */
public class UIUtil {

    /**
     * dp to pixels, rounded.
     */
    public static int dip2px(int dip) {
        float density = MyApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
