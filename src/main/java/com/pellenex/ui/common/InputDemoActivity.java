/*
 * Shows the input demo layout; there is no other state or behaviour.
 */
package com.pellenex.ui.common;

import android.app.Activity;
import android.os.Bundle;

public class InputDemoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppRes.LayoutIds.activity_input_demo);
    }
}
