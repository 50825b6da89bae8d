package com.pellenex.ui.common.timeshift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoCacheViewPagerTest {

    @Test
    public void keepsOnlyTheCurrentPageAndReportsChanges() {
        final List<String> log = new ArrayList<>();
        NoCacheViewPager pager = new NoCacheViewPager(RuntimeEnvironment.getApplication());
        pager.setAdapter(new PagerAdapterBase() {
            public int getCount() { return 14; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            public Object instantiateItem(ViewGroup container, int position) {
                log.add("+" + position);
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
            public void destroyItem(ViewGroup container, int position, Object object) {
                log.add("-" + position);
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new NoCacheViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float offset, int offsetPixels) { }
            public void onPageSelected(int position) { log.add("selected " + position); }
            public void onPageScrollStateChanged(int state) { }
        });

        pager.setCurrentItem(13, false);
        pager.setCurrentItem(13);
        pager.setCurrentItem(20);

        assertEquals("[+0, -0, +13, selected 13]", log.toString());
        assertEquals(13, pager.getCurrentItem());
        assertEquals(1, pager.getChildCount());

        pager.setCurrentItem(12);
        assertEquals("[-13, +12, selected 12]", log.subList(4, 7).toString());
        assertEquals(1, pager.getChildCount());
    }
}
