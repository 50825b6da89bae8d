/*
 * Drives a PagerAdapterBase through the usual pager call sequence, with no scrolling and no
 * neighbouring pages. setAdapter and setCurrentItem both end in populate, which places destroy,
 * instantiate and setPrimaryItem between startUpdate and finishUpdate. currentItem and
 * currentObject together record the one live page, and currentObject is null when no page is
 * shown.
 */
package com.pellenex.ui.common.timeshift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Pager over a PagerAdapterBase that keeps only the current page alive: moving to another page
 * destroys the shown one before the new one is instantiated, then reports the new position.
 */
public class NoCacheViewPager extends FrameLayout {

    /**
     * Of these three callbacks, this pager only calls onPageSelected.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private PagerAdapterBase adapter;
    private OnPageChangeListener listener;
    private int currentItem;
    private Object currentObject;

    public NoCacheViewPager(Context context) {
        super(context);
    }

    public NoCacheViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapterBase adapter) {
        if (this.adapter != null && currentObject != null) {
            this.adapter.destroyItem(this, currentItem, currentObject);
        }
        this.adapter = adapter;
        currentObject = null;
        currentItem = 0;
        // Page 0 is shown without notifying the listener. An empty or null adapter leaves nothing
        // shown.
        if (adapter != null && adapter.getCount() > 0) {
            populate(0);
        }
    }

    public PagerAdapterBase getAdapter() {
        return adapter;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * Out-of-range items are clamped; the current item is left as it is.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        // With 5 pages, 9 becomes 4 and -2 becomes 0. The method returns early only when that page
        // already has a live object, so a pager showing nothing populates even its current index.
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == currentItem && currentObject != null) {
            return;
        }
        populate(item);
        if (listener != null) {
            listener.onPageSelected(item);
        }
    }

    private void populate(int item) {
        adapter.startUpdate(this);
        // The old page is destroyed before the new one is instantiated, so two pages never exist
        // at once. currentItem still holds the old index here, so destroyItem gets the right
        // position.
        if (currentObject != null) {
            adapter.destroyItem(this, currentItem, currentObject);
        }
        currentItem = item;
        currentObject = adapter.instantiateItem(this, item);
        adapter.setPrimaryItem(this, item, currentObject);
        adapter.finishUpdate(this);
    }
}
