package com.alsavo.baseui.utils;

import android.util.DisplayMetrics;

import com.alsavo.base.utils.DDUtil;

/**
 * Sizes in the config are given for a screen 320 px wide; to320 scales them to this screen.
 */
public class DDScreenUtils {
    /**
     * Defaults until init runs.
     */
    public static int WIDTH = 320;
    public static int HEIGHT = 480;
    private static float density = 1f;

    public static void init(DisplayMetrics metrics) {
        WIDTH = metrics.widthPixels;
        HEIGHT = metrics.heightPixels;
        density = metrics.density;
    }

    public static int to320(float size) {
        // Rounded to nearest: on a 720 px wide screen, 100 gives 225.
        return (int) (size * WIDTH / 320f + 0.5f);
    }

    public static int to320(int size) {
        return to320((float) size);
    }

    public static int to320(String size) {
        return to320(DDUtil.parseInt(size));
    }

    public static int toDip(int dip) {
        // dp to px, rounded: 10 at density 2.75 gives 28.
        return (int) (dip * density + 0.5f);
    }
}
