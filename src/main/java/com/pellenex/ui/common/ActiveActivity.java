/*
 * Shows an account activation form with name, country, email and phone fields, plus the device
 * serial. Submitting it sends the values to ActiveAccountManager and swaps the form for a progress
 * panel. An ActiveAccountEvent then shows the outcome and closes the screen after three seconds,
 * or sooner when OK is pressed. Back and Escape are swallowed, so the screen can only be left
 * through Cancel, OK or the timer. On destroy it posts a CheckEvent that tells listeners whether
 * activation was submitted.
 */
package com.pellenex.ui.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cyviria.ppcore.PPCore;
import com.lordara.base.nhttp.interfaces.HttpObserver;
import com.lordara.tvlayout.TvLinearLayout;
import com.pellenex.common.Config;
import com.pellenex.common.activity.BaseHandlerActivity;
import com.pellenex.common.entity.ActiveAccount;
import com.pellenex.common.event.ActiveAccountEvent;
import com.pellenex.common.event.CheckEvent;
import com.pellenex.data.data.ActiveAccountManager;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActiveActivity extends BaseHandlerActivity implements View.OnClickListener {

    /**
     * Message code handled in onMessage. It is sent with a 3000 ms delay once a result arrives, so
     * the screen closes on its own.
     */
    public static final int MSG_FINISH = 1;
    EditText nameInput;
    EditText countryInput;
    EditText emailInput;
    EditText phoneInput;
    TextView snText;
    String snValue;
    Button activateButton;
    Button cancelButton;

    TvLinearLayout activateWindow; //激活账号窗口：输入、取消
    TvLinearLayout activatingLayout; //正在激活窗口：提示、OK
    TextView stateText; //提示
    ProgressBar progressBar;//进度条
    Button confirmButton; //OK按钮

    //提示文本
    TextView nameLabel;
    TextView countryLabel;
    TextView emailLabel;
    TextView phoneLabel;

    /**
     * Set to true once a request is sent and to false on Cancel, then reported in the CheckEvent
     * posted from onDestroy.
     */
    boolean activating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_account);
        EventBus.getDefault().register(this);
        activateWindow = (TvLinearLayout)findViewById(R.id.layout_active_window);
        nameLabel = (TextView)findViewById(R.id.active_name_name);
        countryLabel = (TextView)findViewById(R.id.active_name_country);
        emailLabel = (TextView)findViewById(R.id.active_name_email);
        phoneLabel = (TextView)findViewById(R.id.active_name_phone);
        snText = (TextView)findViewById(R.id.active_name_sn);
        nameInput = (EditText)findViewById(R.id.active_edit_text_name);
        countryInput = (EditText)findViewById(R.id.active_edit_text_country);
        emailInput = (EditText)findViewById(R.id.active_edit_text_email);
        phoneInput = (EditText)findViewById(R.id.active_edit_text_phone);
        activateButton = (Button)findViewById(R.id.active_btn_active);
        cancelButton = (Button)findViewById(R.id.active_btn_cancel);

        activatingLayout = (TvLinearLayout)findViewById(R.id.ll_activate);
        stateText = (TextView)findViewById(R.id.tv_state);
        progressBar = (ProgressBar)findViewById(R.id.pb_loading);
        confirmButton = (Button)findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);

        FocusColorListener focusColorListener = new FocusColorListener(this);
        nameInput.setOnFocusChangeListener(focusColorListener);
        countryInput.setOnFocusChangeListener(focusColorListener);
        emailInput.setOnFocusChangeListener(focusColorListener);
        phoneInput.setOnFocusChangeListener(focusColorListener);

        ActiveClickListener activeClickListener = new ActiveClickListener(this);
        activateButton.setOnClickListener(activeClickListener);
        cancelButton.setOnClickListener(activeClickListener);

        // The serial is read once at creation and not refreshed while the screen is open.
        snValue = PPCore.getSN() + "";
        snText.setText(snValue);
    }

    /**
     * Colours the label beside each input: the focus colour while its field has focus, otherwise
     * the normal text colour. Each of the four fields maps to its own label by view id.
     */
    private class FocusColorListener implements View.OnFocusChangeListener {

        Context context;

        public FocusColorListener(Context context) {
            this.context = context;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            int color = ContextCompat.getColor(context, R.color.txt_login_txt_bg);
            if (hasFocus) {
                color = ContextCompat.getColor(context, R.color.active_text_focus);
            }
            int id = view.getId();
            if(id == R.id.active_edit_text_name) {
                nameLabel.setTextColor(color);
            }else if(id == R.id.active_edit_text_country) {
                countryLabel.setTextColor(color);
            }else if(id == R.id.active_edit_text_email) {
                emailLabel.setTextColor(color);
            }else if(id == R.id.active_edit_text_phone) {
                phoneLabel.setTextColor(color);
            }
        }
    }

    /**
     * Handles both the activate and cancel buttons. Any click that is not Cancel is treated as an
     * activation attempt.
     */
    private class ActiveClickListener implements View.OnClickListener, HttpObserver {

        private Activity activity;

        private ActiveClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.active_btn_cancel) {
                activating = false;
                activity.finish();
                return;
            }

            String name = nameInput.getText().toString();
            String country = countryInput.getText().toString();
            String email = emailInput.getText().toString();
            String phone = phoneInput.getText().toString();

            // In this config mode any single filled field is enough. Otherwise all four fields are
            // required and the email must also pass isValidEmail.
            if(Config.getInstance().isShavaActiveWindow()) {
                // The fields are not trimmed, so a field holding only spaces counts as filled
                // here.
                if(TextUtils.isEmpty(name) && TextUtils.isEmpty(country) && TextUtils.isEmpty(email) && TextUtils.isEmpty(phone)) {
                    Toast.makeText(ActiveActivity.this, getResources().getString(R.string.active_please_input_one), Toast.LENGTH_LONG).show();
                    return;
                }
            }else {
                // Checks run in field order and stop at the first failure, so only one toast is
                // shown per click.
                if (name.equals("")) {
                    Toast.makeText(ActiveActivity.this, getResources().getString(R.string.active_please_input_username), Toast.LENGTH_LONG).show();
                    return;
                }

                if (country.equals("")) {
                    Toast.makeText(ActiveActivity.this, getResources().getString(R.string.active_please_input_country), Toast.LENGTH_LONG).show();
                    return;
                }

                if (email.equals("")) {
                    Toast.makeText(ActiveActivity.this, getResources().getString(R.string.active_please_input_email), Toast.LENGTH_LONG).show();
                    return;
                }

                if (!isValidEmail(email)) {
                    Toast.makeText(ActiveActivity.this, getResources().getString(R.string.active_please_input_correct_email), Toast.LENGTH_LONG).show();
                    return;
                }

                if (phone.equals("")) {
                    Toast.makeText(ActiveActivity.this, getResources().getString(R.string.active_please_input_phone_number), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // After this call the form is hidden and the progress panel shown. Further clicks on
            // the hidden form are not expected, as it has been replaced.
            ActiveAccountManager.getInstance().requestAccount(name, country, email, phone);

            activating = true;
            activateWindow.setVisibility(View.GONE);
            activatingLayout.setVisibility(View.VISIBLE);

        }

        @Override
        public void onHttpSuccess(String tag, Object object) {}

        @Override
        public void onHttpError(String tag, int code, VolleyError error) {}
    }

    /**
     * The OK button and the 3-second close are set up before the outcome is checked, so the screen
     * closes whatever the result.
     */
    public void onEvent(ActiveAccountEvent event) {
        progressBar.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.requestFocus();
        sendEmptyMessageDelayed(MSG_FINISH, 3000l);
        // A failed request shows the failure text and ends here.
        if (!event.isRequestSuccess()) {
            stateText.setText(getResources().getString(R.string.activate_failed));
            return;
        }
        ActiveAccount activeAccount = (ActiveAccount) event.getObject();
        // Only code 1 changes the state text. A successful request with any other code leaves the
        // text that was already on the panel.
        if (activeAccount.getCode() == 1) {
            stateText.setText(getResources().getString(R.string.activate_success));
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_confirm) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The event is posted after unregistering, so this activity does not receive its own
        // CheckEvent.
        EventBus.getDefault().post(new CheckEvent(activating));
    }

    /**
     * 验证邮箱
     */
    public static boolean isValidEmail(String email){
        // The pattern allows surrounding whitespace and needs a dotted domain ending in letters. "
        // a.b@mail-x.com " passes, while "a@mail" fails because it has no dot and letter suffix.
        boolean isValid = false;

        String expression = "^\\s*\\w[\\w-]*(?:\\.[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";

        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(email);
        // Input without "@" is rejected before the regex is tried.
        if(!email.contains("@")){
            return false;
        }
        if(matcher.matches()){
            isValid = true;
        }
        return isValid;
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case MSG_FINISH:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
