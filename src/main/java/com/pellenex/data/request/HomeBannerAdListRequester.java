/*
 * Fetches banner ads for slot 7 from the bannerAdList endpoint and caches the parsed ADListResp
 * under the key "homeADResp" with SerializeUtils. On failure any cached copy is removed, so
 * readers of that key see either the latest reply or nothing. EpgBannerAdListRequester uses the
 * same path with slot 8 and its own key.
 */
package com.pellenex.data.request;

import android.content.Context;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.http.RestfulEntity;
import com.lordara.base.util.SerializeUtils;
import com.pellenex.common.Config;
import com.pellenex.common.entity.ADListResp;

public class HomeBannerAdListRequester extends BaseRequester {

    private static final String TAG = "BannerAdListHomeRequester";
    private static final String PATH = "/channel/v2/hwaEx/bannerAdList";

    private Context context;
    /**
     * Slot 7 is sent as the position; it is never changed after construction.
     */
    private int position = 7;

    private static class HomeBannerAdParam implements RestfulEntity {
        int position;

        public HomeBannerAdParam(int position){
            this.position = position;
        }
    }

    public HomeBannerAdListRequester(Context context) {
        // Held for the SerializeUtils save, check and remove calls.
        this.context = context;
    }

    @Override
    protected void onResponse(boolean isSuccess, Object response) {
        ADListResp adListResp = (ADListResp)response;
        LogManager.info("bannerAdList","bannerAdList -onHttpSuccess： " + adListResp.toString());
        try {
            // Overwrites the previous cache; a failing save is printed and ignored, so no other
            // callback follows.
            SerializeUtils.saveObject(context, "homeADResp", adListResp);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return Config.getInstance().getWeburl() + PATH;
    }

    @Override
    protected Object getParam() {
        return new HomeBannerAdParam(position);
    }

    @Override
    protected Class getResponseClass() {
        return ADListResp.class;
    }

    @Override
    protected void onFailure() {
        // Clears a stale cache so the home banner does not show ads from an earlier successful
        // reply.
        if(SerializeUtils.hasObject(context, "homeADResp")){
            SerializeUtils.removeObject(context, "homeADResp");
        }
    }
}
