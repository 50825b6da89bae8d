/*
 * Shows a prompt with Yes and No buttons: Yes opens RechargeActivity, and either button closes
 * this screen. A message loop checks focus every 200 ms. While neither button holds focus and the
 * activity is resumed, it injects a DPAD_UP key press from a background thread to bring focus back
 * to the buttons. The resumed flag, set in onResume and cleared in onPause, is read by that
 * thread.
 */
package com.pellenex.ui.common;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordara.tvlayout.LayoutScaler;
import com.pellenex.common.activity.BaseHandlerActivity;
import com.pellenex.common.log.LogHelper;

public class NonActivatedActivity extends BaseHandlerActivity
        implements View.OnClickListener {
    private static final int MSG_FOCUS_CHECK = 1;
    private static final long FOCUS_CHECK_DELAY = 200;
    private Button yesButton;
    private Button noButton;
    private TextView tipView;

    private void initViews() {
        tipView = (TextView) findViewById(R.id.tvTip);
        yesButton = (Button)findViewById(R.id.btnYes);
        noButton = (Button) findViewById(R.id.btnNo);
        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        yesButton.requestFocus();
    }

    @Override
    protected void onMessage(Message msg) {
        // The loop stops once either button is focused, because only the unfocused path posts the
        // next check.
        if (msg.what == MSG_FOCUS_CHECK) {
            LogHelper.info("KeyEvent", "handleUiMessage focus");
            if (!yesButton.isFocused()) {
                if (noButton.isFocused()) {
                    return;
                }

                // Instrumentation.sendKeyDownUpSync waits for the key to be handled and may not
                // run on the main thread, so it is sent from a new thread; any exception it throws
                // is ignored.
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
    public void onClick(View v) {
        // Every click lands here, so both buttons finish the activity; only Yes starts
        // RechargeActivity first.
        if (v == yesButton) {
            Intent intent =  new Intent(this,RechargeActivity.class);
            this.startActivity(intent);

        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutScaler.init(this, 1920, 1080);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_non_activated);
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

    /**
     * Read by the key-injection thread so that no key is sent while the screen is paused.
     */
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
    }
}
