/*
 * Loading widget that inflates a layout with a tip text, an animated progress bar and an icon. It
 * ties the bar to the TipLayout callbacks: the bar starts when showing ends and stops when hiding
 * begins. The icon is set to GONE when hiding ends, and nothing here makes it visible again.
 */
package com.pellenex.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellenex.ui.base.widget.AnimProgressBar;
import com.pellenex.ui.base.widget.TipLayout;
import com.pellenex.ui.common.AppRes;

public class ProgressLoadingView extends TipLayout {
    private TextView tipView;
    private AnimProgressBar progressBar;
    private ImageView iconView;

    public ProgressLoadingView(Context context) {
        super(context);
        initViews(context);
    }

    public ProgressLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        View.inflate(context, AppRes.LayoutIds.widget_loading_progress, this);
        tipView = (TextView) findViewById(AppRes.Ids.tvTip);
        progressBar = (AnimProgressBar) findViewById(AppRes.Ids.progressBar);
        iconView = (ImageView) findViewById(AppRes.Ids.img_loading);
        onViewInflated();
    }

    @Override
    public void onShowStart() {

    }

    @Override
    public void onHideStart() {
        progressBar.stop();
    }

    @Override
    public void onShowEnd() {
        progressBar.start();
    }

    @Override
    public void onHideEnd() {
        if (iconView != null) {
            iconView.setVisibility(GONE);
        }
    }

    /**
     * Hook for subclasses, called at the end of initViews once the child views have been looked
     * up.
     */
    protected void onViewInflated() {

    }

    @Override
    public void setTip(int tipResId) {
        if (tipView != null) {
            tipView.setText(tipResId);
        }
    }
}
