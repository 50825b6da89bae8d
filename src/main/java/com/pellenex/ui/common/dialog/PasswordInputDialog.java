/*
 * Asks for a password in a masked text field before a channel's lock state is changed. Both
 * buttons share one listener class, which branches on which. At 0, while ChannelManager is not
 * showing locked channels, the input is compared with the password in AppSettings prefs. A match
 * calls setChannelLocked(true, channel) and leaves dismissOnClick true; anything else shows an
 * error toast and leaves dismissOnClick false. Any other which value just sets dismissOnClick
 * true.
 */
package com.pellenex.ui.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.Toast;

import com.lordara.base.util.StringUtils;
import com.pellenex.common.entity.Channel;
import com.pellenex.common.log.AppSettings;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.ui.base.dialog.InputDialog;
import com.pellenex.ui.common.AppRes;

public class PasswordInputDialog extends InputDialog {

    private ChannelManager dataManager;
    private Channel channel;
    public PasswordInputDialog(Context context, Channel channel) {
        super(context);
        // TYPE_TEXT_VARIATION_PASSWORD masks the typed characters.
        inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dataManager = ChannelManager.getInstance();
        this.channel = channel;

        setTipText(AppRes.Strings.dialog_input_password);
        addButton(AppRes.Strings.dialog_btn_unlock, new PasswordClickListener());
        addButton(AppRes.Strings.dialog_btn_cancel, new PasswordClickListener());
    }

    class PasswordClickListener implements OnClickListener {

        @Override
        public void onClick(DialogInterface arg0, int which) {
            // which 0 runs the password check, and any other value only allows dismissal.
            if (which == 0) {
                // If locked channels are already shown, nothing is checked and dismissOnClick is
                // left as it was.
                if (!dataManager.isShowLocked()) {
                    // dismissOnClick is cleared before the check and set back only on a match, so
                    // a wrong entry leaves it false.
                    dismissOnClick = false;
                    String password = getInputText();
                    // Empty input is rejected before any comparison, and the stored password must
                    // equal the input exactly.
                    if (!StringUtils.isEmpty(password)
                            && AppSettings.getPrefs().getPassword().equals(
                                    password)) {
                        dismissOnClick = true;
                        ChannelManager.getInstance().setChannelLocked(true, channel);
                        return;
                    }
                    Toast.makeText(getContext(), AppRes.Strings.dialog_tip_password_error, Toast.LENGTH_LONG).show();
                }
            } else {
                dismissOnClick = true;
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
