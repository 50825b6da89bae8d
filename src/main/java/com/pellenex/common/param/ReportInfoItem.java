package com.pellenex.common.param;

import com.lordara.base.http.RestfulEntity;

import java.io.Serializable;

/**
 * Outcome of one start-up request, sent inside ReportInfo: its url, HTTP code and the reply (the
 * response JSON on success, the error message otherwise).
 */
public class ReportInfoItem implements RestfulEntity, Serializable {
    /**
     * url has no getter; it travels only with the item inside ReportInfo.
     */
    String url;
    int code;
    String result;

    public ReportInfoItem(String url, int code, String result) {
        this.url = url;
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }
}
