/*
 * Plain holder of a request type, body object, integer code and key with setters and getters;
 * fields start at Java's null and zero, and nothing here validates them.
 */
package com.lordara.base.nhttp.options;

import com.lordara.base.nhttp.base.ReqType;

public class RequestOptions {
    private ReqType type;
    private Object body;
    private int    code;
    private String key;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setType(ReqType type) {
        this.type = type;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public Object getBody() {
        return body;
    }

    public ReqType getType() {
        return type;
    }
}
