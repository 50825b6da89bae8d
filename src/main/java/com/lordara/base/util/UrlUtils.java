/*
 * URL helpers that percent-encode strings, validate URLs with OkHttp's HttpUrl, extract parts and
 * query parameters with java.net.URL, and normalize URLs. The part getters return an empty string
 * instead of null when the URL is malformed or the part is absent. hasQueryParams builds on
 * getQueryParams.
 */
package com.lordara.base.util;

import android.text.TextUtils;

import com.squareup.okhttp.HttpUrl;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * url工具类
 */
public class UrlUtils {

    private UrlUtils() {
    }

    public static String encode(String arg) {
        return encode(arg, "utf-8");
    }

    public static String encode(String arg, String encoding) {
        // Empty input returns an empty string without encoding, and an unknown charset name also
        // ends in an empty string.
        if (!StringUtils.isEmpty(arg)) {
            try {
                // URLEncoder writes a space as +, so replacing it with %20 gives path-style
                // encoding: a b becomes a%20b. A literal + was already encoded as %2B, so the
                // replacement doesn't touch it.
                return URLEncoder.encode(arg, encoding).replace("+", "%20");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 校验Url是否是合法地址
     */
    public static boolean isValidUrl(String url) {
        // HttpUrl.parse returns null for anything that isn't an absolute http or https URL, so
        // other schemes fail this check.
        return !TextUtils.isEmpty(url) && HttpUrl.parse(url) != null;
    }

    /**
     * 获取url中的协议
     */
    public static String getProtocol(String url) {
        String protocol = null;
        try {
            // URL throws MalformedURLException for unknown protocols too, so those also end in an
            // empty string.
            URL u = new URL(url);
            protocol = u.getProtocol();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return protocol != null ? protocol : "";
    }

    /**
     * 获取url中的主机
     */
    public static String getHost(String url) {
        String host = null;
        try {
            URL u = new URL(url);
            host = u.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return host != null ? host : "";
    }

    /**
     * 获取url中的地址
     */
    public static String getPath(String url) {
        String path = null;
        try {
            URL u = new URL(url);
            path = u.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return path != null ? path : "";
    }

    /**
     * 获取url中的query字符串
     */
    public static String getQuery(String url) {
        String query = null;
        try {
            URL u = new URL(url);
            query = u.getQuery();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return query != null ? query : "";
    }

    /**
     * 获取url中的参数
     */
    public static Map<String, String> getQueryParams(String url) {
        Map<String, String> urlParams = new HashMap<>();
        // A malformed URL leaves the map empty.
        try {
            URL u = new URL(url);
            String query = u.getQuery();
            if (query != null) {
                // Pairs are split on & and then on =, and any pair without exactly one = is
                // skipped. For example, a=1&b&c=x=y yields only {a=1}, and a= is skipped because
                // split drops the trailing empty value. Values are not URL-decoded, and a repeated
                // key keeps its last value.
                String[] queryParams = query.split("&");
                for (String param : queryParams) {
                    String[] keyAndValue = param.split("=");
                    if (keyAndValue.length != 2) {
                        continue;
                    }
                    urlParams.put(keyAndValue[0], keyAndValue[1]);
                }
            }
        } catch (MalformedURLException e) {
        }
        return urlParams;
    }

    /**
     * 判断一个url中是否有query参数
     */
    public static boolean hasQueryParams(String url) {
        Map<String, String> urlParams = getQueryParams(url);
        return !urlParams.isEmpty();
    }

    /**
     * Trims the url, gives it "http://" when it has no scheme and puts it in canonical form; an
     * url that can't be parsed is returned trimmed.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        String u = url.trim();
        if (!u.contains("://")) {
            u = "http://" + u;
        }
        HttpUrl parsed = HttpUrl.parse(u);
        return parsed != null ? parsed.toString() : u;
    }
}
