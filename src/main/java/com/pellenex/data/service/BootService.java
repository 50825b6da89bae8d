/*
 * Drives the boot-time data chain in a fixed order: device SN (license or activation), account
 * registration, token, plan, then channel info. checkBootState stops at the first unmet step,
 * fires that step's request and returns false. The matching onEvent handler, delivered through the
 * EventBus registration made in onCreate, calls checkBootState again on success, so the chain
 * advances by one request per response. Failed responses increment the static retryCount, which
 * all handlers share. Once it reaches MAX_RETRY, no further requests are sent and a false result
 * is broadcast. The channel-info handler ends the chain by broadcasting true on
 * ACTION_DATA_UPDATE.
 */
package com.pellenex.data.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cyviria.ppcore.PPCore;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.util.StringUtils;
import com.pellenex.common.Config;
import com.pellenex.common.entity.ActiveAccount;
import com.pellenex.common.entity.MyPlan;
import com.pellenex.common.entity.Token;
import com.pellenex.common.event.ActivationEvent;
import com.pellenex.common.event.ActiveAccountEvent;
import com.pellenex.common.event.BaseRequestEvent;
import com.pellenex.common.event.ChannelInfoEvent;
import com.pellenex.common.event.LicenseEvent;
import com.pellenex.common.event.MyPlayUpdateEvent;
import com.pellenex.common.event.TokenEvent;
import com.pellenex.common.log.LogHelper;
import com.pellenex.data.data.ActiveAccountManager;
import com.pellenex.data.data.ActivationManager;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.data.data.LicenseManager;
import com.pellenex.data.data.PlanManager;
import com.pellenex.data.data.TokenManager;

import de.greenrobot.event.EventBus;

/**
 * 开机自启服务，依次取token、myplan、channelInfo数据
 *
 */
public class BootService extends Service {

    public static final String TAG = "boot";

    /**
     * Set true in onCreate and false in onDestroy.
     */
    public static boolean running = false;    //服务是否运行

    /**
     * Static, so the count survives across service instances in the same process, and one counter
     * is shared by every request type.
     */
    static int retryCount = 0;

    public static final int MAX_RETRY = 5;

    /**
     * While true, checkBootState, checkRequestSuccess and onEvent(ChannelInfoEvent) all return
     * immediately.
     */
    public static boolean disabled = false;

    private static final String ACTION_DATA_UPDATE = "livetv.data.update";

    private static final String EXTRA_RESULT = "result";

    /**
     * Per instance and starts true. A token reply with reason "nonActivated" clears it; an
     * ActiveAccountEvent with code 1 sets it again. While it is false, checkBootState stops at the
     * account refresh.
     */
    private boolean registered = true;  //是否已注册

    /**
     * 构造回调消息
     *
     * @param result
     */
    private void notifyMessage(boolean result) {
        LogHelper.info(TAG, "notifyMessage:" + result);
        // Sent with true only after channel info arrives, and with false when a failure reaches
        // the retry limit.
        Intent intent = new Intent();
        intent.setAction(ACTION_DATA_UPDATE);
        intent.putExtra(EXTRA_RESULT, result);
        BaseApplication.getInstance().sendBroadcast(intent);
    }


    /**
     * 检测开机自启状态
     */
    private boolean checkBootState() {
        // Never reassigned, so reaching the end returns true only when every step is already
        // satisfied.
        boolean result = true;

        // Both guards run before any request, so once 5 failures have been counted, nothing more
        // is requested.
        if (retryCount >= MAX_RETRY) {
            return false;
        }

        if (disabled) {
            return false;
        }

    /*获取license
    * */
        long sn = PPCore.getSN();
        // With no SN, set-top builds request a license and other builds activate with an empty
        // string. The returned false then waits for the resulting LicenseEvent or ActivationEvent.
        if (sn <= 0) {
            LogHelper.error(TAG, "sn为空:" + "  是否是固件apk:" + Config.getInstance().isStbApk());
            if (Config.getInstance().isStbApk()) {
                LicenseManager.getInstance().requestLicense();
            } else {
                ActivationManager.getInstance().activate("");
            }
            return false;
        } else {
            LogHelper.info(TAG, "sn:" + sn);
        }
      /*account active
      * */
        if (!registered) {
            LogHelper.error("ListActivity", "没有注册");
            ActiveAccountManager.getInstance().refresh();
            return false;
        }
        /*
         *获取Token
         */
        if (!TokenManager.getInstance().hasValidToken()) {
            LogHelper.error(TAG, "token 为空,刷新token");
            TokenManager.getInstance().requestTokenIfNeeded();
            return false;
        }

        /**
         * 获取MyPlan
         */
        if (!PlanManager.getInstance().hasPlan() || !PlanManager.getInstance().isFresh()) {
            LogHelper.error(TAG, "套餐信息为空");
            PlanManager.getInstance().refreshPlan();
            return false;
        }
        // All-expired plans only trigger the activation prompt; the chain still continues on to
        // channel info.
        if (PlanManager.getInstance().isAllExpired()) {
            showActivationIfNeeded();
        }
        LogHelper.info(TAG, "开机检测结束，客户有套餐");
        /**
         * 获取ChannelInfo
         */
        if (ChannelManager.getInstance().isTypeListEmpty()) {
            LogHelper.error(TAG, "数据 为空");
            ChannelManager.getInstance().requestChannelInfo();
            return false;
        }


        return result;
    }

