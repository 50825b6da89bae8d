/*
 * Runs device activation. activate starts an ActivationRequester and blocks further calls until
 * onActivationResult clears the activating flag. When an activate response carries code 1, its key
 * is passed to PPCore.login5. If that login returns 0, the SN and key are stored in settings, the
 * SN cache and device info, and the SN is broadcast. Every path through onActivationResult posts
 * exactly one ActivationEvent. Its type comes from the activation code, the caller's type, or
 * TYPE_LOGIN_FAILED.
 */
package com.pellenex.data.data;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyviria.ppcore.PPCore;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.provider.SnCodeManager;
import com.lordara.base.util.DeviceInfo;
import com.pellenex.common.entity.Activation;
import com.pellenex.common.event.ActivationEvent;
import com.pellenex.common.log.AppSettings;
import com.pellenex.common.log.LogHelper;
import com.pellenex.data.request.ActivationRequester;

import de.greenrobot.event.EventBus;

/**
 * Activation
 * <p/>
 */
public class ActivationManager {
    public static final int TYPE_ACTIVATE = 1;
    public static final int TYPE_ACTIVATION_RESULT = 2;
    public static final int TYPE_LICENSE = 3;
    public static final int TYPE_MY_PLAN = 4;
    public static final int TYPE_TOKEN = 5;
    public static final int TYPE_LOGIN_FAILED = 6;
    public static final int TYPE_SN = 7;
    public static final int TYPE_ACTIVE_ACCOUNT = 8;
    public static final int TYPE_OTHER = 10;
    public static final int TYPE_UNKNOWN = 11;
    private static ActivationManager instance;
    private Context context;
    /**
     * Blocks a second activation request while one is pending. It is set in activate and cleared
     * at the start of onActivationResult.
     */
    private boolean activating = false;

    private ActivationManager(Context context) {
        this.context = context;
    }

    public static synchronized ActivationManager getInstance() {
        if (instance == null) {
            instance = new ActivationManager(BaseApplication.getInstance());
        }

        return instance;
    }

    public void onActivationResult(int type, boolean success, Activation activation) {
        activating = false;
        ActivationEvent event = new ActivationEvent(success, activation);
        event.content = activation != null ? activation.toString() : "null";
        // Only an activate call with a non-null activation can reach the PPCore login, and only
        // when its code is 1.
        if (type == TYPE_ACTIVATE && activation != null) {
            // 激活成功
            if (activation.getCode() == 1) {
                String key = activation.getKey();
                // The log shows only whether the key is null; the key itself is masked.
                String _key = "key:" + (key == null ? "null" : "***");
                LogHelper.info("activation key:", _key);
                // A return of 0 means login succeeded; any other value is treated as a failed
                // activation.
                int ret = PPCore.login5(context, key, 0);
                if (ret == 0) {
                    // The SN is stored in the SN cache, the settings and the device channel, and
                    // broadcast, all before the event is posted.
                    SnCodeManager.setCachedSn(String.valueOf(PPCore.getSN()));
                    AppSettings.getPrefs().setToken(key);
                    AppSettings.getPrefs().setSn(PPCore.getSN());
                    DeviceInfo.getInstance().setChannel(PPCore.getSN() + "");
                    Intent intent = new Intent("com.pellenex.provider.SnContentProvider");
                    intent.putExtra("sn", PPCore.getSN() + "");
                    context.sendBroadcast(intent);
                    event.type = type;
                    event.activation = activation;
                    EventBus.getDefault().post(event);
                    LogHelper.info("sn:", "sn:" + PPCore.getSN());
                    return;
                }
                Log.e("sn", "PPCore激活失败 r=" + ret);
                // 认为激活失败
                event.type = ActivationManager.TYPE_LOGIN_FAILED;
                EventBus.getDefault().post(event);
                return;
            }
            // Any code other than 1 is passed through unchanged as the event type.
            event.type = activation.getCode();
            event.activation = activation;
            LogHelper.info("sn", "发送ActivationEvent");
        } else {
            // With no activation, the caller's type is used; otherwise the activation code takes
            // its place.
            event.type = activation != null ? activation.getCode() : type;
            event.activation = activation;
        }
        EventBus.getDefault().post(event);
    }

    public void activate(String req_id) {
        // A call made while a request is pending is dropped, not queued.
        if (activating) {
            return;
        }
        activating = true;

        ActivationRequester activationRequester = new ActivationRequester(req_id);
        activationRequester.execute();
    }
}
