/*
 * Posts a given ad report object to the report path on the ad server, using the library's
 * PostRequest base instead of BaseRequester.
 */
package com.pellenex.data.request;

import com.lordara.base.nhttp.base.PostRequest;
import com.pellenex.common.Config;
import com.pellenex.common.entity.NewAdReportInfo;

public class AdReportRequester extends PostRequest{

    private static final String REPORT_PATH = "/v2/common/reported";
    /**
     * Being static, the ad base URL is read once when the class loads, so later Config changes are
     * not seen.
     */
    private static final String adBaseUrl = Config.getInstance().getAdurl();

    public AdReportRequester(NewAdReportInfo adReportInfo) {

        setPostObject(adReportInfo);
    }

    @Override
    public String apiUrl() {
        return adBaseUrl + REPORT_PATH;
    }
}
