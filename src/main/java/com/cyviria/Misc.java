/*
 * Declares native calls from the misc_control library, which is loaded when the class initializes,
 * and drives a timer that calls showAnimation with frames 0 to 3 every 500 ms. stopAnimation
 * cancels the timer and sends frame 4.
 */
package com.cyviria;

public class Misc {
    static {
        System.loadLibrary("misc_control");
    }

    public static native int showLight(int led, int powerLevel);

    public static native int showCharacter(int byteCount, int data);

    public static native int showAll(int powerLevel);

    private static final int animationPeriod = 500;

    private static java.util.Timer timer = null;

    public static void startAnimation() {
        // Stopping first keeps only one timer alive, and every restart begins again at frame 0.
        stopAnimation();
        timer = new java.util.Timer("led_anim");
        java.util.TimerTask task = new java.util.TimerTask() {
            int frame = 0;

            public void run() {
                showAnimation(frame);
                frame++;
                // Frames cycle 0, 1, 2, 3 and then wrap back to 0.
                if (frame == 4) frame = 0;
            }
        };
        timer.schedule(task, 0, animationPeriod);
    }

    public static void stopAnimation() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            // Frame 4 lies outside the timer's cycle and is sent once, only when a running timer
            // is cancelled.
            showAnimation(4);
        }
    }

    public static boolean isAnimating() {
        return (timer != null);
    }

    public static native int showAnimation(int leds);

    public static native long i();
}
