/*
 * Fetches the start-up ad list with an AdParm of 3 from the adList endpoint and caches the parsed
 * NewADListResp under the key "startAD" with SerializeUtils. On failure any cached copy is removed
 * and the outcome is logged, so readers of that key see either the latest reply or nothing.
 */
package com.pellenex.data.request;

import android.content.Context;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.SerializeUtils;
import com.pellenex.common.Config;
import com.pellenex.common.entity.AdParm;
import com.pellenex.common.entity.NewADListResp;

public class StartAdRequester extends BaseRequester {

    private static final String TAG = "StartAdRequester";
    private static final String PATH = "/channel/v2/hwaEx/adList";

    /**
     * Held for the SerializeUtils save, check and remove calls.
     */
    private Context context;



    public StartAdRequester(Context context) {
        this.context = context;
    }

    @Override
    protected void onResponse(boolean isSuccess, Object response) {
        NewADListResp adListResp = (NewADListResp) response;
        LogManager.info(TAG, "StartAd isSuccess：" + adListResp.toString());
        try {
            // Overwrites the previous cache; a failing save is printed and ignored.
            SerializeUtils.saveObject(context, "startAD", adListResp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getUrl() {
        return Config.getInstance().getWeburl() + PATH;
    }

    @Override
    protected Object getParam() {
        // Built anew for each call; the value 3 differs from the 1 sent by AdListRequester.
        return new AdParm(3);
    }

    @Override
    protected Class getResponseClass() {
        return NewADListResp.class;
    }

    @Override
    protected void onFailure() {
        // Removes a stale cache so start-up does not show ads from an earlier successful reply.
        if( SerializeUtils.hasObject(context, "startAD")) {
            SerializeUtils.removeObject(context, "startAD");
            LogManager.info(TAG,"StartAd releaseObject：");
        }else{
            LogManager.info(TAG,"StartAd no releaseObject：");
        }
        LogManager.info(TAG,"StartAd onHttpError：");
    }
}
