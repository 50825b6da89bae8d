/*
 * Fixes the verb to Volley's GET and always supplies a zero-length request body.
 */
package com.lordara.base.nhttp.base;

import com.android.volley.Request;

public abstract class GetRequest extends HttpRequest {

    @Override
    public int method() {
        return Request.Method.GET;
    }

    @Override
    public byte[] postContent() {
        return "".getBytes();
    }
}
