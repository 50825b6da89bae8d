/*
 * Builds a 404 plain-text reply that names the requested path. For example, "/foo" gives "Not
 * Found: /foo".
 */
package com.pellenex.common.debug;

import android.content.Context;

import fi.iki.elonen.NanoHTTPD;

/**
 * Answers every path that no other handler serves.
 */
public class FallbackHandler extends BaseDebugHandler {

    public FallbackHandler(Context context) {
        super(context);
    }

    @Override
    public NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession session) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "Not Found: " + session.getUri());
    }
}
