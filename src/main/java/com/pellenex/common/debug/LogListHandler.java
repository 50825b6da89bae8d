/*
 * Serves the log entries returned by LogHelper as a hand-built JSON array, one object per entry,
 * over the NanoHTTPD debug server.
 */
package com.pellenex.common.debug;

import android.content.Context;

import com.pellenex.common.log.LogHelper;
import com.pellenex.common.log.LogHelper.LogEntry;

import fi.iki.elonen.NanoHTTPD;

import java.util.List;

import org.json.JSONObject;

public class LogListHandler extends BaseDebugHandler {
    public static final String PATH_LOG = "/log";

    public LogListHandler(Context context) {
        super(context);
    }

    @Override
    public NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession session) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        List<LogEntry> entries = LogHelper.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            // The comma goes before every entry except the first, so there is no trailing comma
            // and an empty list yields "[]".
            if (i > 0) {
                sb.append(",");
            }
            LogEntry entry = entries.get(i);
            sb.append("{");
            // The id, type and time values are written as bare numbers without quotes.
            sb.append("\"id\":" + entry.sequence + ",");
            sb.append("\"type\":" + entry.level + ",");
            sb.append("\"time\":" + entry.timestamp + ",");
            // JSONObject.quote wraps the text in quotes and escapes it, so a tag a"b is written as
            // "a\"b".
            sb.append("\"tag\":" + JSONObject.quote(entry.tag) + ",");
            sb.append("\"log\":" + JSONObject.quote(entry.message));
            sb.append("}");
        }
        sb.append("]");
        String content = sb.toString();
        NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/plain", content);
        // Asks clients not to reuse a cached copy of the log.
        response.addHeader("Cache-Control", "no-cache");
        return response;
    }
}
