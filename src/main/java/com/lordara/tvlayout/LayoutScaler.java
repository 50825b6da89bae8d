package com.lordara.tvlayout;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The factor from the design size of the layouts (1920x1080) to the screen. The Tv* layouts
 * scale what they hold by it; it is 1 until init runs.
 */
public final class LayoutScaler {
    public static float scale = 1.0f;
    public static int screenWidth = 1920;
    public static int screenHeight = 1080;

    private LayoutScaler() {
    }

    /** Sets the factor from the design size to the activity's screen. */
    public static void init(Activity activity, int designWidth, int designHeight) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // The smaller factor keeps the whole design on screen, e.g. 1280x720 against 1920x1080
        // gives 0.667, and 2560x1080 gives 1.
        scale = Math.min(screenWidth / (float) designWidth, screenHeight / (float) designHeight);
    }
}
