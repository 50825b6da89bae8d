/*
 * Copies the event list while holding ReportSequencer.LOCK, then joins the copy outside the lock,
 * so string building and response creation never hold it. The CORS header lets any origin read the
 * reply, and no-cache makes each fetch return the current trail.
 */
package com.pellenex.data.serve;

import android.content.Context;

import com.pellenex.common.debug.BaseDebugHandler;
import com.pellenex.data.data.ReportSequencer;

import fi.iki.elonen.NanoHTTPD;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves the playback event trail of ReportSequencer, one "time:json" entry each, comma-joined.
 */
public class ReportHandler extends BaseDebugHandler {

    public ReportHandler(Context context) {
        super(context);
    }

    @Override
    public NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession session) {
        List<String> events;
        synchronized (ReportSequencer.LOCK) {
            events = new ArrayList<>(ReportSequencer.getInstance().getEvents());
        }
        String content = ReportSequencer.getInstance().joinList(events);
        NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/plain", content);
        response.addHeader("Access-Control-Allow-Origin", "*");
        response.addHeader("Cache-Control", "no-cache");
        return response;
    }
}
