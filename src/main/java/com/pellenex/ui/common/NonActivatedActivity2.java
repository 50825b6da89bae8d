/*
 * Full-screen notice with a single Yes button that opens RechargeActivity, kept open only while
 * PlanManager reports every plan expired; onResume and the Yes click both close it otherwise.
 * Key-downs other than ENTER are swallowed. A 200 ms focus loop sends DPAD_UP presses from a
 * background thread, but only while resumed, and keeps running until the Yes button has focus.
 */
package com.pellenex.ui.common;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lordara.tvlayout.LayoutScaler;
import com.pellenex.common.activity.BaseHandlerActivity;
import com.pellenex.common.log.LogHelper;
import com.pellenex.data.data.PlanManager;

public class NonActivatedActivity2 extends BaseHandlerActivity
        implements View.OnClickListener {

    /**
     * Passed as both the flag value and the mask to setFlags, so only this bit of the window flags
     * is changed, and it is set.
     */
    public static final int FLAG_ALL_MASK=0x80000000;
    private static final int MSG_FOCUS_CHECK = 1;
    private static final long FOCUS_CHECK_DELAY = 200;
    private Button yesButton;
    private TextView tipView;

    private void initViews() {
        tipView = (TextView) findViewById(R.id.tvTip);
        yesButton = (Button)findViewById(R.id.btnYes);
        yesButton.setOnClickListener(this);
        yesButton.requestFocus();

    }

    @Override
    protected void onMessage(Message msg) {
        if (msg.what == MSG_FOCUS_CHECK) {
            LogHelper.info("KeyEvent", "handleUiMessage focus");

            {
                // Returning here ends the loop; otherwise a key is injected and the next check is
                // posted 200 ms later, so the loop runs for as long as Yes lacks focus.
                if (yesButton.isFocused()) {
                    return;
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(resumed)
                            {
                                Instrumentation inst = new Instrumentation();
                                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_UP);
                            }

                        } catch (Exception e) {
                        }
                    }
                }).start();
                sendEmptyMessageDelayed(MSG_FOCUS_CHECK, FOCUS_CHECK_DELAY);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consuming every key-down except ENTER blocks back and navigation keys, so from the
        // keypad the user can only confirm; key-up events still reach the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN){
            if( event.getKeyCode()!= KeyEvent.KEYCODE_ENTER) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);

    }

    @Override
    public void onClick(View v) {
        if (v == yesButton) {
            Intent intent =  new Intent(this,RechargeActivity.class);
            this.startActivity(intent);
            // When every plan is still expired the notice stays under RechargeActivity, and
            // onResume checks again on return.
            finishIfNotLoggedIn();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutScaler.init(this, 1920, 1080);
        super.onCreate(savedInstanceState);
        // Window flags and the no-title feature are set before setContentView;
        // requestWindowFeature must come before content is added, or Android throws.
        getWindow().setFlags(FLAG_ALL_MASK, FLAG_ALL_MASK);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_non_activated2);
        initViews();
        sendEmptyMessageDelayed(MSG_FOCUS_CHECK, FOCUS_CHECK_DELAY);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    private boolean resumed = false;

    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        finishIfNotLoggedIn();
    }

    private void finishIfNotLoggedIn()
    {
        // Finishes when isAllExpired is false, that is when some plan is still usable, so the
        // notice remains only while all plans are expired.
        if(!PlanManager.getInstance().isAllExpired()) {
            finish();
        }
    }
}
