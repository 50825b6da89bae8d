/*
 * Shows an error screen with this device's MAC address and app version, and a dialog holding a tip
 * that defaults to a string resource and can be replaced by a "tips" intent extra. The dialog
 * stays open on button clicks. Back and the exit button both dismiss it, finish this screen and
 * post an ExitEvent, while the restart button calls System.exit(0). The screen also finishes
 * itself whenever it stops.
 */
package com.pellenex.ui.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lordara.base.util.AppUtils;
import com.lordara.base.util.NetworkUtils;
import com.pellenex.common.event.ExitEvent;
import com.pellenex.ui.base.dialog.BaseAlertDialog;

import de.greenrobot.event.EventBus;

public class MacErrorActivity extends Activity {
    private TextView macText;
    private MacErrorActivity activity;
    String tips = "";
    BaseAlertDialog dialog;


    /**
     * Uses the dialog created in showErrorDialog, so it can only run after that method has set the
     * field.
     */
    private void exitApp(){
        dialog.dismiss();
        activity.finish();
        EventBus.getDefault().post(new ExitEvent());
    }

    /**
     * 退出提示框
     */
    public void showErrorDialog() {
        dialog = new BaseAlertDialog(this);
        dialog.setTipText(tips);
        // With dismiss-on-click off, each button decides what happens to the dialog itself.
        dialog.setDismissOnClick(false);
        dialog.setBackListener(new BaseAlertDialog.BaseBackListener() {
            @Override
            public boolean onBack(DialogInterface dialog) {
                exitApp();
                // Returning true marks Back as handled after exitApp has run.
                return true;
            }
        });
        dialog.addButton(getString(R.string.restart_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // System.exit(0) ends the whole process at once, without finishing this screen or
                // posting an ExitEvent.
                System.exit(0);
            }
        });
        dialog.addButton(getString(R.string.exit_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                exitApp();
            }
        });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mac_error);
        macText = (TextView)findViewById(R.id.tvMac);
        activity = this;
        tips = getString(R.string.mac_error_tips);

        Intent intent = getIntent();
        // The MAC and version text is filled only when an intent is present, but the dialog is
        // shown either way.
        if (intent != null) {
            // A "tips" extra replaces the default tip.
            if (intent.hasExtra("tips")) tips = intent.getStringExtra("tips");

            String ethMac = NetworkUtils.getEthMac(this);
            String wifiMac = NetworkUtils.getWifiMac(this);
            String version = AppUtils.getVersionName(this);
            StringBuilder builder = new StringBuilder();
            // When the ethernet MAC reads as all zeros, the Wi-Fi MAC is shown instead.
            if ("00:00:00:00:00:00".equals(ethMac)) {
                builder.append("wifiMac:" + wifiMac).append("\n");
            } else {
                builder.append("ethMac:" + ethMac).append("\n");
            }
            builder.append("version:" + version);
            macText.setText(builder.toString());
        }
        showErrorDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on every stop means leaving this screen, for example by pressing Home, closes
        // it rather than keeping it in the back stack.
        activity.finish();
    }
}
