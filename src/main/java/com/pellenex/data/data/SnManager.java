/*
 * Obtains and applies the device SN. fetchSn starts an SnRequester and blocks repeat calls through
 * the activating flag. activate clears that flag, takes a key and logs in with PPCore. On a login
 * result of 0, the key and SN are saved to settings and broadcast, and an SnEvent carries the SN.
 * An empty key or a failed login posts an SnEvent with SN 0.
 */
package com.pellenex.data.data;

import android.content.Context;
import android.content.Intent;

import com.cyviria.ppcore.PPCore;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.util.StringUtils;
import com.pellenex.common.event.SnEvent;
import com.pellenex.common.log.AppSettings;
import com.pellenex.common.log.LogHelper;
import com.pellenex.data.request.SnRequester;

import de.greenrobot.event.EventBus;

/**
 * Sn Manager
 * <p/>
 */
public class SnManager {
    public static final String SN_KEY = "sn";
    public static final int TYPE_ACTIVATE = 1;
    public static final int TYPE_LOGIN = 2;
    public static final int SN_FAILED_CODE = 100;
    private static SnManager instance;
    private Context context;
    private boolean activating = false;

    private SnManager(Context context) {
        this.context = context;
    }

    public static synchronized SnManager getInstance() {
        if (instance == null) {
            instance = new SnManager(BaseApplication.getInstance());
        }

        return instance;
    }

    public void activate(int type, String key) {
        // The flag is cleared first, so fetchSn can run again whatever the outcome.
        activating = false;
        if(StringUtils.isEmpty(key)){
            EventBus.getDefault().post(new SnEvent(type, 0));
            return;
        }
        // A return of 0 means login succeeded; any other value is logged and reported as SN 0.
        int ret = PPCore.login5(context, key, 0);
        if (ret == 0) {
            AppSettings.getPrefs().setToken(key);
            AppSettings.getPrefs().setSn(PPCore.getSN());
            Intent intent = new Intent("com.pellenex.provider.SnContentProvider");
            // Unlike ActivationManager, the SN is put into the intent as PPCore returns it,
            // without converting it to a string.
            intent.putExtra(SN_KEY,PPCore.getSN());
            context.sendBroadcast(intent);
            EventBus.getDefault().post(new SnEvent(type, PPCore.getSN()));
        } else {
            LogHelper.error("sn", "PPCore激活失败 r=" + ret);
            EventBus.getDefault().post(new SnEvent(type, 0));
        }
    }

    /**
     * 请求sn
     */
    public void fetchSn() {
        if (activating) {
            return;
        }
        activating = true;

        SnRequester snRequester = new SnRequester(context);
        snRequester.start();
    }


}
