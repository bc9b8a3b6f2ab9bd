package com.belvaren.screenassistant.widget;

import android.content.Context;

public class DisplayUtil {

    /**
     * Width of the current display in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
