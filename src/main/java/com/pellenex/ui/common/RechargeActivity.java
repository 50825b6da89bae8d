/*
 * Redeems a recharge card code typed by the user and shows the device serial number from PPCore.
 * The Recharge button shows the loading overlay and sends the code through RechargeManager. The
 * answer returns over EventBus as a RechargeEvent and becomes a success or error dialog. A
 * highlight image follows focus between the code field and the button, using the same deferred
 * placement as PasswordActivity, and EventBus registration spans onCreate to onDestroy.
 */
package com.pellenex.ui.common;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyviria.ppcore.PPCore;
import com.lordara.base.util.StringUtils;
import com.lordara.tvlayout.LayoutScaler;
import com.pellenex.common.Config;
import com.pellenex.common.activity.BaseHandlerActivity;
import com.pellenex.common.event.RechargeEvent;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.data.data.PlanManager;
import com.pellenex.data.data.RechargeManager;
import com.pellenex.ui.base.dialog.BaseAlertDialog;
import com.pellenex.ui.base.widget.TipLayout;

import de.greenrobot.event.EventBus;

public class RechargeActivity extends BaseHandlerActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private static final int MSG_FOCUS_CHECK = 1;
    EditText cardCodeEdit;
    TextView rechargeView;
    TextView snView ;
    ImageView selectView;
    LinearLayout boxLayout;
    ObjectAnimator animator;
    private TipLayout loadingView;
    private Context context;

    private void animateTo(int x,int y,int duration)
    {
        // Cancelling first means only one animation drives the highlight at a time.
        if(animator!=null)
        {
            animator.cancel();
            animator=null;
        }
        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("x", x);
        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("y", y);

        animator = ObjectAnimator.ofPropertyValuesHolder(selectView,holderY,holderX).setDuration(duration);
        animator.start();
    }

    private void initViews() {
        cardCodeEdit = (EditText) findViewById(R.id.etCode);
        rechargeView = (TextView) findViewById(R.id.tvRechare);
        snView = (TextView)findViewById(R.id.tvSn);

        selectView = (ImageView)findViewById(R.id.ivSelect);
        loadingView = (TipLayout)findViewById(R.id.lvLoading);
        cardCodeEdit.setOnFocusChangeListener(this);
        rechargeView.setOnFocusChangeListener(this);
        rechargeView.setOnClickListener(this);

        boxLayout = (LinearLayout)findViewById(R.id.tvBox);

        snView.setText(""+ PPCore.getSN());

        PlanManager.getInstance().getPlan();

        // Posts the first placement 10 ms later so layout can measure the rows; the message makes
        // the code field's row the target.
        sendEmptyMessageDelayed(MSG_FOCUS_CHECK, 10);

    }

    /**
     * Set back to true by each focus-check message, so the next placement jumps instead of
     * animating.
     */
    boolean firstFocus = true;
    @Override
    protected void onMessage(Message msg) {

        if (msg.what == MSG_FOCUS_CHECK) {
            firstFocus = true;
            onFocusChange(cardCodeEdit,true);
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, channel info is requested again if ChannelManager still
        // has no types.
        super.onBackPressed();

        if(ChannelManager.getInstance().isTypeListEmpty())
        {
            ChannelManager.getInstance().requestChannelInfo();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == rechargeView) {
            String cardCode = cardCodeEdit.getText().toString().trim();
            // A code that is empty after trimming is never sent; a dialog asks for one instead.
            if(StringUtils.isEmpty(cardCode)) {
                showNoCardDialog();
            }
            else {
                showLoading(R.string.recharging);
                // onEvent hides this overlay when the RechargeEvent arrives.
                RechargeManager.getInstance().requestRecharge(cardCode);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String value = getIntent().getStringExtra("isFinish");
        // With isFinish equal to "true", finish() is requested, but the rest of onCreate still
        // runs, so the layout and EventBus registration are still set up and later undone in
        // onDestroy.
        if(!TextUtils.isEmpty(value))
        {
            if("true".equals(value))
            {
                finish();
            }
        }


        LayoutScaler.init(this, 1920, 1080);
        setContentView(R.layout.activity_recharge);

        context = this;

        EventBus.getDefault().register(this);

        initViews();

        // TYPE_NULL keeps the soft keyboard from opening for the code field; the showKeyboard
        // setting switches it to a numeric keyboard.
        int type = InputType.TYPE_NULL;
        if(Config.getInstance().showKeyboard())
        {
            type = InputType.TYPE_CLASS_NUMBER;
        }
        cardCodeEdit.setInputType(type);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

    }

    private void showNoCardDialog()
    {
        BaseAlertDialog dialog = new BaseAlertDialog(this);
        dialog.setTipText(R.string.recharge_no_card_input);
        dialog.addButton(R.string.dialog_btn_ok, null);
        dialog.show();
    }

    public void onEvent(RechargeEvent event) {

        /**
         *1成功
         *2卡号不存在
         *3已使用
         *4地区附加限制
         *5系统错误
         */
        int tipId = R.string.dialog_btn_ok;


        hideLoading();

        if(event.code==1)
        {
            // The back listener dismisses the dialog and finishes, so both back and OK leave the
            // screen after a successful recharge.
            final BaseAlertDialog dialog = new BaseAlertDialog(this);
            dialog.setBackListener(new BaseAlertDialog.BaseBackListener() {
                @Override
                public boolean onBack(DialogInterface backDialog) {
                    dialog.dismiss();
                    finish();
                    return false;
                }
            });
            dialog.setTipText(R.string.recharge_success);
            dialog.addButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                   finish();
                }
            });
            dialog.show();
        }
        else
        {
            // tipId labels the first button and stays OK except for code 8; a cancelTipId of zero
            // means no second button, and only code 8 sets one.
            int cancelTipId = 0;
            String tip="";
            if(event.code==2)
            {
                tip = getResources().getString(R.string.recharge_card_no_exist);

            }
            else if(event.code==3)
            {
                tip = getResources().getString(R.string.recharge_card_has_used);

            }
            else if(event.code==4)
            {
                // Codes 4, 5 and 8 and unknown codes get a numeric suffix on the message (code 4
                // shows the area-limit text followed by "401"), while codes 2 and 3 get none.
                tip = getResources().getString(R.string.recharge_area_limited)+"401";;
            }
            else if(event.code==5)
            {
                tip = getResources().getString(R.string.system_error)+"402";;
            }
            else if(event.code==8)//代理充值充值
            {
                tip = getResources().getString(R.string.recharge_agent_error)+"403";
                tipId = R.string.dialog_btn_retry;
                cancelTipId = R.string.dialog_btn_exit;
            }
            else
            {
                tip =   getResources().getString(R.string.connect_error)+"400";
            }

            BaseAlertDialog dialog = new BaseAlertDialog(this);
            dialog.setTitle(R.string.dialog_title);
            dialog.setTipText(tip);
            // The first button gets a null listener; when code 8 adds the Exit button, that button
            // finishes the activity.
            dialog.addButton(tipId, null);
            if(cancelTipId>0) {
                dialog.addButton(cancelTipId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }
            dialog.show();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus){
            return;
        }

        // As in PasswordActivity, the highlight is sized to the focused view's parent row and
        // placed at the row's offset plus the box's offset.
        ViewGroup vg = (ViewGroup)v.getParent();


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)selectView.getLayoutParams();
        int width =  vg.getWidth();
        int height =  vg.getHeight();

        layoutParams.width = width;
        layoutParams.height = height;



        selectView.setLayoutParams(layoutParams);

        int x = (int) (vg.getX()+boxLayout.getX());
        int y = (int)(vg.getY()+boxLayout.getY());



        // Zero width means the row has not been laid out, so a check is retried after 10 ms; while
        // that check is pending, placement is skipped until it runs.
        if(width==0)
        {

            sendEmptyMessageDelayed(MSG_FOCUS_CHECK, 10);

        }
        else if(hasMessages(MSG_FOCUS_CHECK))
        {
            // a pending focus check will place the selector
        }
        else if(firstFocus)
        {
            selectView.setX(x);
            selectView.setY(y);
            selectView.setVisibility(View.VISIBLE);
            firstFocus = false;
        }
        else
        {
            animateTo(x,y,300);

        }
    }

    /**
     * 显示菊花
     */
    protected void showLoading(int tipId){
        // loadingView is the TipLayout overlay, and its tip text is set from the given string
        // resource.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setTip(tipId);
    }

    /**
     * 隐藏菊花
     */
    protected void hideLoading(){
        loadingView.setVisibility(View.GONE);
    }
}
