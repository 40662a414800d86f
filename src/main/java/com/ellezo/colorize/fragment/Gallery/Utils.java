package com.ellezo.colorize.fragment.Gallery;

import android.content.res.Resources;

public class Utils {

    /**
     * Converts density-independent pixels to pixels with the system display density.
     */
    public static int dp2px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
