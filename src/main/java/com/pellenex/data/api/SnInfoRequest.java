/*
 * Builds the GET address for the SN info endpoint. The address is the configured web URL and a
 * fixed path, then any queued extra query pairs, then an encrypted device-info parameter "i" added
 * last. reqUrl saves the pending query, adds "i", builds the address and then puts the saved query
 * back. Because of that, repeated calls never pile up more than one "i" value.
 */
package com.pellenex.data.api;

import android.util.Log;

import com.lordara.base.bean.BoxIDInfo;
import com.lordara.base.nhttp.base.GetRequest;
import com.lordara.base.nhttp.base.HttpRequest;
import com.lordara.base.nhttp.base.ReqType;
import com.lordara.base.nhttp.codec.JsonCipher;
import com.lordara.base.nhttp.volley.VolleyHelper;
import com.lordara.base.util.UrlUtils;
import com.pellenex.common.Config;

/**
 * SN信息请求，附带加密后的设备信息参数。
 */
public class SnInfoRequest extends GetRequest {
    private volatile String url = Config.getInstance().getWeburl() + "/channel/v2/hwaEx/snInfo";
    private String extraQuery = "";

    @Override
    public HttpRequest addExtraQuery(String key, String value) {
        // Each pair starts with '&'. If the URL has no query yet, reqUrl turns the first '&' into
        // '?'.
        extraQuery += "&" + key + "=" + value;
        return this;
    }

    @Override
    public String apiUrl() {
        // The full address comes from reqUrl, so no API path is given here.
        return null;
    }

    @Override
    public ReqType reqType() {
        return ReqType.PLAIN;
    }

    @Override
    public synchronized String reqUrl() {
        BoxIDInfo boxinfo = BoxIDInfo.newInstance(VolleyHelper.INSTANCE.getContext());
        String i = "";
        try {
            // If encryption throws, i stays empty and the request still goes out with an empty i
            // value.
            i = JsonCipher.encryptJsonSecond(boxinfo);//加密设备信息
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("http", "onHttp plan:i" + i);
        String baseQuery = extraQuery;
        addExtraQuery("i", i);//后加进去url的字段

        // Example: a URL ending in /snInfo with extraQuery "&a=1&i=X" gives /snInfo?a=1&i=X. If
        // the URL already had a query, the leading '&' is kept.
        String result = UrlUtils.hasQueryParams(url) ? url + extraQuery : url + extraQuery.replaceFirst("&", "?");//结果不写回url，每次都由原始url拼接
        extraQuery = baseQuery;
        Log.i("http", "onHttp plan:url" + result);
        return result;
    }
}
