/*
 * Shows a token error dialog whose text is chosen from the "param" intent extra, offering retry
 * and exit. Retry shows the loading view and requests a token. A later TokenEvent hides the
 * loading view, then either opens the live-list action and finishes, or shows a new error dialog.
 * EventBus registration happens in onCreate, after the first dialog is shown, and is undone in
 * onDestroy.
 */
package com.pellenex.ui.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lordara.base.util.StringUtils;
import com.pellenex.common.entity.Token;
import com.pellenex.common.event.TokenEvent;
import com.pellenex.data.data.TokenManager;
import com.pellenex.ui.base.dialog.BaseAlertDialog;
import com.pellenex.ui.base.widget.TipLayout;

import de.greenrobot.event.EventBus;

public class TokenErrorActivity extends Activity
{
    public static final String EXTRA_PARAM = "param";
    private BaseAlertDialog dialog;
    TipLayout loadingView;

    /**
     * Every message uses the same string resource with a numeric suffix. "forbidRegion" gives 301
     * and "bug" gives 304, while "disable", null or any other reason gives 303. For example, the
     * reason "bug" yields the resource text followed by "304".
     */
    private String getErrorMessage(String reason){
        String msg = getResources().getString(AppRes.Strings.dialog_tip_token_forbidregion) + "303";
        if(reason!=null) {
            if (reason.equals("forbidRegion")) {
                msg = getResources().getString(AppRes.Strings.dialog_tip_token_forbidregion) + "301";
            }
            if (reason.equals("disable")) {
                msg = getResources().getString(AppRes.Strings.dialog_tip_token_forbidregion) + "303";
            }
            if (reason.equals("bug")) {
                msg = getResources().getString(AppRes.Strings.dialog_tip_token_forbidregion) + "304";
            }
        }
        return msg ;
    }

    protected void hideLoading ()
    {
        loadingView.hide ();
    }

    protected void showLoading (int res)
    {
        loadingView.show ();
        loadingView.setTip (res);
    }

    /**
     * Each call builds a new dialog and stores it in the field. The back listener dismisses that
     * stored dialog, clears it and finishes the activity. Retry shows the loading tip and waits
     * for the TokenEvent handled below.
     */
    protected void showErrorDialog(int title,String tipString) {
        dialog = new BaseAlertDialog(this);
        dialog.setTitle(title);
        dialog.setTipText(tipString);
        dialog.setBackListener(new BaseAlertDialog.BaseBackListener() {
            @Override
            public boolean onBack(DialogInterface dialog) {
                TokenErrorActivity.this.dialog.dismiss();
                TokenErrorActivity.this.dialog.hide();
                TokenErrorActivity.this.dialog = null;
                TokenErrorActivity.this.finish();
                return false;
            }
        });
        dialog.addButton(AppRes.Strings.dialog_btn_retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                TokenErrorActivity.this.showLoading(AppRes.Strings.token_init);
                TokenManager.getInstance().requestTokenIfNeeded();
            }
        });
        dialog.addButton(AppRes.Strings.dialog_btn_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                TokenErrorActivity.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView (AppRes.LayoutIds.activity_token_error);
        loadingView = (TipLayout) findViewById (AppRes.Ids.lvLoading);
        String param = getIntent ().getStringExtra (EXTRA_PARAM);
        String message = getErrorMessage(param);

        showErrorDialog (AppRes.Strings.dialog_title, message);
        EventBus.getDefault ().register (this);
    }

    @Override
    protected void onDestroy ()
    {
        super.onDestroy ();
        EventBus.getDefault ().unregister (this);
    }

    /**
     * The loading view is hidden on every TokenEvent. A null token or an empty result shows the
     * separate token-error text with suffix 300. A result of "ok" opens the live-list action and
     * finishes, and any other result maps the reason through getErrorMessage.
     */
    public void onEvent (TokenEvent e)
    {
        hideLoading ();
        Token token = e.token;
        if(token != null && !StringUtils.isEmpty (token.result)){
            if(token.result.equals("ok")){
                startActivity (new Intent ("com.pellenex.action.LIVELIST"));
                finish ();
            }else{
                String reason = token.reason;
                showErrorDialog (AppRes.Strings.dialog_title, getErrorMessage(reason));
            }
        }else{
            String errorCode = getString(AppRes.Strings.dialog_tip_token_error) + "300";
            showErrorDialog (AppRes.Strings.dialog_title, errorCode);
        }
    }
}
