/*
 * Carries the URL, optional body and method type of one request for HttpRequesterBase, whose
 * worker sends the body only when type is TYPE_POST and otherwise issues a GET.
 */
package com.lordara.base.http;

public class HttpRequest {
    public static final int TYPE_GET = 0;
    public static final int TYPE_POST = 1;

    private String url;
    private byte[] body;
    private int type = TYPE_GET;

    public HttpRequest(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public byte[] getBody() {
        return body;
    }
}
