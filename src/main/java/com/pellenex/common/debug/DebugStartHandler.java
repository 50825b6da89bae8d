package com.pellenex.common.debug;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pellenex.common.Config;
import com.pellenex.data.data.PlanManager;
import com.pellenex.data.data.TokenManager;

import fi.iki.elonen.NanoHTTPD;

/**
 * Clears the request log and runs the token and plan requests again on the main thread; their
 * results are read back through /debugresult.
 */
public class DebugStartHandler extends BaseDebugHandler {

    public DebugStartHandler(Context context) {
        super(context);
    }

    @Override
    public NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession session) {
        // Clearing the log first means /debugresult shows only the requests started by this call.
        Config.getInstance().mSbLog.setLength(0);
        // The managers run on the main thread, not the server thread calling handle; the reply
        // goes out before the requests finish.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TokenManager.getInstance().clearToken();
                TokenManager.getInstance().requestTokenIfNeeded();
                PlanManager.getInstance().refreshPlan();
            }
        });
        NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/plain", "OK");
        response.addHeader("Access-Control-Allow-Origin", "*");
        return response;
    }
}
