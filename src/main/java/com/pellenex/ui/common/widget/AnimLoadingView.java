/*
 * Loading indicator that inflates a layout holding a tip text, a thumb image and a bar, then
 * slides the thumb along the bar in an endless one-second loop started in the constructor. The
 * TipLayout show and hide callbacks do nothing here, so the animation runs whatever state the
 * layout is in. After construction, only setTip changes the view.
 */
package com.pellenex.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellenex.ui.base.widget.TipLayout;
import com.pellenex.ui.common.AppRes;

public class AnimLoadingView extends TipLayout {
    private static final String TAG = "AnimLoadingView";
    private TextView tipView;
    private ImageView thumbView;
    private View barsView;

    public AnimLoadingView(Context context) {
        super(context);
        initViews(context);
    }

    public AnimLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(final Context context) {
        View.inflate(context, AppRes.LayoutIds.widget_loading_anim, this);
        tipView = (TextView) findViewById(AppRes.Ids.tvTip);
        thumbView = (ImageView) findViewById(AppRes.Ids.imgThumb);
        barsView = findViewById(AppRes.Ids.vBars);
        int barWidth = getResources().getDimensionPixelOffset(AppRes.DimenIds.view_loading_bar_width);
        int imgWidth = getResources().getDimensionPixelOffset(AppRes.DimenIds.view_loading_thumb_width);
        Log.i(TAG, "barWidth:" + barWidth);
        // The travel distance is the bar width minus the thumb width, so the thumb's right edge
        // stops at the bar's end; with a 300 px bar and a 40 px thumb it moves from 0 to 260 px.
        TranslateAnimation animation = new TranslateAnimation(0, barWidth - imgWidth, 0, 0);
        animation.setRepeatCount(Integer.MAX_VALUE);
        animation.setDuration(1000);
        animation.setFillAfter(false);
        thumbView.startAnimation(animation);
    }

    @Override
    public void onShowStart() {

    }

    @Override
    public void onHideStart() {

    }

    @Override
    public void onShowEnd() {

    }

    @Override
    public void onHideEnd() {

    }

    @Override
    public void setTip(int tipResId) {
        if (tipView != null) {
            tipView.setText(tipResId);
        }
    }
}
