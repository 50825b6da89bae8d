/*
 * Shows the text held in Config's shared log builder, copied once when the screen is created.
 * Anything appended to that log later does not appear until the screen is opened again.
 */
package com.pellenex.ui.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.pellenex.common.Config;

public class ErrorInfoActivity extends Activity {
    private TextView errorText;
    StringBuilder logBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_info);
        errorText = (TextView)findViewById(R.id.tvErrorInfo);
        logBuilder = new StringBuilder();
        logBuilder.append(Config.getInstance().mSbLog.toString());
        errorText.setText(logBuilder.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
