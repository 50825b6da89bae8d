/*
 * Fetches ad information for a given version from the getAD endpoint and hands the parsed AdInfo
 * to AdInfoManager, with null on failure.
 */
package com.pellenex.data.request;

import com.lordara.base.http.RestfulEntity;
import com.pellenex.common.Config;
import com.pellenex.common.entity.AdInfo;
import com.pellenex.data.data.AdInfoManager;

public class AdInfoRequester extends BaseRequester {

    private static final String PATH = "/channel/v2/hwaEx/getAD";

    private AdInfoParam param;

    private static class AdInfoParam implements RestfulEntity {
        int version;
    }

    public AdInfoRequester(int version) {
        param = new AdInfoParam();
        param.version = version;
    }

    @Override
    protected void onResponse(boolean isSuccess, Object response) {
        AdInfo result = (AdInfo) response;
        // The success flag is dropped; the manager receives only the cast reply.
        AdInfoManager.getInstance().onAdInfo(result);
    }

    @Override
    protected String getUrl() {
        return Config.getInstance().getWeburl() + PATH;
    }

    @Override
    protected Object getParam() {
        return param;
    }

    @Override
    protected Class getResponseClass() {
        return AdInfo.class;
    }

    @Override
    protected void onFailure() {
        // A null AdInfo is the sole failure signal, so onAdInfo cannot tell it apart from a
        // successful reply that parsed to null.
        AdInfoManager.getInstance().onAdInfo(null);
    }
}
