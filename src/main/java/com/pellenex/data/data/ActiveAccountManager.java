/*
 * Requests active-account information and publishes the result as an ActiveAccountEvent.
 * requestAccount sends encrypted data with its key, iv and sign, while refresh takes no arguments.
 * Both share one refreshing flag, so while either request is outstanding both calls return at
 * once. onActiveAccountResult clears that flag.
 */
package com.pellenex.data.data;

import android.content.Context;

import com.lordara.base.app.BaseApplication;
import com.pellenex.common.entity.ActiveAccount;
import com.pellenex.common.event.ActiveAccountEvent;
import com.pellenex.common.log.LogHelper;
import com.pellenex.data.request.ActiveAccountRequester;

import de.greenrobot.event.EventBus;

/**
 * 激活账号信息
 * <p/>
 */
public class ActiveAccountManager {
    public static final int TYPE_ACTIVATE = 1;
    public static final int TYPE_LOGIN = 2;
    private static ActiveAccountManager instance;
    private Context context;
    private boolean refreshing = false;

    private ActiveAccountManager(Context context) {
        this.context = context;
    }

    public static synchronized ActiveAccountManager getInstance() {
        if (instance == null) {
            instance = new ActiveAccountManager(BaseApplication.getInstance());
        }

        return instance;
    }

    /**
     * 请求激活的ActiveAccount信息
     */
    public void requestAccount(String data_encrypted, String key, String iv, String sign) {
        if (refreshing) {
            return;
        }
        refreshing = true;

        ActiveAccountRequester requester = new ActiveAccountRequester(data_encrypted,key, iv,sign);
        requester.execute();
    }

    /**
     * @param success 是否成功
     * @param account ActiveAccount实例
     */
    public void onActiveAccountResult(boolean success, ActiveAccount account) {
        // The flag is cleared before posting, so event handlers can start a new request right
        // away.
        refreshing = false;

        ActiveAccountEvent event = new ActiveAccountEvent(success, account);
        // content holds the account's string form, or the literal "null" when no account came
        // back.
        event.content = account != null ? account.toString() : "null";


        EventBus.getDefault().post(event);
    }

    public void refresh() {
        if (refreshing) {
            return;
        }

        refreshing = true;
        LogHelper.info("request:", "mIsRefreshing:" + refreshing);
        ActiveAccountRequester requester = new ActiveAccountRequester();
        requester.execute();
    }

}
