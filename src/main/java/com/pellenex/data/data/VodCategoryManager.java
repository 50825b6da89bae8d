/*
 * Caches VOD category info in memory, one entry per category type. requestCategory sends the
 * cached version for that type, or 0 when none is cached, to a VodCategoryRequester.
 * onCategoryResult stores a non-null result under its type and posts a VodCategoryEvent whether or
 * not the request succeeded.
 */
package com.pellenex.data.data;

import android.content.Context;

import com.lordara.base.app.BaseApplication;
import com.pellenex.common.entity.VodCategoryInfo;
import com.pellenex.common.event.VodCategoryEvent;
import com.pellenex.data.request.VodCategoryRequester;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 点播分类，按版本向服务器请求，结果缓存在内存中。
 * <p/>
 */
public class VodCategoryManager {
    private static VodCategoryManager instance;
    private Context context;

    /**
     * Keyed by set_type as a decimal string; for example, type 3 is stored under "3".
     */
    private Map<String, VodCategoryInfo> categoryMap;

    private VodCategoryManager(Context context) {
        this.context = context;

        categoryMap = new HashMap<>();
    }

    public static synchronized VodCategoryManager getInstance()  {
        if (instance == null) {
            instance = new VodCategoryManager(BaseApplication.getInstance());
        }

        return instance;
    }

    /**
     * 刷新点播分类通知
     * @param set_type 分类类型
     */
    public void requestCategory(int set_type) {
        // A type with no cached entry requests from version 0, which asks for the full data.
        long version = 0;
        if (categoryMap.containsKey(set_type + "")) {
            VodCategoryInfo info = categoryMap.get(set_type + "");
            version = info.getVersion();
        }

        VodCategoryRequester requester = new VodCategoryRequester(set_type, version);
        requester.execute();
    }

    public void onCategoryResult(int set_type,boolean success, VodCategoryInfo info) {
        if (info != null) {
            // A null result keeps the previous entry, so the older version stays cached.
            categoryMap.put(set_type + "", info);
        }
        VodCategoryEvent event = new VodCategoryEvent(success, info);
        EventBus.getDefault().post(event);
    }

    /**
     * 判断是否已经存有CategoryInfo
     *
     * @param set_type 分类类型
     * @return
     */
    public boolean hasCategory(int set_type) {
        if (categoryMap.containsKey(set_type + "")) {
            return true;
        } else {
            return false;
        }
    }
}
