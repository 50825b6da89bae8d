/*
 * Pager adapter whose pages are the given views themselves: a page is added to the container when
 * instantiated and removed when destroyed, and isViewFromObject matches by identity.
 */
package com.pellenex.ui.common.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewListPagerAdapter<T extends View> extends PagerAdapter {

	public List<T> views;

	public ViewListPagerAdapter(List<T> views) {
		this.views = views;
	}
	
	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return object == view;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The modulo maps a position into the list, e.g. position 5 with 3 views gives index 2.
		container.addView(views.get(position % views.size()));
		return views.get(position % views.size());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position % views.size()));
	}
}
