/*
 * Answers debug HTTP requests under /debug by picking an action from a substring of the request
 * URI. The actions are a JSON summary of build, device and configuration values, Config's URL
 * list, a broadcast that raises the log level, or a logcat dump from a shell command. Each action
 * returns a string that handle wraps in a 200 text/plain response with CORS and no-cache headers.
 * A URI that matches no action, or a JSONException while building the summary, gives an empty body
 * with the same status.
 */
package com.pellenex.common.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cyviria.ppcore.PPCore;
import com.lordara.base.util.DeviceInfo;
import com.pellenex.common.Config;

import fi.iki.elonen.NanoHTTPD;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebugInfoHandler extends BaseDebugHandler {
    public static final String PATH_DEBUG = "/debug";
    private static final String TAG = "b";

    public DebugInfoHandler(Context context) {
        super(context);
    }

    /**
     * Uses a new SimpleDateFormat on each call, with the default time zone and locale.
     */
    public static String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(time));
    }

    /**
     * Runs cmd as a process and collects its standard output, ending each line with CRLF. Any
     * exception is printed, and the text read so far, possibly empty, is returned.
     */
    private String runCommand(String cmd) {
        StringBuilder sbLogcat = new StringBuilder();
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            InputStream is = process.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = "";
            while ((line = reader.readLine()) != null) {
                sbLogcat.append(line).append("\r\n");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return sbLogcat.toString();
    }

    /**
     * Builds one row with key and val fields, the shape used for every entry in the info list.
     */
    private JSONObject jsonEntry(String key, Object value) {
        JSONObject json = new JSONObject();
        try {
            json.put("key", key);
            json.put("val", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The top level holds package, version, the current time and PPCore's SN; list holds the
     * key/val rows built by jsonEntry.
     */
    private String buildInfoJson() throws JSONException {
        JSONObject json = new JSONObject();
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        json.put("packName", deviceInfo.getPackageName());
        json.put("version", deviceInfo.getVersionName());
        json.put("time", System.currentTimeMillis());
        json.put("sn", PPCore.getSN());
        JSONArray list = new JSONArray();
        list.put(jsonEntry("Build", Build.DISPLAY));
        list.put(jsonEntry("BuildVerion", Build.VERSION.RELEASE));
        list.put(jsonEntry("weburl", Config.getInstance().getWeburl()));
        list.put(jsonEntry("weburls", Config.getInstance().getWeburls()));
        list.put(jsonEntry("isStbApk", Config.getInstance().isStbApk()));
        list.put(jsonEntry("VendorId", deviceInfo.getUuid()));
        list.put(jsonEntry("Model", deviceInfo.getModel()));
        list.put(jsonEntry("NetMac", deviceInfo.getMacAddress()));
        list.put(jsonEntry("WifiMac", deviceInfo.getDeviceId()));
        list.put(jsonEntry("PackageName", deviceInfo.getPackageName()));
        list.put(jsonEntry("Channel", deviceInfo.getChannel()));
        list.put(jsonEntry("SDK", Build.VERSION.SDK_INT));
        json.put("list", list);
        return json.toString();
    }

    /**
     * Returns the literal text NULL when Config's list is null or empty, otherwise its toString
     * form.
     */
    private String getUrlListJson() {
        String result = "NULL";
        if (Config.getInstance().list != null && Config.getInstance().list.length() > 0) {
            result = Config.getInstance().list.toString();
        }
        return result;
    }

    private String enableDebugLog() {
        // The broadcast is limited to this app's package and carries level 1, KEEP true and the
        // package name. OK is returned without waiting for any receiver.
        Intent intent = new Intent("com.cyviria.LOG_LEVEL");
        intent.putExtra("LOG_LEVEL", 1);
        intent.putExtra("KEEP", true);
        intent.putExtra("PACKAGE_NAME", getContext().getPackageName());
        intent.setPackage(getContext().getPackageName());
        getContext().sendBroadcast(intent);
        return "OK";
    }

    private String getLogcatDataEngine() {
        // With -d, logcat dumps the current buffer and exits, so reading ends; -s DataEngine keeps
        // only that tag.
        return runCommand("logcat -v time -d -s DataEngine");
    }

    private String getLogcatAll() {
        return runCommand("logcat -v time -d");
    }

    @Override
    public NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession session) {
        String uri = session.getUri();
        String content = "";

        try {
            // Matching is by substring in this order, so a URI containing both info and urls takes
            // the info branch. For example, /debug/info returns the JSON summary.
            if (uri.contains("info")) {
                content = buildInfoJson();
            } else if (uri.contains("urls")) {
                content = getUrlListJson();
            } else if (uri.contains("openDebug")) {
                content = enableDebugLog();
            } else if (uri.contains("logcatAll")) {
                content = getLogcatAll();
            } else if (uri.contains("loadcatHttp")) {
                content = getLogcatDataEngine();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/plain", content);
        response.addHeader("Access-Control-Allow-Origin", "*");
        response.addHeader("Cache-Control", "no-cache");
        response.addHeader("Content-Type", "charset=utf-8");
        return response;
    }
}
