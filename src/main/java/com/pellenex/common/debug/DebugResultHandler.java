/*
 * Serves the accumulated text of Config's mSbLog at /debugresult as a 200 text/plain response with
 * CORS and no-cache headers and an explicit Content-Length.
 */
package com.pellenex.common.debug;

import android.content.Context;

import com.pellenex.common.Config;

import fi.iki.elonen.NanoHTTPD;

public class DebugResultHandler extends BaseDebugHandler {
    /**
     * This path contains /debug, so DebugServer tests it before DebugInfoHandler's path.
     */
    public static final String PATH_DEBUG_RESULT = "/debugresult";

    public DebugResultHandler(Context context) {
        super(context);
    }

    @Override
    public NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession session) {
        String content = Config.getInstance().mSbLog.toString();
        NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/plain", content);
        response.addHeader("Access-Control-Allow-Origin", "*");
        response.addHeader("Cache-Control", "no-cache");
        response.addHeader("Content-Length", "" + content.length());
        return response;
    }
}
