/*
 * Drives a front-panel LED display through Misc calls, but only when Config reports LED support.
 * showNumber, showLiveIcon, startLoading and stopLoading post delayed messages to the BaseHandler
 * queue, and onMessage runs the matching Misc call on a new thread. turnOffLight and showAll
 * instead call Misc straight away on the caller's thread. A shared instance is created on the
 * first getInstance call, using the application context.
 */
package com.pellenex.common.activity;

import android.content.Context;
import android.os.Message;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.debug.logger.LogManager;
import com.pellenex.common.Config;

public class LedDisplay extends BaseHandler {

    private static final int MSG_LOADING_START = 1;
    private static final int MSG_LOADING_STOP = 2;
    private static final int MSG_SHOW_NUMBER = 3;
    private static final int MSG_SHOW_LIVE_ICON = 4;

    public static LedDisplay instance;

    /**
     * Read once when the instance is built, so every later call on this instance uses that one
     * answer.
     */
    boolean supportLed = Config.getInstance().isSupportLed();

    public LedDisplay(Context con) {
        super(con);
    }

    /**
     * The handler, and so every onMessage, runs on the Looper of the thread that makes the first
     * call here.
     */
    public static LedDisplay getInstance() {
        if (instance == null) {
            instance = new LedDisplay(BaseApplication.getInstance());
        }
        return instance;
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        Thread thread = null;
        // Each Misc call runs on a new thread, so a slow display call does not hold up later
        // messages in the queue.
        switch (msg.what) {
            case MSG_SHOW_NUMBER:
                final String[] str = {(String) msg.obj};
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Pads to four digits, so "7" becomes "0007", then sends each digit to its
                        // position 0–3. A longer number keeps its length and uses more positions,
                        // and a non-numeric string throws NumberFormatException on this worker
                        // thread.
                        str[0] = String.format("%04d", Integer.valueOf(str[0]));
                        StringBuilder sb = new StringBuilder(str[0]);
                        for (int i = 0; i < sb.length(); i++) {
                            com.cyviria.Misc.showCharacter(i, Integer.parseInt(String.valueOf(sb.charAt(i))));
                        }
                    }
                });
                break;
            case MSG_SHOW_LIVE_ICON:
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        com.cyviria.Misc.showLight(0, 1);
                    }
                });
                break;
            case MSG_LOADING_START:
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        com.cyviria.Misc.startAnimation();
                    }
                });
                break;
            case MSG_LOADING_STOP:
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        com.cyviria.Misc.stopAnimation();
                    }
                });
                break;
            default:
                break;
        }
        if (thread != null) {
            thread.start();
        }
    }

    public void showNumber(String number) {
        if (supportLed) {
            LogManager.info("Loading", "showNumber---------");
            // Dropping the pending message and posting again after 1000 ms means a burst of calls
            // within one second shows only the last number.
            clearMessages(MSG_SHOW_NUMBER);
            Message msg = new Message();
            msg.obj = number;
            msg.what = MSG_SHOW_NUMBER;
            sendMessageDelayed(msg, 1000);
        }
    }

    public void showLiveIcon() {
        if (supportLed) {
            LogManager.info("Loading", "showLiveIcon---------");
            // Uses the same debounce with 200 ms, so repeated calls collapse into one display
            // update.
            removeMessages(MSG_SHOW_LIVE_ICON);
            sendEmptyMessageDelayed(MSG_SHOW_LIVE_ICON, 200);
        }
    }

    public void turnOffLight() {
        if (supportLed) {
            com.cyviria.Misc.showLight(0, 0);
        }
    }

    public void showAll() {
        if (supportLed) {
            LogManager.info("Loading", "showAll---------");
            com.cyviria.Misc.showAll(0);
        }
    }

    public void startLoading() {
        if (supportLed) {
            LogManager.info("Loading", "startLoadingLoading---------");
            removeMessages(MSG_LOADING_START);
            sendEmptyMessageDelayed(MSG_LOADING_START, 200);
        }
    }

    public void stopLoading() {
        if (supportLed) {
            LogManager.info("Loading", "stopLoadingLoading---------");
            removeMessages(MSG_LOADING_STOP);
            sendEmptyMessageDelayed(MSG_LOADING_STOP, 200);
        }
    }
}
