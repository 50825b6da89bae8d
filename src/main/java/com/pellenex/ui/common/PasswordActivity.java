/*
 * Changes the locally stored password after checking the old one, and moves a highlight image over
 * whichever field or the save button has focus. onFocusChange sizes and places the highlight on
 * the focused view's parent row. While layout has not yet measured the rows, it posts
 * MSG_FOCUS_CHECK, which restarts placement on the old-password field. The first placement jumps
 * straight there; later ones animate.
 */
package com.pellenex.ui.common;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordara.tvlayout.LayoutScaler;
import com.pellenex.common.activity.BaseHandlerActivity;
import com.pellenex.common.log.AppSettings;

public class PasswordActivity extends BaseHandlerActivity implements View.OnClickListener,View.OnFocusChangeListener {
    private static final int MSG_FOCUS_CHECK = 1;
    EditText oldPasswordEdit;
    EditText newPasswordEdit;
    EditText confirmPasswordEdit;
    TextView saveView;
    ImageView selectView;
    LinearLayout boxLayout;
    ObjectAnimator animator;
    /**
     * True until the highlight is first placed; each focus-check message resets it, so a
     * re-placement jumps instead of animating from a stale spot.
     */
    boolean firstFocus = true;

    private void initViews() {
        oldPasswordEdit = (EditText) findViewById(R.id.etOldPassword);
        oldPasswordEdit.setOnFocusChangeListener(this);
        newPasswordEdit = (EditText)findViewById(R.id.etNewPassword);
        newPasswordEdit.setOnFocusChangeListener(this);
        confirmPasswordEdit = (EditText)findViewById(R.id.etConfimPassword);
        confirmPasswordEdit.setOnFocusChangeListener(this);
        saveView = (TextView)findViewById(R.id.tvSave);
        saveView.setOnFocusChangeListener(this);
        saveView.setOnClickListener(this);

        boxLayout = (LinearLayout)findViewById(R.id.tvBox);
        selectView = (ImageView)findViewById(R.id.ivSelect);


    }


    private void animateTo(int x,int y,int duration)
    {
        // Cancelling the running animation keeps two animators from moving the highlight at the
        // same time.
        if(animator!=null)
        {
            animator.cancel();
            animator=null;
        }
        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("x", x);
        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("y", y);

        // The target x and y already include the box layout's offset, added in onFocusChange.
        animator = ObjectAnimator.ofPropertyValuesHolder(selectView,holderY,holderX).setDuration(duration);
        animator.start();
    }


    @Override
    protected void onMessage(Message msg) {

        if (msg.what == MSG_FOCUS_CHECK) {
            firstFocus = true;
            onFocusChange(oldPasswordEdit,true);
        }
    }

    @Override
    public void onClick(View v) {
        // Inputs are trimmed, so spaces around a password are dropped before it is checked or
        // saved.
        String oldPassword = oldPasswordEdit.getText().toString().trim();
        String newPassword = newPasswordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();


        // The checks run in order and stop at the first failure; the password is saved only when
        // all pass, and a toast reports the outcome either way.
        int tipId = R.string.password_modify_success;

        // The old password is checked against getPassword, and the new one is saved through
        // setPassword.
        if(!AppSettings.getPrefs().getPassword().equals(oldPassword)) {
            tipId = R.string.password_input_old_error;
        }
        else if( newPassword.length() < 4||newPassword.length()>6)
        {
            tipId = R.string.password_input_length_error;
        }
        else if(!newPassword.equals(confirmPassword))
        {
            tipId = R.string.password_input_confim_error;
        }
        else
        {
            AppSettings.getPrefs().setPassword(newPassword);
        }


        Toast.makeText(this,tipId,Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutScaler.init(this, 1920, 1080);
        setContentView(R.layout.activity_password);
        initViews();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus){
            return;
        }

        // The highlight covers the parent row of the focused view, not the view itself.
        ViewGroup vg = (ViewGroup)v.getParent();


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)selectView.getLayoutParams();
        int width =  vg.getWidth();
        int height =  vg.getHeight();

        layoutParams.width = width;
        layoutParams.height = height;



        selectView.setLayoutParams(layoutParams);

        // Adds the box's offset to the row's offset; for example, a row at y 120 inside a box at y
        // 300 puts the highlight at y 420.
        int x = (int) (vg.getX()+boxLayout.getX());
        int y = (int)(vg.getY()+boxLayout.getY());



        // A width of 0 means the row is not laid out yet, so placement is retried 10 ms later
        // through MSG_FOCUS_CHECK.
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
}
