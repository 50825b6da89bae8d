/*
 * Fetches VOD categories of a given type from the vodCategory endpoint, sending a timestamp as the
 * version, and reports each outcome to VodCategoryManager together with that type. The parameter
 * is fixed at construction and reused for every attempt.
 */
package com.pellenex.data.request;

import com.lordara.base.http.RestfulEntity;
import com.pellenex.common.Config;
import com.pellenex.common.entity.VodCategoryInfo;
import com.pellenex.data.data.VodCategoryManager;

public class VodCategoryRequester extends BaseRequester {

    private static final String PATH = "/channel/v2/hwaEx/vodCategory";

    private VodCategoryParam param;

    /**
     * The timestamp is stored as the version field of the parameter.
     */
    public VodCategoryRequester(int type, long timestamp) {
        param = new VodCategoryParam(type, timestamp);
    }

    @Override
    protected void onResponse(boolean isSuccess, Object response) {
        // The type comes from the stored parameter, so every result, successful or not, carries
        // the type that was requested.
        VodCategoryManager.getInstance().onCategoryResult(param.type, isSuccess, (VodCategoryInfo) response);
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
        return VodCategoryInfo.class;
    }

    @Override
    protected void onFailure() {
        // Failure is reported with the same type, false and a null VodCategoryInfo.
        VodCategoryManager.getInstance().onCategoryResult(param.type, false, null);
    }

    private static class VodCategoryParam implements RestfulEntity {
        int type;
        long version;

        /**
         * currentVersion is stored as version, the field name sent with the request.
         */
        public VodCategoryParam(int type, long currentVersion) {
            this.type = type;
            this.version = currentVersion;
        }
    }
}
