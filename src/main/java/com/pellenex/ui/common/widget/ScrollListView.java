/*
 * Subclass that slides the list area and the video area sideways as focus moves between the two
 * lists. Focus entering the channel list scrolls both ScrollLayouts to the left arrow's x; focus
 * entering the type list scrolls them back to 0 and hides that arrow. The first channel focus
 * jumps without animation and reveals the type list, which initViews hides, 200 ms later; later
 * moves animate over 800 ms.
 */
package com.pellenex.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.pellenex.common.entity.Type;
import com.pellenex.ui.common.AppRes;

import java.util.List;

/**
 * 显示:以滚动形式显示列表
 */
public class ScrollListView extends BaseListView {
    private final static int SCROLL_DURATION = 800;
    /**
     * Assigned in initViews while the base constructor runs; they have no initializers, which
     * would otherwise reset them afterwards.
     */
    ScrollLayout listBox2;
    ScrollLayout videoBox2;
    ImageView leftArrow;
    /**
     * True until the channel list first gains focus; also gates the early reveal in setTypeList.
     */
    private boolean firstFocus = true;

    public ScrollListView(Context context) {
        super(context);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both boxes scroll to the same x so they stay in step; a duration of 0 moves them at once.
     */
    private void scrollBoxes(int duration) {
        int x = (int) leftArrow.getX();
        listBox2.smoothScrollTo(x, 0, duration);
        videoBox2.smoothScrollTo(x, 0, duration);
    }

    @Override
    protected void onChannelListoutofFocus(View v, boolean hasFocus) {
        super.onChannelListoutofFocus(v, hasFocus);
        leftArrow.setVisibility(View.VISIBLE);
        if (!hasFocus) {
            return;
        }
        Log.i("ScrollListView", "onChannelFocusChange:"+firstFocus+":"+typeView.getVisibility());
        if (firstFocus) {
            scrollBoxes(0);
            firstFocus = false;

            // show the type list shortly after the first jump
            typeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    typeView.setVisibility(View.VISIBLE);
                }
            }, 200);

        } else {
            scrollBoxes(SCROLL_DURATION);
        }
    }

    @Override
    protected void onTypeItemSelected(AdapterView<?> parent, View view, Type type, int pos, int count, long id) {
        super.onTypeItemSelected(parent, view, type, pos, count, id);
    }

    @Override
    protected void initViews() {
        super.initViews();
        listBox2 = (ScrollLayout) findViewById(AppRes.Ids.llListBox);
        videoBox2 = (ScrollLayout) findViewById(AppRes.Ids.llVideoBox);
        leftArrow = (ImageView) findViewById(AppRes.Ids.ivLeftArrow);
        typeView.setVisibility(INVISIBLE);
    }

    @Override
    protected void onTypeFocusChange(View v, boolean hasFocus) {
        super.onTypeFocusChange(v, hasFocus);
        if (hasFocus) {
            listBox2.smoothScrollTo(0, 0, SCROLL_DURATION);
            videoBox2.smoothScrollTo(0, 0, SCROLL_DURATION);
            leftArrow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setTypeList(List<Type> list) {
        // 首个类别尚无数据时直接显示类别列表
        if (firstFocus && list != null && list.size() > 0 && !list.get(0).hasData()) {
            typeView.setVisibility(VISIBLE);
        }
        super.setTypeList(list);
    }
}
