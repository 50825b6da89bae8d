/*
 * Answers a debug HTTP request with a one-shot dump of the device log. handle runs logcat, reads
 * its output line by line into one string, and returns that string as plain text that clients are
 * told not to cache.
 */
package com.pellenex.common.debug;

import android.content.Context;

import fi.iki.elonen.NanoHTTPD;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Serves the device's logcat as text.
 */
public class LogcatHandler extends BaseDebugHandler {

    public LogcatHandler(Context context) {
        super(context);
    }

    @Override
    public NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession session) {
        StringBuilder sb = new StringBuilder();
        try {
            // -d makes logcat print what its buffer holds and then exit, so the read loop below
            // ends. -v time puts a timestamp on each line.
            Process process = Runtime.getRuntime().exec("logcat -v time -d");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\r\n");
            }
        } catch (Exception e) {
            // If the process fails to start or to read, the response is still 200. Its body is any
            // lines already read, followed by the exception text.
            sb.append(e.toString());
        }
        NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/plain", sb.toString());
        response.addHeader("Cache-Control", "no-cache");
        return response;
    }
}
