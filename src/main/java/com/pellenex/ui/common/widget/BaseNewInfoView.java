package com.pellenex.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lordara.tvlayout.TvRelativeLayout;
import com.pellenex.data.data.NewInfoManager;

/**
 * Hosts the news ticker of full-screen play; the shared NewInfoManager adds its banner here.
 */
public class BaseNewInfoView extends TvRelativeLayout {

    public BaseNewInfoView(Context context) {
        super(context);
        // Every constructor hands this view to the shared manager at once, so inflating the view
        // is all it takes to give the banner a place.
        NewInfoManager.getInstance().setLayout(this);
    }

    public BaseNewInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        NewInfoManager.getInstance().setLayout(this);
    }

    public BaseNewInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        NewInfoManager.getInstance().setLayout(this);
    }

    public void start() {
        NewInfoManager.getInstance().start();
    }

    /**
     * Removes the banner; TimeTickReceiver shows none until start is called again.
     */
    public void stop() {
        // This acts on the shared manager, not just on this view, so any other BaseNewInfoView
        // loses the banner as well.
        NewInfoManager.getInstance().destroy();
    }
}
