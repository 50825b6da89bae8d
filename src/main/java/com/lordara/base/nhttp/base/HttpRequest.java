/*
 * Base for one HTTP call: subclasses supply the address, verb and body, callers chain setters for
 * retries, timeout, headers and query pairs, and execute hands the request to
 * RequestManager.INSTANCE. reqUrl() builds the final address once and caches it. For V2 it adds
 * encrypted device info and parameter object as query pairs. Query, parameter, device-info and
 * fixed-domain settings only count if made before the first reqUrl() call. increaseRetryCounter
 * bumps the counter that hasAttemptRemaining and retryInterval read.
 */
package com.lordara.base.nhttp.base;

import com.lordara.base.bean.BoxIDInfo;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.codec.JsonCipher;
import com.lordara.base.nhttp.interfaces.HttpObserver;
import com.lordara.base.nhttp.volley.VolleyHelper;
import com.lordara.base.util.StringUtils;
import com.lordara.base.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class HttpRequest {
    public abstract String apiUrl();

    public abstract int method();

    public abstract byte[] postContent();

    /**
     * Upper bound, in seconds, on the backoff computed by retryInterval.
     */
    private static final long MAX_RETRY_INTERVAL = 32L;
    private int timeout = 30000;
    /**
     * Attempt limit checked by hasAttemptRemaining; -1 removes the limit.
     */
    private int maxRetry = 3;
    private int retryCounter = 0;
    /**
     * Holds pairs each starting with '&'; reqUrl turns the first one into '?' when the base
     * address has no query.
     */
    private String extraQuery = "";
    //任务ID
    private String taskId;
    /**
     * Created on the first addHeader, so headers() returns null until then.
     */
    private Map<String, String> mHeaders;

    /**
     * Cached final address; empty means reqUrl() has not built it yet.
     */
    private volatile String reqUrl = "";//请求的url
    private BoxIDInfo mBoxIDInfo;
    private boolean isFixed = false; // 该域名是否被固定

    private String addScheme(String url) {
        if (url == null) {
            return "http://";
        }

        if (!url.startsWith("http://")) {
            if (url.startsWith("https://"))
                return url;
            return "http://" + url;
        }

        return url;
    }

    public HttpRequest addExtraQuery(String query) {
        this.extraQuery = this.extraQuery + "&" + query;
        return this;
    }

    public HttpRequest addExtraQuery(String name, String value) {
        this.extraQuery = this.extraQuery + "&" + name + "=" + value;
        return this;
    }

    /**
     * Each entry adds "&key=value" in keySet order, e.g. {a=1} appends "&a=1".
     */
    public HttpRequest addExtraQuery(Map<String, String> paramsMap) {
        String temp = "";
        for (String key : paramsMap.keySet()) {
            temp = temp + "&" + key + "=" + paramsMap.get(key);
        }
        this.extraQuery = this.extraQuery + temp;
        return this;
    }

    /**
     * 添加请求头。
     *
     * @param key   请求头 Key
     * @param value 请求头 Value
     */
    public void addHeader(String key, String value) {
        // A repeated key overwrites the earlier value.
        if (mHeaders == null) {
            mHeaders = new HashMap<>();
        }
        mHeaders.put(key, value);
    }

    /**
     * 添加多个请求头。
     *
     * @param headers 请求头
     */
    public void addHeaders(Map<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                this.addHeader(key, headers.get(key));
            }
        }
    }

    @SuppressWarnings("unused")
    public String execute(HttpObserver observer, Class<?> responseClass) {
        return RequestManager.INSTANCE.doRequest(observer, this, responseClass);
    }

    public String getId() {
        return this.taskId;
    }

    @SuppressWarnings("unused")
    protected Object getPostObject() {
        return this.postObject;
    }

    /**
     * With the default limit of 3, counters 0, 1 and 2 allow an attempt and 3 does not.
     */
    public boolean hasAttemptRemaining() {
        return this.maxRetry() == -1 || this.retryCounter < this.maxRetry();
    }

    public Map<String, String> headers() {
        return this.mHeaders;
    }

    public void increaseRetryCounter() {
        ++this.retryCounter;
    }

    public boolean isFixed() {
        return this.isFixed;
    }

    public int maxRetry() {
        return this.maxRetry;
    }

    /**
     * Defaults to V2; a subclass returning PLAIN gets no encrypted query pairs.
     */
    public ReqType reqType() {
        return ReqType.V2;
    }

    /**
     * Synchronized, so only one thread runs the build and appends to extraQuery; later calls
     * return the cached string.
     */
    public synchronized String reqUrl() {
        if (StringUtils.isEmpty(this.reqUrl)) {
            String baseUrl = this.apiUrl();
            this.reqUrl = this.addScheme(baseUrl);
            if (!this.isFixed()) {
                this.reqUrl = UrlUtils.normalizeUrl(this.reqUrl);
            }

            String v;
            // V2 请求在查询参数中附带加密后的设备信息 (i) 和参数对象 (e)
            if (this.reqType() == ReqType.V2) {
                BoxIDInfo boxIDInfo;
                // Without a preset BoxIDInfo, one is created from the Volley context.
                if (this.mBoxIDInfo == null) {
                    boxIDInfo = BoxIDInfo.newInstance(VolleyHelper.INSTANCE.getContext());
                } else {
                    boxIDInfo = this.mBoxIDInfo;
                }

                String jsonIds;

                // A failed encryption still adds "i" with an empty value instead of aborting.
                try {
                    jsonIds = JsonCipher.encryptJsonSecond(boxIDInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    jsonIds = "";
                }

                this.addExtraQuery("i", jsonIds);

                if (this.paramObject != null) {
                    try {
                        v = JsonCipher.encryptJsonSecond(this.paramObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                        v = "";
                    }
                    this.addExtraQuery("e", v);
                }
            }

            if (UrlUtils.hasQueryParams(this.reqUrl)) {
                this.reqUrl = this.reqUrl + this.extraQuery;
            } else {
                this.reqUrl = this.reqUrl + this.extraQuery.replaceFirst("&", "?");
            }
        }

        return this.reqUrl;

    }

    public long retryInterval() {
        // Doubles per retry: counter 0 gives 1000 ms, 3 gives 8000 ms, and 6 computes 64 s,
        // clamped to 32000 ms.
        long interval = 1L << this.retryCounter;
        if (interval > MAX_RETRY_INTERVAL) {
            interval = MAX_RETRY_INTERVAL;
        }

        return TimeUnit.SECONDS.toMillis(interval);
    }

    /**
     * Overrides the device info used for the "i" query pair.
     */
    public HttpRequest setBoxIDInfo(BoxIDInfo boxIDInfo) {
        this.mBoxIDInfo = boxIDInfo;
        return this;
    }

    public HttpRequest setFixed(boolean fixed) {
        this.isFixed = fixed;
        return this;
    }

    /**
     * 设置请求ID
     *
     * @param id 请求ID
     */
    public void setId(String id) {
        this.taskId = id;
    }

    public HttpRequest setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
        return this;
    }

    private Object paramObject;

    /**
     * For V2 requests, sent encrypted as the "e" query pair.
     */
    public HttpRequest setParamObject(Object paramObject) {
        this.paramObject = paramObject;
        return this;
    }

    private Object postObject;

    public HttpRequest setPostObject(Object postObject) {
        this.postObject = postObject;
        return this;
    }

    public HttpRequest setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public int timeout() {
        return this.timeout;
    }

}