    private boolean checkRequestSuccess(BaseRequestEvent event) {
        boolean result = false;

        if (disabled) {
            return false;
        }

        // Trace: starting from 0, a failure raises the count to 1, which is below 5, so
        // checkBootState re-issues the first unmet request. The fifth failure raises it to 5 and
        // broadcasts false, and from then on checkBootState refuses immediately.
        if (!event.isRequestSuccess()) {
            retryCount++;
            if (retryCount < MAX_RETRY) {

                String s = "";

                if (event instanceof MyPlayUpdateEvent) {
                    s = "获取MyPlan失败，重试" + (retryCount + 1);
                } else if (event instanceof TokenEvent) {
                    s = "获取Token失败，重试" + (retryCount + 1);
                } else if (event instanceof ActivationEvent) {
                    s = "获取Activatio失败，重试" + (retryCount + 1);
                } else if (event instanceof LicenseEvent) {
                    s = "获取license失败，重试" + (retryCount + 1);
                }

                LogHelper.error(TAG, s + (retryCount + 1));
                checkBootState();
            } else {
                notifyMessage(false);
            }
        } else {
            result = true;
        }
        return result;
    }


    //账号激活界面
    private boolean launchActiveActivity() {
        //in case of not stb
        if (!Config.getInstance().isStbApk()) {
            // Only set-top builds, with active-account on and auto-activation off, open the
            // screen. The class is loaded by name, so if it is absent the method returns false and
            // the caller carries on. A true return tells the caller to stop handling the event.
            return false;
        }
        if (Config.getInstance().getActiveAccount() && !Config.getInstance().getAutoActiveAccount()) {
            try {
                Class<?> clazz = Class.forName("com.pellenex.ui.common.ActiveActivity");
                Intent intent = new Intent(this, clazz);
                // NEW_TASK is required because the activity is started from a Service context
                // rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } else {
            return false;
        }
    }


    private void showActivationIfNeeded() {
        // Both configuration gates must pass before the non-activated screen is shown.
        if (!Config.getInstance().isStbApk()) {
            return;
        }
        if (!Config.getInstance().isShowActivation()) {
            return;
        }
        showNonActivatedActivity();
    }

    private void showNonActivatedActivity() {
        try {
            String className = "com.pellenex.ui.common.NonActivatedActivity";
            // The Reelplay configuration selects the alternate screen class. Either class is
            // resolved by name at run time.
            if (Config.getInstance().isReelplay()) {
                className = "com.pellenex.ui.common.NonActivatedActivity2";
            }
            Class<?> clazz = Class.forName(className);
            Intent intent = new Intent(this, clazz);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    private void launchMainActivity() {
        boolean isForeground = BaseApplication.getInstance().getForeground();
        if (!isForeground) {
            try {
                Class<?> clazz = Class.forName("com.pellenex.ui.common.BaseMainActivity");
                Intent intent = new Intent(this, clazz);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();

        running = true;
        // Registration happens before the first checkBootState, so replies to the request it fires
        // are delivered here.
        EventBus.getDefault().register(this);

        LogHelper.info(TAG, "服务开启");

        checkBootState();
    }

    /**
     * @see Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        running = false;
        // Unregistering stops the bus from delivering events to a destroyed instance.
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(ActivationEvent event) {
        if (!checkRequestSuccess(event)) {
            return;
        }

        // Only type 1 resumes the chain and resets the retries. Any other type shows the prompt
        // and leaves the chain stopped.
        if (event.type != 1) {
            LogHelper.error(TAG, "获取Activation失败,显示弹出窗口");
            showActivationIfNeeded();
        } else {
            LogHelper.info(TAG, "获取Activation成功");
            retryCount = 0;
            checkBootState();
        }
    }

    public void onEvent(LicenseEvent event) {
        if (!checkRequestSuccess(event)) {
            return;
        }

        if (event.type != 1) {
            LogHelper.error(TAG, "获取license失败,显示弹出窗口");
            showActivationIfNeeded();
        } else {
            LogHelper.info(TAG, "获取license成功");
            retryCount = 0;
            checkBootState();
        }
    }

    public void onEvent(MyPlayUpdateEvent event) {
        if (!checkRequestSuccess(event)) {
            return;
        }

        // With isShavaActiveWindow on, the account screen opens only for an empty plan list with
        // no user info. With it off, the screen opens whenever user info is not full. If the
        // screen opens, the chain pauses here.
        if (event.getObject() != null && event.getObject() instanceof MyPlan) {
            MyPlan myPlan = (MyPlan) event.getObject();
            if (myPlan == null) {
                return;
            }
            if (Config.getInstance().isShavaActiveWindow()) {
                if (myPlan != null && myPlan.getPlanList() != null && myPlan.getPlanList().isEmpty() && !myPlan.isUserInfoNotNull()) {
                    if (launchActiveActivity()) return;
                }
            } else if (!myPlan.isUserInfoFull()) {
                if (launchActiveActivity()) return;
            }
        }
        // isSuccess alone decides whether the retries are reset and the chain resumes.
        if (event.isSuccess) {
            LogHelper.info(TAG, "获取MyPlan成功:");
            retryCount = 0;
            checkBootState();
        } else {
            showActivationIfNeeded();
            LogHelper.error(TAG, "获取MyPlan失败");
        }
    } // end of onEvent(MyPlayUpdateEvent)


    public void onEvent(TokenEvent event) {
        if (!checkRequestSuccess(event)) {
            return;
        }


        Object object = event.getObject();
        if (object != null) {
            Token token = (Token) object;

            if (token.result.equals("ok")) {
                LogHelper.info(TAG, "获取Token成功:" + token.token);
                retryCount = 0;
                checkBootState();
                return;
            } else {

                String reason = token.reason;
                // The first "nonActivated" reply, when active-account is configured, clears
                // registered and reruns the check, which then refreshes the account. Later such
                // replies return without doing anything because registered is already false.
                if (!StringUtils.isEmpty(reason) && reason.equals("nonActivated") && Config.getInstance().getActiveAccount()) {
                    if (registered) {
                        registered = false;
                        retryCount = 0;
                        checkBootState();
                    }
                    return;
                }


                // These three reasons end handling silently, without showing the activation
                // prompt.
                if (!StringUtils.isEmpty(reason) && (reason.equals("forbidRegion") || reason.equals("disable") || reason.equals("bug"))) {
                    return;
                }
            }

        }

        // Reached for a null object or any other failure reason. No new request is sent from here.
        showActivationIfNeeded();
        LogHelper.error(TAG, "获取Token失败，重试");
    }

    public void onEvent(ActiveAccountEvent event) {
        if (!checkRequestSuccess(event)) {
            return;
        }

        ActiveAccount account = (ActiveAccount) event.getObject();
        // Any other code, or a null account, leaves the chain stopped.
        if (account != null && account.getCode() == 1) {
            registered = true;
            retryCount = 0;
            checkBootState();
        }
    }

    public void onEvent(ChannelInfoEvent event) {

        if (disabled) {
            return;
        }

        // Ignores the event when channel data already exists, so a late or duplicate reply does
        // not broadcast again.
        if (!ChannelManager.getInstance().isTypeListEmpty()) {
            return;
        }

        if (event.isSuccess) {
            notifyMessage(true);
        } else {
            // Retries the request directly rather than going through checkBootState. For example,
            // a failure with the count at 3 raises it to 4 and requests again. The next failure
            // raises it to 5 and broadcasts false; after that, further failures do nothing.
            retryCount++;
            if (retryCount == MAX_RETRY) {
                notifyMessage(false);
            } else if (retryCount < MAX_RETRY) {
                ChannelManager.getInstance().requestChannelInfo();
            }
        }
    } // end of onEvent(ChannelInfoEvent)


}
