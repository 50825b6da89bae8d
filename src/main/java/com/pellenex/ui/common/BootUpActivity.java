/*
 * Shows a start-up screen and, after 3 seconds or on any tap on the content, moves on to the main
 * TV activity, which it looks up by class name and passes a "cover" extra. The timer and the tap
 * share one synchronized method.
 */
package com.pellenex.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.lordara.base.app.NetworkAwareActivity;

/**
 *@description 开机界面
 */
public class BootUpActivity extends NetworkAwareActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot_up);
        findViewById(android.R.id.content).setOnClickListener(this);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                openNextScreen();
            }
        }, 3000);
    }

    /**
     * The first caller finishes the activity, which makes isFinishing true. A later tap or timer
     * tick therefore returns early and does not launch the next screen twice.
     */
    private synchronized void openNextScreen() {
        if (isFinishing()) {
            return;
        }
        finish();
        Intent intentnext = null;
        // If the class lookup or launch throws, the trace is only printed; this screen has already
        // been finished.
        try {
            intentnext = new Intent(BootUpActivity.this, Class.forName("com.pellenex.tv.TvMainActivity"));
            intentnext.putExtra("cover","true");
            startActivity(intentnext);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        openNextScreen();
    }
}
