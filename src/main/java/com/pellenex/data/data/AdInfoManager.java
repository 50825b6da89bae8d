/*
 * Caches ad info in memory and on disk through SerializeUtils under the key ad_info. The cached
 * object is loaded when the singleton is created. requestAdInfo sends the current version to an
 * AdInfoRequester. onAdInfo keeps a response only if its version is higher, and saves it at once.
 * A requesting flag blocks overlapping requests until onAdInfo runs.
 */
package com.pellenex.data.data;

import android.content.Context;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.util.SerializeUtils;
import com.pellenex.common.entity.AdInfo;
import com.pellenex.data.request.AdInfoRequester;

import java.io.IOException;

/**
 * 广告管理。
 */
public class AdInfoManager {
    private static final String AD_INFO_KEY = "ad_info";
    private static AdInfoManager instance;
    private boolean requesting = false;
    private boolean dirty = false;
    private Context context;

    private AdInfo adInfo;

    private AdInfoManager(Context context) {
        this.context = context;

        loadAdInfo();
    }

    public static synchronized AdInfoManager getInstance()  {
        if (instance == null) {
            instance = new AdInfoManager(BaseApplication.getInstance());
        }
        return instance;
    }

    private void loadAdInfo() {
        boolean exists = SerializeUtils.hasObject(context, AD_INFO_KEY);
        if (!exists) {
            return;
        }

        try {
            // A load failure is only printed, which leaves adInfo null so getVersion reports 0.
            adInfo = (AdInfo) SerializeUtils.loadObject(context, AD_INFO_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAdInfo(AdInfo adInfo) {
        requesting = false;

        if (adInfo != null) {
            // Equal or lower versions are ignored. For example, a cached version 5 and a response
            // version 5 keep the cache and skip the save.
            if (adInfo.getVersion() > getVersion()) {
                this.adInfo = adInfo;
                this.saveAdInfo();
            }
        }
    }

    /**
     * 0 stands for no cached ad info, so any response with a version above 0 replaces it.
     */
    public int getVersion() {
        if (adInfo == null) {
            return 0;
        } else {
            return adInfo.getVersion();
        }
    }

    public void requestAdInfo() {
        if (requesting) {
            return;
        }

        requesting = true;
        AdInfoRequester requester = new AdInfoRequester(getVersion());
        requester.execute();
    }

    public void saveAdInfo() {
        if (adInfo == null) {
            return;
        }
        try {
            SerializeUtils.saveObject(context, AD_INFO_KEY, adInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void saveIfDirty() {
        if (dirty) {
            saveAdInfo();
            dirty = false;
        }
    }
}
