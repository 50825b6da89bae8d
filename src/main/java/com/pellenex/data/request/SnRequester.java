/*
 * Obtains a license token for this device from a fixed HTTP service and passes it, or a failure
 * status, to SnManager. start calls prepareWifi, which reads the Wi-Fi MAC address; if none is
 * available it enables Wi-Fi and polls through Handler messages every 500 ms, up to 30 times,
 * disabling Wi-Fi again afterwards if it had been disabled. Once a MAC is found, requestSn sends a
 * GET whose query string holds the device MAC and the Wi-Fi MAC, encrypted with CipherUtil and
 * URL-encoded. SnManager.activate receives 100 with the body on HTTP 200, 2 for any other HTTP
 * code and 1 when no MAC appears.
 */
package com.pellenex.data.request;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.util.Log;

import com.cyviria.ppcore.PPCore;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.http.HttpRequester;
import com.lordara.base.util.DeviceInfo;
import com.lordara.base.util.StringUtils;
import com.pellenex.common.activity.BaseHandler;
import com.pellenex.common.activity.CipherUtil;
import com.pellenex.common.log.LogHelper;
import com.pellenex.data.data.SnManager;

import java.net.HttpURLConnection;
import java.net.URLEncoder;

public class SnRequester extends BaseHandler {
    private static final long RETRY_DELAY_MS = 500;
    private static final String SN_URL = "http://service.cyviria.com/license/service!androidBox.htm?str=";

    private static final int MSG_OPEN_WIFI = 1;
    /**
     * With a 500 ms delay, 30 checks wait about 15 seconds for a MAC before giving up.
     */
    private static final int MAX_TRIES = 30;

    private static final String TAG = "SnRequester";

    private HttpRequester.ByteResponseHandler callback = new HttpRequester.ByteResponseHandler() {
        @Override
        protected void onFinish(int httpCode, byte[] response) {
            // Any other code, including redirects, reports status 2; the body is decoded with the
            // platform default charset.
            if (httpCode == HttpURLConnection.HTTP_OK) {
                String responseString = new String(response);
                handleToken(responseString);
            } else {
                activateFailed(2);
            }
        }
    };

    /**
     * Set by prepareWifi or onMessage and read by buildUrl, so it must be filled before requestSn
     * runs.
     */
    private String macAddress;
    /**
     * Recorded only on the path that enables Wi-Fi, and read once a MAC turns up so the original
     * state can be restored.
     */
    private int wifiStateBefore;
    /**
     * Counts polling messages; it is never reset, so start should be called once per instance.
     */
    private int tries;

    public SnRequester(Context context) {
        super(context);
    }

    private void handleToken(String responseString) {
        Log.i(TAG, "sn token received");
        SnManager.getInstance().activate(100, responseString);
    }

    /** 如果wifi没有打开，先打开再延迟请求 */
    private void prepareWifi() {
        WifiManager wifiManager = (WifiManager) BaseApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (null != wifiInfo) {
            macAddress = wifiInfo.getMacAddress();
        }
        // An empty or null address means Wi-Fi has not yet given a MAC, so the request is
        // deferred.
        if (StringUtils.isEmpty(macAddress)) {
            wifiStateBefore = wifiManager.getWifiState();
            LogHelper.error("sn", "open wifi, state = " + wifiStateBefore);
            if (wifiStateBefore != WifiManager.WIFI_STATE_ENABLED) {
                // Enabling is asked for only when the state is not already enabled; the delayed
                // message is sent either way.
                wifiManager.setWifiEnabled(true);
            }

            sendEmptyMessageDelayed(MSG_OPEN_WIFI, RETRY_DELAY_MS);
        } else {
            requestSn();
        }
    }


    private void requestSn() {
        HttpRequester requester = new HttpRequester();
        // The callback is registered before the GET is queued, so onFinish is in place for the
        // reply.
        requester.enqueue(callback);
        requester.enqueueGet(buildUrl());
    }

    private String buildUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("wifi=");
        sb.append(DeviceInfo.getInstance().getMacAddress());
        sb.append("&wifi=");
        sb.append(macAddress);
        String content = sb.toString();
        // The cipher key is PPCore's MAC key with a fixed suffix appended.
        String key = PPCore.getMacKey() + "456789";
        String context = null;
        try {
            context = CipherUtil.encrypt(content, key);
            // The one-argument URLEncoder.encode uses the platform default encoding.
            context = URLEncoder.encode(context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return SN_URL + context;
    }

    private void activateFailed(int status) {
        Log.i(TAG, "sn token :" + null);
        SnManager.getInstance().activate(status, null);
    }

    @Override
    protected void onMessage(Message msg) {
        // Only MSG_OPEN_WIFI drives polling; any other message is ignored.
        if (msg.what != MSG_OPEN_WIFI) {
            return;
        }

        // Incremented first, so the 30th message stops polling: tries 1 to 29 reschedule, and at
        // 30 the code either requests or fails.
        tries++;
        WifiManager wifiManager = (WifiManager) BaseApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (null != wifiInfo) {
            macAddress = wifiInfo.getMacAddress();
        }
        if (StringUtils.isEmpty(macAddress) && tries < MAX_TRIES) {
            sendEmptyMessageDelayed(MSG_OPEN_WIFI, RETRY_DELAY_MS);
        } else {
            if (!StringUtils.isEmpty(macAddress)) {
                LogHelper.info("sn", "open wifi success wifi = " + macAddress);
                // Wi-Fi is turned off again only if it was fully disabled before; any other
                // earlier state leaves it on.
                if (wifiStateBefore == WifiManager.WIFI_STATE_DISABLED) {
                    wifiManager.setWifiEnabled(false);
                }
                requestSn();
            } else {
                LogHelper.info("sn", "open wifi fail");
                // Status 1 tells SnManager that no MAC could be obtained, distinct from status 2
                // for an HTTP error.
                activateFailed(1);
            }
        }
    }

    public void start() {
        prepareWifi();
    }
}
