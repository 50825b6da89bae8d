/*
 * Pager adapter that makes one ChannelPageFragment per vertical page, handing each the shared
 * channel map and list plus its page position, which the fragment uses to pick its slice of
 * channels. The page count is fixed at construction, and each fragment built is remembered by
 * position so getCachedFragment can reach it later.
 */
package com.pellenex.ui.common.timeshift;

import android.app.Fragment;
import android.app.FragmentManager;
import android.util.Log;
import android.util.SparseArray;

import com.lordara.base.debug.logger.LogManager;
import com.pellenex.common.entity.Channel;
import com.pellenex.ui.common.timeshift.adapter.BaseFragmentPagerAdapter;

import java.util.List;
import java.util.Map;

/**
 * 竖向fragment 适配器
 */

public class ChannelFragmentAdapter extends BaseFragmentPagerAdapter {

    public static final String TAG = "VAdapter";
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private int pageCount;
    private Map<String, Channel> channelMap;
    List<Channel> channels;
    public ChannelFragmentAdapter(FragmentManager fm , int pageCount, Map<String, Channel> channelMap, List<Channel> channels) {
        super(fm);

        LogManager.info(TAG,"fm:"+fm);
        this.pageCount = pageCount;
        this.channelMap = channelMap;
        this.channels = channels;
    }

    @Override
    public Fragment getItem(int position) {
        Log.i(TAG, "getItem------------");
        Fragment fragment = ChannelPageFragment.newInstance(position, channelMap, channels);
        // Replaces any fragment kept earlier for this position; positions never built return null
        // from getCachedFragment.
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    public Fragment getCachedFragment(int position) {
        return fragments.get(position);
    }
}
