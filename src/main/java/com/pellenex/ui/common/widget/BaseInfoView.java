package com.pellenex.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lordara.tvlayout.TvRelativeLayout;

/**
 * Info panel of the main screen beside the channel list; it holds what its layout puts in it.
 */
public class BaseInfoView extends TvRelativeLayout {

    /**
     * Each constructor only passes through, so a panel built in code and one inflated from XML
     * start out alike.
     */
    public BaseInfoView(Context context) {
        super(context);
    }

    public BaseInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
