/*
 * Runs a fixed chain of startup checks before the main screen is usable. The chain checks, in
 * order: network, update host, device SN activation, account registration, token, plan info, plan
 * expiry and reminder, and the channel list. When every check passes it starts the background
 * caches and ad requests. A step that is not yet satisfied starts an async request or shows a
 * dialog, then returns false. Later, an EventBus onEvent handler or a dialog button calls
 * onDismiss, which re-runs the chain from the top. The field state records which step is waiting,
 * so several handlers ignore results meant for another step. currentDialog is one shared slot:
 * most show methods return early while it is set, and every close path must null it before
 * re-running the chain. Idle and exit countdowns reuse the same slot.
 */
package com.pellenex.ui.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.cyviria.ppcore.PPCore;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.DeviceInfo;
import com.lordara.base.util.StringUtils;
import com.lordara.base.version.VManager;
import com.lordara.base.version.utils.VHost;
import com.pellenex.common.Config;
import com.pellenex.common.activity.BaseHandlerActivity;
import com.pellenex.common.activity.NetworkUtil;
import com.pellenex.common.entity.ActiveAccount;
import com.pellenex.common.entity.MyPlan;
import com.pellenex.common.entity.NewADListResp;
import com.pellenex.common.entity.Token;
import com.pellenex.common.event.ActivationEvent;
import com.pellenex.common.event.ActiveAccountEvent;
import com.pellenex.common.event.ChannelInfoEvent;
import com.pellenex.common.event.CheckEvent;
import com.pellenex.common.event.DataUpdateEvent;
import com.pellenex.common.event.LicenseEvent;
import com.pellenex.common.event.MyPlayUpdateEvent;
import com.pellenex.common.event.NetConnectChangeEvent;
import com.pellenex.common.event.StartAdDismissEvent;
import com.pellenex.common.event.TokenEvent;
import com.pellenex.common.log.AppSettings;
import com.pellenex.common.log.LogHelper;
import com.pellenex.data.cache.DataUpdateTask;
import com.pellenex.data.cache.EpgUpdateTask;
import com.pellenex.data.data.ActiveAccountManager;
import com.pellenex.data.data.ActivationManager;
import com.pellenex.data.data.ChannelIssueListManager;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.data.data.LicenseManager;
import com.pellenex.data.data.NewAdListManager;
import com.pellenex.data.data.NewInfoManager;
import com.pellenex.data.data.PlanManager;
import com.pellenex.data.data.PlanRefresher;
import com.pellenex.data.data.TokenManager;
import com.pellenex.data.device.DeviceChecker;
import com.pellenex.data.request.NewAdListRequester;
import com.pellenex.data.request.ReportRequester;
import com.pellenex.data.request.StartAdRequester;
import com.pellenex.data.serve.ReportServer;
import com.pellenex.data.service.BootService;
import com.pellenex.ui.base.dialog.BaseAlertDialog;
import com.pellenex.ui.base.dialog.ExpireAlertDialog;
import com.pellenex.ui.base.dialog.InputDialog;
import com.pellenex.ui.base.widget.TipLayout;
import com.pellenex.ui.common.timeshift.ActivityLauncher;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;

/**
 * Implements DialogInterface.OnKeyListener so that dialogs registered with setOnKeyListener(this)
 * send their key presses to onKey.
 */
public class BaseInitActivity extends BaseHandlerActivity implements DialogInterface.OnKeyListener {

    private static final String TAG = "BaseInitActivity";

    /**
     * The three recharge codes are posted 200 ms after a recharge screen is opened. onMessage then
     * closes the matching dialog, if it is still open, and re-runs the checks.
     */
    private static final int MSG_EXPIRY_RECHARGE = 100001;// 套餐过期充值界面
    private static final int MSG_REMIND_RECHARGE = 100002;// 提前提醒充值界面
    private static final int MSG_RIYADH_EXPIRY_RECHARGE = 100003;// 利雅得过期提醒充值页面
    /**
     * Posted by the domain-probe thread in runStartupChecks, with the first reachable domain in
     * msg.obj.
     */
    private static final int MSG_UPDATE_MORE_DOMAIN = 204600;

    /**
     * Holds the text of the last reminder shown by showRemindDialog, without the SN prefix.
     */
    public String remindMessage = "";
    /**
     * The step the chain is waiting on. onDismiss resets it to INIT on every pass, and each
     * failing step sets its own value. END means all checks passed.
     */
    public State state = State.INIT;

    TipLayout loadingView;

    // activity 上下文
    private Context activityContext;

    // 弹窗
    private BaseAlertDialog currentDialog;
    /**
     * Used instead of currentDialog only when isRiyadh2 is set. Because it is a separate slot, the
     * currentDialog guards in other show methods do not see it.
     */
    private ExpireAlertDialog planExpiryDialog;

    /**
     * Both caches are created in onCreate, started only when the chain reaches END, and stopped in
     * onDestroy.
     */
    private DataUpdateTask channelCache;
    private EpgUpdateTask programCache;

    // 检测步骤日志TAG
    private static final String CHECK_TAG = "check";

    // 激活码输入
    private String inputCode = "";

    // 套餐过期是否处理
    private Boolean planExpiryHandled = false;

    // 提醒过期套餐是否处理
    private Boolean remindHandled = false;

    // 是否注册成功
    private boolean registered = true;

    // 检测次数
    private int checkCount = 0;

    //show广告次数
    private int adShownCount = 0;

    /**
     * Created only by IdleTimer.onFinish as a 16 s countdown, and cleared through
     * cancelExitCountdown.
     */
    private ExitCountdownTimer exitCountdown;// 计时器
    /**
     * Non-null only while a countdown started by startIdleTimer runs. It is only created when
     * Config.isSleep() is true.
     */
    public IdleTimer idleTimer;// 空闲倒计时
    /**
     * 4 × 60 × 60 × 1000 = 14,400,000 ms, which is four hours.
     */
    public long idleTimeoutMillis = 4 * 60 * 60 * 1000;

    /**
     * 显示带资源的错误对话框
     *
     * @param titleResId   标题id
     * @param resId1       消息id
     * @param buttonTip    确定按钮id
     * @param buttonResID2 取消按钮id
     */
    private void showErrorDialogByRes(int titleResId, int resId1, int buttonTip, int buttonResID2) {
        // Resolves the message resource to text, then follows the same single-slot and END rules
        // as showErrorDialog.
        showErrorDialog(titleResId, getResources().getString(resId1), buttonTip, buttonResID2);
    }

    /**
     * 激活码输入
     */
    private void showInputCodeDialog(int titleResId, String msg, final int buttonLeftResId, int buttonRightResId) {
        // This InputDialog is never stored in currentDialog, so while it is open it does not block
        // other dialogs from the slot.
        if (currentDialog != null) {
            return;
        }
        final InputDialog dialog = new InputDialog(this);
        dialog.setTipText(msg);
        dialog.addButton(buttonLeftResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // A blank entry resets inputCode to "". The next activate call then gets an empty
                // code, not a code left from an earlier attempt.
                String input = dialog.getInputText();
                if (!StringUtils.isEmpty(input)) {
                    inputCode = input.trim();
                } else {
                    inputCode = "";
                }

                // This one fixed code opens the test screen and returns without re-running checks,
                // so the dialog stays open.
                if (inputCode.equals("896523")) {
                    startTestActivity();
                    return;
                }

                // Re-runs the whole chain. If the SN is still missing, that pass calls activate or
                // requestLicense again; the activate path uses the new inputCode.
                onDismiss();
            }
        });
        dialog.setBackListener(new BaseAlertDialog.BaseBackListener() {
            @Override
            public boolean onBack(DialogInterface dialog) {
                // Back on the code dialog closes the activity and ends the whole process.
                dialog.dismiss();
                finish();
                System.exit(0);
                return false;
            }
        });
        dialog.addButton(buttonRightResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                System.exit(0);
            }
        });
        dialog.show();
    }

    /**
     * 提前提醒充值界面
     *
     */
    private void showRemindDialog(String planName) {
        // Does nothing while another dialog holds the slot, so at most one reminder is built per
        // open slot.
        if (currentDialog != null) {
            return;
        }
        currentDialog = new BaseAlertDialog(this);
        // 利雅得变种显示SN
        String tips = Config.getInstance().isRiyadh2() ? "SN:" + PPCore.getSN() + "\n" : "";
        // planName receives the remind-day count as text from runStartupChecks. For example,
        // remindDay 3 arrives as "3".
        remindMessage = getString(AppRes.Strings.dialog_tip_remind_plan_expiry, planName);
        currentDialog.setTipText(tips + remindMessage);
        // With dismiss-on-click off, the recharge button leaves the dialog open. It is torn down
        // later by the MSG_REMIND_RECHARGE handler.
        currentDialog.setDismissOnClick(false);
        currentDialog.setBackListener(new BaseAlertDialog.BaseBackListener() {
            @Override
            public boolean onBack(DialogInterface dialog) {
                currentDialog.dismiss();
                currentDialog.hide();
                currentDialog = null;
                // Setting remindHandled makes later passes skip the reminder step, so the chain
                // moves on to the channel check.
                remindHandled = true;
                onDismiss();
                return false;
            }
        });
        currentDialog.addButton(AppRes.Strings.dialog_btn_recharge, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(activityContext, RechargeActivity.class);
                startActivity(intent);
                // After 200 ms, onMessage dismisses this dialog and calls onDismiss. Because
                // remindHandled is set, that pass does not reopen the reminder.
                sendEmptyMessageDelayed(MSG_REMIND_RECHARGE, 200);
                remindHandled = true;
            }
        });
        currentDialog.addButton(AppRes.Strings.dialog_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                remindHandled = true;
                currentDialog.dismiss();
                currentDialog.hide();
                currentDialog = null;
                onDismiss();
            }
        });
        // Lets the key shortcut in onKey open the test screen while this dialog is shown.
        currentDialog.setOnKeyListener(this);
        currentDialog.show();
    }

    /**
     * 记录SN、MAC等信息
     */
    private void onRefresh() {
        // Builds a header of device identifiers and replaces Config.mSbLog with it.
        // ActiveAccountEvent later appends to this same builder.
        DeviceInfo mDeviceInfo = DeviceInfo.getInstance();
        StringBuilder builder = new StringBuilder();
        builder.append("Eth mac:  " + mDeviceInfo.getMacAddress())
                .append("\t\tWifi mac:  " + mDeviceInfo.getDeviceId())
                .append("\t\tChannel:  " + mDeviceInfo.getChannel() + "\n")
                .append("Model:  " + mDeviceInfo.getModel())
                .append("\t\tSN: " + PPCore.getSN())
                .append("\t\tvendorID:" + mDeviceInfo.getUuid())
                .append("\t\tSoftVer:" + mDeviceInfo.getVersionCode())
                .append("\t\tpkg:" + DeviceInfo.getInstance().getPackageName() + "\n\n");
        Config.getInstance().mSbLog = builder;
    }

    /**
     * 下一个检测步骤
     *
     * @return true 结束 false 还在检测中
     */
    private synchronized boolean onDismiss() {
        // Reset first so that the step which fails on this pass sets the state. Handlers gated on
        // a state then only react to the current step.
        state = State.INIT;
        // Frees the single dialog slot so the next failing step can show its own dialog.
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        // The chain pauses for a start ad at most once. On the first pass, with a start ad whose
        // picture URL is non-empty, adShownCount becomes 1 and false is returned.
        // StartAdDismissEvent then resumes with runStartupChecks directly. Any later onDismiss
        // call sees the count at 1 and goes straight to the checks. An ad with an empty URL does
        // not pause the chain.
        NewADListResp.AdBean.MaterialBean startAd = NewAdListManager.getInstance().getStartAd();
        if (adShownCount == 0 && startAd != null) {
            Log.i(TAG, "materialBean:" + startAd.toString());
            if (!TextUtils.isEmpty(startAd.getPicURL())) {
                adShownCount++;
                // 有启动广告时，等广告结束后再继续检测
                return false;
            }
        } else {
            Log.i(TAG, "startAd == null ");
        }

        return runStartupChecks();
    }

    /**
     * Returns true only when every step passes. The first unsatisfied step starts its request or
     * dialog and returns false; the steps after it are not looked at until a handler calls
     * onDismiss again.
     */
    private boolean runStartupChecks() {
        // With no network, the state becomes NETWORK and a retry/exit dialog is shown.
        // NetConnectChangeEvent closes that dialog and re-runs the chain once the network returns.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            // 网络检测
            state = State.NETWORK;
            showErrorDialogByRes(AppRes.Strings.dialog_title, AppRes.Strings.dialog_tip_network_error, AppRes.Strings.dialog_btn_retry, AppRes.Strings.dialog_btn_exit);
            return false;
        }

        // checkCount makes the update check run only on the first pass that gets past the network
        // step. Retries skip it.
        if (checkCount == 0) {
            // Probing mode tries each configured domain in order on a worker thread. Only the
            // first reachable one is posted. If none answers, no version check runs. Outside
            // probing mode, onCreate has already set the host, so the check runs at once.
            if (Config.getInstance().isUpdateDomain()) {
                final String[] domains = Config.getInstance().getUpdateDomainItems();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (final String s : domains) {
                            if (NetworkUtil.isServerReachable(s)) {
                                Message msg = Message.obtain();
                                msg.what = MSG_UPDATE_MORE_DOMAIN;
                                msg.obj = s;
                                // Passes the domain to onMessage, where the update host is set and
                                // the version check is started.
                                sendMessage(msg);
                                break;
                            }
                        }
                    }
                }).start();
            } else {
                VManager.INSTANCE.check(this);
            }

            checkCount++;
        }

        // An SN of zero or below means the device is not activated. Builds flagged isStbApk
        // request a license and get a LicenseEvent. Others activate with inputCode and get an
        // ActivationEvent. Both handlers only act while the state is ACTIVATE.
        if (PPCore.getSN() <= 0) {
            // SN检测
            LogHelper.error(CHECK_TAG, "sn为空:" + Config.getInstance().isStbApk());
            showLoading(AppRes.Strings.activate_sn);
            state = State.ACTIVATE;
            if (Config.getInstance().isStbApk()) {
                LicenseManager.getInstance().requestLicense();
            } else {
                ActivationManager.getInstance().activate(inputCode);
            }
            return false;
        } else if (!registered) {
            // 注册检测
            LogHelper.error("ListActivity", "没有注册");
            // registered starts true and becomes false only in the TokenEvent nonActivated path.
            // The state is left at INIT here, and the result comes back as ActiveAccountEvent.
            showLoading(AppRes.Strings.activate_account);
            ActiveAccountManager.getInstance().refresh();
            return false;
        } else if (!TokenManager.getInstance().hasValidToken()) {
            // 当前是否有token
            LogHelper.error(CHECK_TAG, "token 为空");
            // The TokenEvent handler does not check the state, so any token result re-runs or
            // reports here.
            state = State.TOKEN;
            showLoading(AppRes.Strings.token_init);
            TokenManager.getInstance().requestTokenIfNeeded();
            return false;
        } else if (!PlanManager.getInstance().hasPlan() || !PlanManager.getInstance().isFresh()) {
            // 套餐信息检测
            LogHelper.error(CHECK_TAG, "MyPlay 为空或失效");
            // A missing plan and a stale plan both trigger a refresh. The result comes back as
            // MyPlayUpdateEvent.
            state = State.PLANINFO;
            showLoading(AppRes.Strings.myplay_init);
            PlanManager.getInstance().refreshPlan();
            return false;
        } else if (!planExpiryHandled && PlanManager.getInstance().isAllExpired()) {
            // 是否有套餐过期
            state = State.EXPIRY;
            // Shown only until planExpiryHandled is set. After that, an expired plan no longer
            // stops the chain.
            showPlanExpiryDialog();
            return false;
        } else {
            // A negative remind day skips the reminder. Zero or more shows it once, until
            // remindHandled is set.
            int remindDay = PlanManager.getInstance().getRemindDay();
            if (!remindHandled && remindDay >= 0) {
                state = State.REMIND;
                showRemindDialog(String.valueOf(remindDay));
                return false;
            } else if (ChannelManager.getInstance().isTypeListEmpty()) {
                state = State.DATA_UPDATE;
                showLoading(AppRes.Strings.update_channel_info);
                // The result comes back as DataUpdateEvent. That handler re-checks the type list
                // rather than trusting the event.
                ChannelManager.getInstance().requestChannelInfo();
                return false;
            } else {
                // END stops showErrorDialog, onChannelInfoEvent and CheckEvent from acting on
                // later events.
                state = State.END;
                // The caches, plan refresher and ad requests start only here, after every check
                // has passed. onDestroy stops the caches and the refresher.
                channelCache.start();
                programCache.start();
                PlanRefresher.getInstance().start();
                StartAdRequester startAdRequester = new StartAdRequester(this);
                startAdRequester.execute();
                NewAdListRequester newAdListRequester = new NewAdListRequester();
                newAdListRequester.execute();
                if (Config.getInstance().isRiyadh2()) {
                    ChannelIssueListManager.getInstance().fetchList();
                }

                NewInfoManager newInfoManager = new NewInfoManager(this);
                newInfoManager.requestInfo("0");

                checkGotoTest();
                // Takes down the loading overlay shown by earlier steps now that the chain is
                // finished.
                loadingView.onHideEnd();
                loadingView.hide();

                Config.getInstance().isStbApk();
                return true;
            }
        }
    }

    /**
     * Does nothing if the slot is taken or the state is END. The first button re-runs the chain.
     * The second button and the back key call exitApp, which ends the process.
     */
    protected void showErrorDialog(int titleResId, String msg, int buttonTip, int buttonResID2) {
        if (currentDialog != null) {
            return;
        }
        if (state == State.END) {
            return;
        }
        currentDialog = new BaseAlertDialog(this);
        currentDialog.setTitle(titleResId);
        currentDialog.setTipText(msg);
        currentDialog.setBackListener(new BaseAlertDialog.BaseBackListener() {
            @Override
            public boolean onBack(DialogInterface dialog) {
                exitApp();
                return false;
            }
        });
        currentDialog.addButton(buttonTip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onDismiss();
            }
        });
        currentDialog.addButton(buttonResID2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitApp();
            }
        });
        currentDialog.setOnKeyListener(this);
        currentDialog.show();
    }


    @Override
    protected void onMessage(Message msg) {
        // This branch is not part of the if/else chain below. A domain message is handled here and
        // then also reaches the final else, so super.onMessage receives it too.
        if(msg.what == MSG_UPDATE_MORE_DOMAIN) {
            String domain = (String) msg.obj;
            domain = "http://" + domain + "/v2/update/app";
            VHost.set(this, domain);
            VManager.INSTANCE.check(this);
            LogManager.debug(TAG, "MSG_UPDATE_MORE_DOMAIN:" + domain);
        }
        if (msg.what == MSG_EXPIRY_RECHARGE) {// 套餐过期充值界面
            // If the user already closed the dialog within the 200 ms, the slot is null and no
            // extra pass runs.
            if (currentDialog != null) {
                currentDialog.dismiss();
                currentDialog.hide();
                currentDialog = null;
                onDismiss();
            }
        } else if (msg.what == MSG_REMIND_RECHARGE) {// 提前提醒充值界面
            if (currentDialog != null) {
                currentDialog.dismiss();
                currentDialog.hide();
                currentDialog = null;
                onDismiss();
            }
        } else if (msg.what == MSG_RIYADH_EXPIRY_RECHARGE) {// 利雅得过期提醒充值页面
            // The isRiyadh2 expiry dialog uses its own field, so it is closed here instead of
            // through currentDialog.
            if (planExpiryDialog != null) {
                planExpiryDialog.dismiss();
                planExpiryDialog.hide();
                planExpiryDialog = null;
                onDismiss();
            }
        } else {
            super.onMessage(msg);
        }
    }

    /**
     * 频道信息
     *
     * @param event
     */
    protected void onChannelInfoEvent(ChannelInfoEvent event) {
        // After END this handler does nothing. Only a failure produces the retry/exit dialog.
        if (state == State.END) return;
        if (!event.isSuccess) {
            // 频道数据更新失败
            showErrorDialogByRes(AppRes.Strings.dialog_title, AppRes.Strings.dialog_channelinfo_error, AppRes.Strings.dialog_btn_retry, AppRes.Strings.dialog_btn_exit);
        }
    }

    /**
     * A plain notice with one confirm button. Closing it, by button or back key, clears the slot
     * but does not re-run the checks.
     */
    public void showMessageDialog(String msg) {
        if (currentDialog == null) {
            currentDialog = new BaseAlertDialog(this);
            currentDialog.setTipText(msg);
            currentDialog.setDismissOnClick(false);
            currentDialog.setBackListener(new BaseAlertDialog.BaseBackListener() {
                @Override
                public boolean onBack(DialogInterface dialog) {
                    currentDialog.dismiss();
                    currentDialog.hide();
                    currentDialog = null;
                    return false;
                }
            });
            currentDialog.addButton(AppRes.Strings.confirm_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    currentDialog.dismiss();
                    currentDialog.hide();
                    currentDialog = null;
                }
            });
            currentDialog.show();
        }
    }

    /**
     * init
     */
    protected void initLoadingView() {
        // Must be called before showLoading or hideLoading. onCreate calls it before starting the
        // chain.
        loadingView = (TipLayout) findViewById(AppRes.Ids.lvLoading);
    }

    protected void hideLoading() {
        loadingView.hide();
    }

    /**
     * 通过PP或者其他客户端命令参数进入测试界面
     */
    protected void checkGotoTest() {
        boolean isTest = Config.getInstance().getGotoTest();
    }

    protected void startTestActivity() {
        // Uses activityContext, which onCreate sets, so this needs onCreate to have run.
        Intent intent = new Intent(activityContext, TestActivity.class);
        startActivity(intent);
    }

    /**
     * 退出Activity
     */
    private void exitApp() {
        // Callers invoke this only while currentDialog is set. It clears the slot, finishes the
        // activity and ends the process.
        currentDialog.dismiss();
        currentDialog.hide();
        currentDialog = null;
        finish();
        System.exit(0);
    }

    /**
     * Shows the overlay with a general data-loading tip.
     */
    protected void showLoading(int resId) {
        loadingView.show();
        loadingView.setTip(AppRes.Strings.data_loading);
    }

    /**
     * 启动计时器
     */
    public void startIdleTimer() {
        // Creates a fresh countdown of idleTimeoutMillis, only when sleep is enabled. The 60 s
        // tick interval drives an onTick that does nothing, so only onFinish matters.
        if (Config.getInstance().isSleep()) {
            idleTimer = new IdleTimer(idleTimeoutMillis, 60000);
            idleTimer.start();
        }
    }

    /**
     * 取消计时器
     */
    public void cancelIdleTimer() {
        // Stops and drops the countdown, so a later startIdleTimer begins a full timeout again.
        if (Config.getInstance().isSleep() && idleTimer != null) {
            idleTimer.cancel();
            idleTimer = null;
        }
    }

    /**
     * 重置计时器
     */
    public void resetIdleTimer() {
        // Cancelling before starting keeps exactly one idle countdown running.
        if (Config.getInstance().isSleep()) {
            cancelIdleTimer();
            startIdleTimer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the lvLoading view that initLoadingView looks up.
        setContentView(AppRes.LayoutIds.activity_main);
        activityContext = this;

        if (Config.getInstance().isStbApk()) {
            // On an STB build running on a test device, the MAC error screen is opened and the
            // activity finishes.
            if (DeviceChecker.isTestDevice(this)) {
                ActivityLauncher.startMacErrorActivity(this);
                finish();
            }
        }

        // 更新域名为空
        if (TextUtils.isEmpty(Config.getInstance().getUpdateDomain())) {
            // Without an update domain, the activity finishes here, before EventBus registration
            // and before any check runs.
            Toast.makeText(this, getResources().getString(AppRes.Strings.error_update_url), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        ReportServer.getInstance().startServer();

        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registration must happen before onDismiss below, so that result events from the
            // first pass reach the onEvent handlers.
            EventBus.getDefault().register(this);
        }
        // Clears the shared log buffer and JSON list from any earlier run. onDestroy sets list
        // back to null.
        Config.getInstance().mSbLog.setLength(0);
        Config.getInstance().list = new JSONArray();

        // 记录Log信息
        onRefresh();

        // 初始化参数
        Intent intent = getIntent();
        boolean isHide = true;
        if (intent != null) {
            // When the extra is absent, isHide keeps its default of true.
            isHide = intent.getBooleanExtra("isHide", true);
            LogManager.info(TAG, "bundle != null  isHide:" + isHide);
        }

        // 破解应用显示隐藏频道
        if (Config.getInstance().isBroken()) {
            // The hidden-channel setting is applied only when isBroken is set.
            ChannelManager.getInstance().setShowHidden(isHide);
        }

        //初始化loading
        initLoadingView();
        //禁止Boot服务
        BootService.disabled = true;

        if (!Config.getInstance().isUpdateDomain()) {
            // In probing mode the host is set later, from onMessage. Here the single configured
            // domain is used as the update host straight away.
            VHost.set(this, Config.getInstance().getUpdateDomain());
        }

        //初始化频道缓存,数据升级
        channelCache = new DataUpdateTask(this);
        // Created now but not started until the chain reaches END.
        programCache = new EpgUpdateTask(this);

        //清空PlanManager,token
        PlanManager.getInstance().clearPlan();
        TokenManager.getInstance().clearToken();

        String umengKey, umengChannel;
        umengKey = DeviceInfo.getInstance().getUmengAppKey();
        umengChannel = DeviceInfo.getInstance().getChannel();
        // Starts analytics with the app key and channel from DeviceInfo. The onPause and onResume
        // hooks report the session.
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, umengKey, umengChannel));
        MobclickAgent.enableEncrypt(true);
        // Starts the check chain. It relies on the EventBus registration, the loading view and the
        // caches set up above.
        onDismiss();

        LogHelper.info(CHECK_TAG, "init");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes onCreate: event delivery stops, and the caches and plan refresher started at END
        // are stopped.
        EventBus.getDefault().unregister(this);
        if (channelCache != null) {
            channelCache.stop();
        }
        if (programCache != null) {
            programCache.stop();
        }
        PlanRefresher.getInstance().stop();
        Config.getInstance().list = null;
    }

    /**
     * Acts only while waiting on activation. Type 1 means success and re-runs the chain. Types 10,
     * 4, 6, 7 and 8 map to codes 108, 104, 105, 106 and 107, and type 11 maps to 100. For example,
     * type 7 shows the server-exception text followed by 106 in a retry/exit dialog. Every other
     * type opens the activation-code input.
     */
    public void onEvent(ActivationEvent event) {
        if (state != State.ACTIVATE) {
            return;
        }
        hideLoading();

        if (event.type == 1) {
            onDismiss();
            return;
        }
        // Every non-success result is reported before any dialog is shown.
        reportActivationError();
        if (event.type == 10 || event.type == 4 || event.type == 6 || event.type == 7 || event.type == 8 || event.type == 11) {
            //服务异常
            int err = 0;
            if (event.type == 10) {
                err = 108;
            } else if (event.type == 4) {
                err = 104;
            } else if (event.type == 6) {
                err = 105;
            } else if (event.type == 7) {
                err = 106;
            } else if (event.type == 8) {
                err = 107;
            } else if (event.type == 11) {
                err = 100;
            }
            String msg = getResources().getString(AppRes.Strings.dialog_tip_server_exception) + err;

            showErrorDialog(AppRes.Strings.dialog_title, msg, AppRes.Strings.dialog_btn_retry, AppRes.Strings.dialog_btn_exit);
            return;
        }

        // The default text covers any type not matched below. Type 2 and type 3 pick their own
        // card-error messages.
        String msg = getResources().getString(AppRes.Strings.dialog_input_recharge_card);
        if (event.type == 2) {
            msg = getResources().getString(AppRes.Strings.dialog_tip_rechargecard_error);
        } else if (event.type == 3) {
            msg = getResources().getString(AppRes.Strings.dialog_tip_rechargecard_use_error);
        } else if (event.type == 5) {
            msg = getResources().getString(AppRes.Strings.dialog_input_recharge_card);
        }
        LogHelper.info(CHECK_TAG, msg);
        showInputCodeDialog(AppRes.Strings.dialog_title, msg, AppRes.Strings.dialog_btn_activation, AppRes.Strings.dialog_btn_exit);
    }

    /**
     * No state gate is used here. A failed request gives a retry/exit token-error dialog. A null
     * body or a code other than 1 gives the code-input dialog, suffixed 401 when the event carries
     * an object and 400 when it does not.
     */
    public void onEvent(ActiveAccountEvent event) {
        //激活账号
        Config.getInstance().mSbLog.append("ActiveAccount: code: " + event + event.content + "\n\n");
        hideLoading();
        if (!event.isRequestSuccess()) {
            showErrorDialogByRes(AppRes.Strings.dialog_title, AppRes.Strings.dialog_tip_token_error, AppRes.Strings.dialog_btn_retry, AppRes.Strings.dialog_btn_exit);
            return;
        }
        ActiveAccount data = (ActiveAccount) event.getObject();
        if (data == null || data.getCode() != 1) {//SN错误
            reportActivationError();
            String msg;
            if (event.hasObject()) {
                msg = getResources().getString(AppRes.Strings.dialog_tip_sn_error) + 401;
            } else {
                msg = getResources().getString(AppRes.Strings.connect_error) + 400;
            }
            showInputCodeDialog(AppRes.Strings.dialog_title, msg, AppRes.Strings.dialog_btn_activation, AppRes.Strings.dialog_btn_exit);
            return;
        }
        // Clears the registration block so the next pass moves on to the token step.
        registered = true;
        onDismiss();
    }

    /**
     * isCheck true re-runs the chain unless it has already finished. isCheck false closes the
     * activity.
     */
    public void onEvent(CheckEvent event) {
        if (event.isCheck) {
            if (state != State.END) {
                onDismiss();
            }
        } else {
            finish();
        }
    }

    /**
     * Reacts only while waiting on the channel list. An empty list after the update gives a
     * retry/exit dialog, otherwise the chain continues.
     */
    public void onEvent(DataUpdateEvent event) {
        if (state == State.DATA_UPDATE) {
            hideLoading();
            if (ChannelManager.getInstance().isTypeListEmpty()) {
                // 请求失败，提示用户
                showErrorDialogByRes(AppRes.Strings.dialog_title, AppRes.Strings.dialog_tip_data_update_error, AppRes.Strings.dialog_btn_retry, AppRes.Strings.dialog_btn_exit);
            } else {
                onDismiss();
            }
        }
    }

    /**
     * Acts only while waiting on activation. The codes are chosen in order: an event with no
     * object gives 205 whatever its type. With an object, type 4 gives 203, type 3 gives 202, type
     * 2 gives 204, and any other failing type gives 201.
     */
    public void onEvent(LicenseEvent event) {

        if (state != State.ACTIVATE) {
            return;
        }
        hideLoading();
        if (event.type != 1) {
            // Logs the type and the license code, or "null" when the license is absent, for
            // diagnosis.
            String error_code = "LicenseEvent: type_" + event.type + "  code_" + (event.license == null ? "null" : event.license.getCode());

            LogHelper.error(CHECK_TAG, error_code);

            reportActivationError();
            String msg;
            if (!event.hasObject()) {
                msg = getResources().getString(AppRes.Strings.dialog_tip_sn_request_error) + 205;
            } else if (event.type == 4) {
                msg = getResources().getString(AppRes.Strings.dialog_tip_open_wifi_error) + 203;
            } else if (event.type == 3) {
                msg = getResources().getString(AppRes.Strings.dialog_tip_sn_request_error) + 202;
            } else if (event.type == 2) {
                msg = getResources().getString(AppRes.Strings.dialog_tip_sn_error) + 204;
            } else {
                msg = getResources().getString(AppRes.Strings.dialog_tip_sn_error) + 201;
            }

            showErrorDialog(AppRes.Strings.dialog_title, msg, AppRes.Strings.dialog_btn_retry, AppRes.Strings.dialog_btn_exit);

            return;
        }
        LogHelper.info(CHECK_TAG, "SnEvent sn=" + PPCore.getSN());
        onDismiss();
    }

    /**
     * There is no state gate here. Before success or failure is looked at, incomplete user info
     * may send the user to the activation screen instead. With isShavaActiveWindow set, this
     * happens only when the plan list is present but empty and user info is missing. Otherwise it
     * happens whenever user info is not full.
     */
    public void onEvent(MyPlayUpdateEvent event) {

        if (event.getObject() != null && event.getObject() instanceof MyPlan) {
            MyPlan data = (MyPlan) event.getObject();
            if (data == null) {
                return;
            }

            //当信息不完整 && 需要跳转激活界面，return,否则提示错误
            if (Config.getInstance().isShavaActiveWindow()) {
                if (data.getPlanList() != null && data.getPlanList().isEmpty()) {
                    if (!data.isUserInfoNotNull()) {
                        if (jumpToActiveIfNeeded()) {
                            // Returning here leaves the loading overlay up and does not re-run the
                            // chain.
                            return;
                        }
                    }
                }
            } else {
                if (!data.isUserInfoFull()) {
                    if (jumpToActiveIfNeeded()) {
                        return;
                    }
                }
            }
        }
        hideLoading();
        if (event.isSuccess) {
            onDismiss();
            return;
        }
        // A failed plan refresh shows a retry dialog only while a valid token exists. Without one,
        // nothing is shown from here.
        if (TokenManager.getInstance().hasValidToken()) {
            showErrorDialogByRes(AppRes.Strings.dialog_title, AppRes.Strings.dialog_tip_myplay_error, AppRes.Strings.dialog_btn_retry, AppRes.Strings.dialog_btn_exit);
        }
    }

    public void onEvent(NetConnectChangeEvent event) {
        // All three conditions must hold: the network is back, the chain is waiting on the
        // network, and the slot holds the network dialog. Only then is the slot cleared and the
        // chain re-run.
        if (event.isConnect && state == State.NETWORK && currentDialog != null) {
            currentDialog.hide();
            currentDialog = null;
            onDismiss();
        }
    }

    public void onEvent(StartAdDismissEvent event) {
        // Calls runStartupChecks directly rather than onDismiss. This avoids pausing for the ad a
        // second time, and leaves the state and slot as they are.
        runStartupChecks();
    }

    /**
     * A non-empty result of "ok" re-runs the chain. Other results map reasons to codes:
     * forbidRegion 301, disable 303, bug 304, any other reason 305. A null token or empty result
     * gives 300. nonActivated branches by build type and account settings.
     */
    public void onEvent(TokenEvent event) {
        //获取Token
        hideLoading();
        Token data = event.token;
        if (data != null && !StringUtils.isEmpty(data.result)) {
            if (data.result.equals("ok")) {
                onDismiss();
            } else {
                String reason = data.reason;
                // Writing the constant first lets a null reason fall through to the generic 305
                // error.
                if ("nonActivated".equals(reason)) {
                    if (Config.getInstance().isStbApk()) {
                        if (Config.getInstance().getActiveAccount()) {
                            // The first nonActivated result marks the account unregistered. A
                            // second one, seen while still unregistered, shows an error instead of
                            // retrying registration again.
                            if (!registered) {
                                showErrorDialogByRes(AppRes.Strings.dialog_title, AppRes.Strings.dialog_tip_token_nonactivated, AppRes.Strings.dialog_btn_retry, AppRes.Strings.dialog_btn_exit);
                                return;
                            }
                            registered = false;
                            if (Config.getInstance().getAutoActiveAccount()) {
                                // With auto-activation, re-running the chain reaches the
                                // registration step because registered is now false.
                                onDismiss();
                            } else {
                                //跳转账号界面
                                Intent in = new Intent(activityContext, ActiveActivity.class);
                                startActivity(in);
                            }
                        } else {
                            String msg = getResources().getString(AppRes.Strings.dialog_tip_token_nonactivated) + 302;
                            showErrorDialog(AppRes.Strings.dialog_title, msg, AppRes.Strings.dialog_btn_retry, AppRes.Strings.dialog_btn_exit);
                        }
                    } else {
                        // On non-STB builds, the stored token is cleared and the core session is
                        // logged out before the chain is re-run.
                        AppSettings.getPrefs().clearToken();
                        PPCore.logout();
                        onDismiss();
                    }
                } else if ("forbidRegion".equals(reason)) {
                    String msg = getResources().getString(AppRes.Strings.dialog_tip_token_forbidregion) + 301;
                    showErrorDialog(AppRes.Strings.dialog_title, msg, AppRes.Strings.dialog_btn_retry, AppRes.Strings.dialog_btn_exit);
                } else if ("disable".equals(reason)) {
                    // 账号被禁用
                    String msg = getResources().getString(AppRes.Strings.dialog_tip_token_forbidregion) + 303;
                    showErrorDialog(AppRes.Strings.dialog_title, msg, AppRes.Strings.dialog_btn_retry, AppRes.Strings.dialog_btn_exit);
                } else if ("bug".equals(reason)) {
                    String msg = getResources().getString(AppRes.Strings.dialog_tip_token_forbidregion) + 304;
                    showErrorDialog(AppRes.Strings.dialog_title, msg, AppRes.Strings.dialog_btn_retry, AppRes.Strings.dialog_btn_exit);
                } else {
                    String msg = getResources().getString(AppRes.Strings.dialog_tip_token_error) + 305;
                    showErrorDialog(AppRes.Strings.dialog_title, msg, AppRes.Strings.dialog_btn_retry, AppRes.Strings.dialog_btn_exit);
                }
            }
        } else {
            String msg = getString(AppRes.Strings.dialog_tip_token_error) + 300;
            //获取token错误
            showErrorDialog(AppRes.Strings.dialog_title, msg, AppRes.Strings.dialog_btn_retry, AppRes.Strings.dialog_btn_exit);
        }
    }

    // 验证激活账号
    private boolean jumpToActiveIfNeeded() {
        //需要跳转激活界面时跳转并返回 true，否则显示错误，进行重试或者退出
        if (Config.getInstance().isStbApk() &&
                Config.getInstance().getActiveAccount() &&
                !Config.getInstance().getAutoActiveAccount()) {
            // Only STB builds with account activation on and auto-activation off jump to the
            // activation screen. Before opening it, the slot dialog is cleared. In every other
            // case it returns false and the caller goes on to its error handling.
            if (currentDialog != null) {
                currentDialog.dismiss();
                currentDialog = null;
            }
            Intent intent = new Intent(this, ActiveActivity.class);
            startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 按键码 8 或 145 时进入测试界面
        if (8 == keyCode || 145 == keyCode) {
            startTestActivity();
            // Returning true consumes the key so the dialog does not act on it.
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the analytics session pause and resume for this activity.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Apart from registration, which has no state of its own, the constants follow the order in
     * which runStartupChecks tests its steps.
     */
    public static enum State {
        INIT,//初始化，未进行有效检测
        NETWORK,//网络状态异常
        ACTIVATE,//激活状态异常
        /**
         * Waiting on a token request.
         */
        TOKEN,
        PLANINFO,//套餐信息
        EXPIRY,//套餐过期未继续使用提醒
        REMIND,//套餐即将到期提醒
        /**
         * Waiting on the channel list request.
         */
        DATA_UPDATE,
        END
    }

    /**
     * 套餐过期逻辑
     */
    private void showPlanExpiryDialog() {


        // Only currentDialog is checked. An open isRiyadh2 expiry dialog in planExpiryDialog does
        // not block a second one.
        if (currentDialog != null) {
            return;
        }
        // The isRiyadh2 variant uses ExpireAlertDialog in its own field. No key listener is set on
        // it.
        if (Config.getInstance().isRiyadh2()) {// 变种

            planExpiryDialog = new ExpireAlertDialog(this);
            planExpiryDialog.setBackListener(new ExpireAlertDialog.ExpireBackListener() {
                @Override
                public boolean onBack(DialogInterface dialog) {
                    planExpiryDialog.dismiss();
                    planExpiryDialog.hide();
                    planExpiryDialog = null;
                    // Setting planExpiryHandled makes later passes skip the expiry step.
                    planExpiryHandled = true;
                    onDismiss();
                    return false;
                }
            });
            planExpiryDialog.setTitle(AppRes.Strings.dialog_title);
            planExpiryDialog.setTipText(AppRes.Strings.dialog_plan_expiry);
            planExpiryDialog.setDismissOnClick(false);

            // Opens recharge. After 200 ms, MSG_RIYADH_EXPIRY_RECHARGE closes this dialog and
            // re-runs the chain.
            planExpiryDialog.addButton(AppRes.Strings.dialog_btn_recharge, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(activityContext, RechargeActivity.class);
                    startActivity(intent);
                    sendEmptyMessageDelayed(MSG_RIYADH_EXPIRY_RECHARGE, 200);
                    planExpiryHandled = true;
                }
            });
            // Continues with the expired plan: marks it handled, closes the dialog and re-runs the
            // checks.
            planExpiryDialog.addButton(AppRes.Strings.dialog_btn_use, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    planExpiryHandled = true;
                    planExpiryDialog.dismiss();
                    planExpiryDialog.hide();
                    planExpiryDialog = null;
                    onDismiss();
                }
            });
            planExpiryDialog.show();
        } else {// 非变种
            currentDialog = new BaseAlertDialog(this);
            currentDialog.setBackListener(new BaseAlertDialog.BaseBackListener() {
                @Override
                public boolean onBack(DialogInterface dialog) {
                    currentDialog.dismiss();
                    currentDialog.hide();
                    currentDialog = null;
                    planExpiryHandled = true;
                    onDismiss();

                    return false;
                }
            });
            currentDialog.setTitle(AppRes.Strings.dialog_title);
            currentDialog.setTipText(AppRes.Strings.dialog_plan_expiry);
            currentDialog.setDismissOnClick(false);

            currentDialog.addButton(AppRes.Strings.dialog_btn_recharge, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(activityContext, RechargeActivity.class);
                    startActivity(intent);
                    // The non-variant recharge path uses MSG_EXPIRY_RECHARGE, which closes
                    // currentDialog rather than planExpiryDialog.
                    sendEmptyMessageDelayed(MSG_EXPIRY_RECHARGE, 200);
                    planExpiryHandled = true;
                }
            });
            currentDialog.addButton(AppRes.Strings.dialog_btn_use, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    planExpiryHandled = true;
                    currentDialog.dismiss();
                    currentDialog.hide();
                    currentDialog = null;
                    onDismiss();

                }
            });

            currentDialog.setOnKeyListener(this);
            currentDialog.show();
        }
    }

    /**
     * 取消倒计时
     */
    private void cancelExitCountdown() {
        // Safe to call when no countdown exists. It stops the 16 s exit countdown and drops its
        // reference.
        if (exitCountdown != null) {
            exitCountdown.cancel();
            exitCountdown = null;
        }
    }

    /**
     * Fires a report request for failed activation. The result is not awaited.
     */
    private void reportActivationError() {
        //激活异常
        new ReportRequester().execute();
    }

    public Context getActivityContext() {
        return activityContext;
    }

    /**
     * 退出倒计时
     */
    private class ExitCountdownTimer extends CountDownTimer {

        /**
         * Driven by IdleTimer.onFinish with 16000 ms and 1000 ms ticks. Each tick rewrites the
         * open dialog's text with the seconds left.
         */
        public ExitCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Exits only if the prompt is still in the slot. The cancel and back paths clear the
            // slot and cancel this timer.
            if (currentDialog != null) {
                exitApp();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (currentDialog != null) {
                // Integer division truncates. For example, 14,999 ms left shows as 14 seconds.
                currentDialog.setTipText("Since over 4 hours you haven't made any operation,after " + millisUntilFinished / 1000 + " seconds Live TV will exit automatically.");
            }
        }
    }

    /**
     * 空闲弹框
     */
    private class IdleTimer extends CountDownTimer {

        /**
         * Fires once, after idleTimeoutMillis of no reset, and turns the dialog slot into an exit
         * prompt.
         */
        public IdleTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {

            // If another dialog already holds the slot, that dialog gets the prompt text and the
            // extra buttons instead of a new one being made.
            if (currentDialog == null) {
                currentDialog = new BaseAlertDialog(BaseInitActivity.this);
            }
            currentDialog.setTitle("温馨提示");
            currentDialog.setTipText("Since over 4 hours you haven't made any operation,after 15 seconds Live TV will exit automatically.");

            currentDialog.addButton(AppRes.Strings.confirm_btn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitApp();
                }
            });
            currentDialog.addButton(AppRes.Strings.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    currentDialog.dismiss();
                    currentDialog.hide();
                    currentDialog = null;
                    // Cancel and back both restart the idle countdown (only when sleep is enabled)
                    // and stop the exit countdown.
                    startIdleTimer();
                    cancelExitCountdown();
                }
            });

            currentDialog.setBackListener(new BaseAlertDialog.BaseBackListener() {
                @Override
                public boolean onBack(DialogInterface dialog) {
                    currentDialog.dismiss();
                    currentDialog.hide();
                    currentDialog = null;
                    startIdleTimer();
                    cancelExitCountdown();
                    return false;
                }
            });
            currentDialog.setOnKeyListener(BaseInitActivity.this);
            currentDialog.show();
            // Any earlier exit countdown is stopped first, so only one runs against the prompt.
            cancelExitCountdown();
            exitCountdown = new ExitCountdownTimer(16000, 1000);
            exitCountdown.start();
        }
    }
}
