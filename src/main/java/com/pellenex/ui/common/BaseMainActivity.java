/*
 * Drives the live-TV main screen, which switches between a small-window mode (channel list with a
 * preview) and full-screen playback, tracked by isFullPlay. Remote keys come in through onKeyDown
 * and through a key-code broadcast, and both go to handleKeyCode, which ignores every key until
 * checkGotoTest sets isDataReady. Player callbacks, enterFullPlay and switchToSmallWindow send
 * playback status to the list view or the play view, depending on that flag and on whether a
 * time-shift offset is active. The onEvent handlers run a channel-refresh cycle in refreshState,
 * from IDLE through LOADING and UPDATING back to IDLE, and they also open or close the time-shift
 * control popup.
 */
package com.pellenex.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyviria.ppcore.PPCore;
import com.lordara.base.util.Stopwatch;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.DeviceInfo;
import com.lordara.base.util.StringUtils;
import com.lordara.tvlayout.LayoutScaler;
import com.pellenex.common.Config;
import com.pellenex.common.activity.KeyFilter;
import com.pellenex.common.activity.LedDisplay;
import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.ChannelIssueListResp;
import com.pellenex.common.entity.ChannelIssueReportResp;
import com.pellenex.common.entity.NewADListResp;
import com.pellenex.common.entity.Token;
import com.pellenex.common.entity.Type;
import com.pellenex.common.event.AliveEvent;
import com.pellenex.common.event.ChangeSortEvent;
import com.pellenex.common.event.ChannelInfoEvent;
import com.pellenex.common.event.ChannelIssueReportEvent;
import com.pellenex.common.event.ChannelIssuesReportingEvent;
import com.pellenex.common.event.ChannelPreReportEvent;
import com.pellenex.common.event.DataUpdateEvent;
import com.pellenex.common.event.EpgInfoEvent;
import com.pellenex.common.event.EpgShowEvent;
import com.pellenex.common.event.ExitEvent;
import com.pellenex.common.event.MyPlayUpdateEvent;
import com.pellenex.common.event.NetConnectChangeEvent;
import com.pellenex.common.event.OpenDebugEvent;
import com.pellenex.common.event.RefreshEvent;
import com.pellenex.common.event.TimeshiftChannelPlayEvent;
import com.pellenex.common.event.TokenEvent;
import com.pellenex.common.event.UnlockEvent;
import com.pellenex.common.log.AppSettings;
import com.pellenex.common.log.LogHelper;
import com.pellenex.common.view.ScrollTextView;
import com.pellenex.data.data.ChannelIssueListManager;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.data.data.PlanManager;
import com.pellenex.data.data.PlanRefresher;
import com.pellenex.data.data.PlayerReportManager;
import com.pellenex.data.service.TimeService;
import com.pellenex.player.downloader.DownloadInfo;
import com.pellenex.ui.base.dialog.BaseAlertDialog;
import com.pellenex.ui.base.dialog.InputDialog;
import com.pellenex.ui.common.player.ChannelNavigator;
import com.pellenex.ui.common.player.PlayerManager;
import com.pellenex.ui.common.popupwindow.AutoDismissPopupWindow;
import com.pellenex.ui.common.popupwindow.ChannelIssuePopupWindow;
import com.pellenex.ui.common.popupwindow.DebugPopupWindow;
import com.pellenex.ui.common.popupwindow.MenuPopupWindow;
import com.pellenex.ui.common.timeshift.ActivityLauncher;
import com.pellenex.ui.common.widget.BaseAdView;
import com.pellenex.ui.common.widget.BaseInfoView;
import com.pellenex.ui.common.widget.BaseListView;
import com.pellenex.ui.common.widget.BaseNewInfoView;
import com.pellenex.ui.common.widget.BasePlayView;
import com.pellenex.ui.common.widget.BaseStartAdView;
import com.pellenex.ui.common.widget.HomeAdView;
import com.pellenex.ui.common.widget.TimeShiftContralView;
import com.pellenex.ui.common.widget.TvDebugView;

import java.text.SimpleDateFormat;
import java.util.List;

public class BaseMainActivity extends BaseInitActivity implements AutoDismissPopupWindow.DismissListener, BaseListView.ListViewListener, TimeShiftContralView.TimeShiftContralListener {
    private static final String TAG = "BaseMainActivity";
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("h:mm:ss");
    /**
     * These are the refreshState values. IDLE means no refresh is running. LOADING is set by
     * loadMyPlayData after it asks PlanManager to refresh the plan. UPDATING is set by the
     * MyPlayUpdateEvent handler after it requests channel info. A ChannelInfoEvent or
     * DataUpdateEvent received while UPDATING returns the state to IDLE.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_UPDATING = 2;
    /**
     * onKeyDown compares the buffered remote digits with this sequence; a match only writes a log
     * line.
     */
    private static final String DEBUG_CODE = "898989";
    BaseInfoView infoView;
    BaseListView channelListView;
    BasePlayView playView;
    TvDebugView debugView;
    BaseAdView adView;
    BaseStartAdView startAdView;
    Button timeshiftButton;
    TextView snText;
    View networkTipView;
    BaseNewInfoView newInfoView;
    TextView totalChannelsText;
    TextView pageChannelsText;
    /**
     * Holds the type and channel indices used during full play. enterFullPlay copies the list's
     * position into it, and switchToSmallWindow copies its indices back into the list selection.
     */
    ChannelNavigator channelChooseManager;
    AutoDismissPopupWindow timeShiftController;
    TimeShiftContralView timeShiftView;
    /**
     * Set only in checkGotoTest. Until then handleKeyCode returns false, and the network, token
     * and data-update events fall through to the superclass handlers.
     */
    private boolean isDataReady = false;
    private int refreshState = STATE_IDLE;
    private boolean isFullPlay = false;
    private Boolean isResumed = false;
    /**
     * Stays null until the first back press in small-window mode; after that it times the
     * 30-second window in which a second back press exits the process.
     */
    private Stopwatch exitTimer = null;
    private BroadcastReceiver keyCodeReceiver;
    /**
     * Together with keyNumBuffer, collects remote digit keys typed within 5 seconds of the first
     * one; see onKeyDown.
     */
    private Stopwatch keyNumTimer = new Stopwatch();
    private String keyNumBuffer = null;
    private BaseAlertDialog updateDialog;
    private InputDialog passwordDialog;
    private MenuPopupWindow settingsPopup;
    private ChannelIssuePopupWindow issuePopup;
    private DebugPopupWindow morePopup;
    private PlayerManager playerManager;
    private PlayerReportManager playReportManager;
    private HomeAdView homeAdView;
    private ImageView liveIcon;
    /**
     * Whether the time-shift picture is paused. onDismiss resumes playback when it is true, and
     * onSeek clears it when it performs a seek.
     */
    private boolean isPaused = false;
    /**
     * Set by the time-shift channel event so that the next onStart skips playerManager.reload;
     * onStart clears it again, so it affects one start only.
     */
    private boolean skipNextResume = false;
    /**
     * Set when full play was entered from the time-shift screen. The next back press that leaves
     * time shifting relaunches that screen and clears the flag.
     */
    private boolean timeShiftPending = false;
    private boolean showSnInfo = false;
    private List<Type> typeList;
    /**
     * Both flags are recomputed by showPlanExpiryDialog. epgWorking gates F6 in the small window,
     * and showEpgList decides whether the time-shift button appears there.
     */
    boolean showEpgList = false;
    boolean epgWorking = false;
    PlayerManager.PlayerListener playerListener = new PlayerManager.PlayerListener() {
        // Counts download-info updates received during time shift. Nothing resets it, so the
        // one-in-five sampling continues across separate time-shift sessions.
        int frameCount = 0;

        @Override
        public void onLoading() {
            // Each callback first branches on isFullPlay. In full play it updates playView and
            // keeps the home ad and time-shift button hidden; in the small window it updates the
            // list preview instead.
            if (isFullPlay) {
                homeAdView.setVisibility(View.GONE);
                timeshiftButton.setVisibility(View.GONE);

                // With a time-shift offset, the idle timer is cancelled and the time-shift overlay
                // replaces the channel info. For live loading, the view and the LED show loading
                // and the ad view is told playback is live.
                if (playerManager.hasTimeShiftOffset()) {
                    playView.showTimeShiftMode();
                    LogManager.info(TAG, "进入时移-------");
                    cancelIdleTimer();
                    playView.hideChannelInfo();
                    playView.showTimeShiftInfo();

                } else {
                    playView.showLiveMode();
                    playView.showLoading();
                    LedDisplay.getInstance().startLoading();
                    adView.onLivePlay();
                }
            } else {
                channelListView.showLoading();
                LedDisplay.getInstance().startLoading();
            }
        }

        @Override
        public void onDownloadInfo(DownloadInfo info) {
            if (isFullPlay) {
                homeAdView.setVisibility(View.GONE);
                timeshiftButton.setVisibility(View.GONE);
                if (playerManager.hasTimeShiftOffset()) {
                    // only every fifth update is shown while time shifting
                    if (frameCount % 5 == 0) {
                        playView.updateTimeShiftDownloadInfo(info);
                    }
                    frameCount++;
                } else {
                    playView.updateDownloadInfo(info);
                }
            } else {
                channelListView.updateDownloadInfo(info);
            }
        }

        @Override
        public void onPlaying() {
            if (isFullPlay) {
                homeAdView.setVisibility(View.GONE);
                timeshiftButton.setVisibility(View.GONE);
                if (playerManager.hasTimeShiftOffset()) {
                    playView.hideTimeShiftLoading();
                } else {
                    playView.showPlayStart();
                }
            } else {
                channelListView.showPlayStart();
            }
        }

        @Override
        public void onError() {
            if (isFullPlay) {
                homeAdView.setVisibility(View.GONE);
                timeshiftButton.setVisibility(View.GONE);
                if (playerManager.hasTimeShiftOffset()) {
                    playView.hideTimeShiftLoading();
                } else {
                    playView.showError();
                }
            } else {
                channelListView.showError();
            }
        }

        @Override
        public void onBuffering() {
            if (isFullPlay) {
                homeAdView.setVisibility(View.GONE);
                timeshiftButton.setVisibility(View.GONE);
                // Buffering is shown only for live playback; during time shift the view is left
                // unchanged.
                if (!playerManager.hasTimeShiftOffset()) {
                    playView.showBuffering();
                }
            } else {
                channelListView.showBuffering();
            }
        }

        @Override
        public void onResumed() {
            if (isFullPlay) {
                homeAdView.setVisibility(View.GONE);
                timeshiftButton.setVisibility(View.GONE);
                if (playerManager.hasTimeShiftOffset()) {
                    playView.hideTimeShiftLoading();
                } else {
                    playView.showResumed();

                }
            } else {
                channelListView.showResumed();
            }
        }
    };
    private Channel currentChannel;
    ChannelNavigator.ChannelSelectListener playerChannelListener = new ChannelNavigator.ChannelSelectListener() {
        // Called when the navigator picks a channel. The ad picture is stored on the channel
        // before playView receives it, then playback starts at the given time-shift position.
        @Override
        public void onChannelSelected(Channel c, int type, int channel, long timeshift) {
            adView.setChannelId(c.getId());
            updateAdPicture(c);

            playView.setChannel(c);
            playerManager.playChannel(c, timeshift);
        }
    };

    /**
     * Switches to full-screen playback of currentChannel, which must already be set (by
     * onChannelClick or a time-shift event) because its id is read here. The navigator's saved
     * position is cleared and then set from the list's current type and item, so channel up/down
     * continues from the item that was open. The player status is mirrored to playView; only
     * BUFFER also starts the LED loading display, and any other status leaves the view as it is.
     */
    private void enterFullPlay() {
        resetIdleTimer();
        channelChooseManager.saveCurrentPosition(-1, -1);
        isFullPlay = true;

        newInfoView.setVisibility(View.VISIBLE);
        newInfoView.start();
        homeAdView.stop();
        homeAdView.setVisibility(View.GONE);
        timeshiftButton.setVisibility(View.GONE);

        infoView.setVisibility(View.GONE);
        channelListView.onEnterFullPlay();
        playView.setVisibility(View.VISIBLE);

        adView.setChannelId(currentChannel.getId());
        adView.setVisibility(View.VISIBLE);

        updateAdPicture(currentChannel);

        playView.setChannel(currentChannel);

        channelChooseManager.setPosition(channelListView.getCurTypeId(), channelListView.getCurItemId());

        PlayerManager.Status status = playerManager.getStatus();
        if (status == PlayerManager.Status.PLAY) {
            playView.showPlaying();
        } else if (status == PlayerManager.Status.ERROR) {
            playView.showError();
        } else if (status == PlayerManager.Status.LOADING) {
            playView.showLoading();
        } else if (status == PlayerManager.Status.BUFFER) {
            playView.showBuffering();
            LedDisplay.getInstance().startLoading();
        }

        // The flag is read by exitApp during checkGotoTest; when it is set, the device SN is shown
        // in full play and switchToSmallWindow hides it again.
        if (showSnInfo) {
            snText.setVisibility(View.VISIBLE);
            snText.setText("SN:" + PPCore.getSN());
        }
        liveIcon.setVisibility(View.GONE);
    }

    /**
     * Builds the menu popup lazily through runStartupChecks, which a subclass may override. It
     * then points the popup at the channel now playing and refreshes it each time it is opened.
     */
    private void showSettingsPopup() {
        if (settingsPopup == null) {
            settingsPopup = runStartupChecks();
        }
        if (playerManager != null) {
            settingsPopup.setChannel(playerManager.getCurrentChannel());
        }

        settingsPopup.refresh();
    }

    private void showNetworkStatusTip() {
        if (networkTipView != null) {
            networkTipView.setVisibility(View.VISIBLE);
        }
    }

    private void hideNetworkStatusTip() {
        if (networkTipView != null) {
            networkTipView.setVisibility(View.GONE);
        }
    }

    private void showMorePopup() {
        if (morePopup == null) {
            morePopup = new DebugPopupWindow(this, (ViewGroup) getWindow().getDecorView());
        }
        morePopup.show();
    }

    /**
     * Needs a channel selected in the list. A null issue list or an empty one ends silently;
     * otherwise the issue popup opens for that channel.
     */
    private void showChannelIssues() {
        Channel channel = channelListView.getCurSelectChannel();
        if (channel == null) {
            Toast.makeText(this, AppRes.Strings.choose_channel_first, Toast.LENGTH_LONG).show();
            return;
        } else {
            List<ChannelIssueListResp.ChannelIssue> issueList = ChannelIssueListManager.getInstance().getChannelIssues();
            if (issueList != null) {
                if (issueList.size() == 0) {
                    return;
                }
                showIssueDialog(channel, issueList);
            }
        }
    }

    /**
     * Copies the picture URL of the ad view's current material onto the channel. When there is no
     * material or no URL, the channel's URL is set to an empty string, so an earlier picture URL
     * is not left on it.
     */
    private void updateAdPicture(Channel channel) {
        NewADListResp.AdBean.MaterialBean material = adView.getChangeAdMaterial();
        if (material != null && !TextUtils.isEmpty(material.getPicURL())) {
            channel.setAdPicUrl(material.getPicURL());
        } else {
            channel.setAdPicUrl("");
        }
    }

    /**
     * Creates a new control view and popup on every call, set up with the day range from Config,
     * the channel, the pause state and a time range from the current clock to time. When paused,
     * the popup is suspended before its timer restarts. The control view's listener and the
     * popup's dismiss callbacks come back to this activity.
     */
    private void startTimeShift(Channel c, long time, boolean paused) {
        playView.hideChannelInfo();
        adView.onTimeShiftShow();
        timeShiftView = new TimeShiftContralView(this);
        timeShiftView.setTimeShiftContralListener(this);
        timeShiftView.setDays(Config.getInstance().getTimeShiftDays());
        timeShiftView.setTv_channel(c);
        timeShiftView.setIsPause(paused);
        timeShiftView.setTimeRange(System.currentTimeMillis(), time);
        timeShiftController = new AutoDismissPopupWindow(timeShiftView);
        timeShiftController.setDismissListener(this);
        timeShiftController.show();

        if (paused) {
            timeShiftController.setSuspended(true);
        }

        timeShiftController.restartTimer();
    }

    private void showIssueDialog(Channel c, List<ChannelIssueListResp.ChannelIssue> issueList) {
        if (issuePopup == null) {
            issuePopup = reportActivationError();
        }
        issuePopup.setChannelAndIssues(c, issueList);
        issuePopup.show();
    }


    /**
     * Returns true when the key is consumed. Keys are checked in this order: back or escape, then
     * F6, then full-play keys (time-shift control, navigator, left and right), then INFO and the
     * hotkeys. A key that reaches the end is left to the caller.
     */
    private boolean handleKeyCode(int keyCode) {
        if (!isDataReady) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            if (isFullPlay) {
                // While time shifting, seeking to 0 returns to live. If time shift was entered
                // from the time-shift screen, that screen is relaunched. Otherwise back leaves
                // full play for the small window, after clearing Glide's memory cache.
                if (playerManager.isTimeShifting()) {
                    playerManager.seek(0);
                    LogManager.info(TAG, "退出时移-------");
                    adView.onLivePlay();
                    resetIdleTimer();
                    if (timeShiftPending) {
                        ActivityLauncher.startTimeShiftActivity(BaseMainActivity.this);
                        timeShiftPending = false;
                        return true;
                    }
                } else {
                    Glide.get(BaseMainActivity.this).clearMemory();
                    switchToSmallWindow();
                    if (isEpgListShown()) {
                        timeshiftButton.setVisibility(View.VISIBLE);
                    }
                    if (isHomeAdEnabled()) {
                        homeAdView.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            } else if (isDataReady) {
                if (
                        null == exitTimer || exitTimer.elapsedMillis() > 30 * 1000) {
                    if (null == exitTimer) {
                        exitTimer = new Stopwatch();
                    }
                    Toast.makeText(getActivityContext(), AppRes.Strings.exist_app_tip, Toast.LENGTH_LONG).show();
                    exitTimer.reset();
                } else {
                    LedDisplay.getInstance().turnOffLight();
                    System.exit(0);
                }
                return true;
            }
        }
        // In live full play, F6 shows play info. In the small window with a working EPG, it stops
        // the home ad and the preview and opens the time-shift screen. F6 is consumed in every
        // case.
        if (KeyEvent.KEYCODE_F6 == keyCode) {

            if (isFullPlay && !playerManager.hasTimeShiftOffset() && playerManager.getStatus() == PlayerManager.Status.PLAY) {
                playView.showPlayInfo();
            }
            if (!isFullPlay && epgWorking) {
                LogManager.info(TAG, "显示epg   ---className：" + getClass().getSimpleName());
                homeAdView.stop();
                channelListView.stopPreview();
                ActivityLauncher.startTimeShiftActivity(BaseMainActivity.this);
            }
            return true;
        }
        if (isFullPlay) {
            // During time shift, these two key codes pause playback if it is running, then open
            // the control popup at the player's current time.
            if (playerManager.hasTimeShiftOffset() && (66 == keyCode || 23 == keyCode)) {
                Channel c = playerManager.getCurrentChannel();
                long time = playerManager.getCurrentTime();
                if (playerManager.isPlaying()) {
                    playerManager.pause();
                    adView.onTimeShiftPause();
                }
                // isPlaying() reports the stream, which a paused picture keeps: true here means paused
                isPaused = playerManager.isPlaying();
                startTimeShift(c, time, isPaused);
                return true;
            } else if (channelChooseManager.onKeyDown(keyCode)) {
                return true;
            } else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode || KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
                Channel c = playerManager.getCurrentChannel();
                if (c.hasTimeShift()) {
                    startTimeShift(c, playerManager.getCurrentTime(), false);
                    return true;
                }
            }
        }
        // INFO opens the channel issues only when isRiyadh2 holds. The key is not marked as
        // consumed, so it still reaches the superclass.
        if (KeyEvent.KEYCODE_INFO == keyCode) {
            if (Config.getInstance().isRiyadh2()) {
                showChannelIssues();
            }
        }
        if (keyCode == KeyEvent.KEYCODE_F1
                || keyCode == KeyEvent.KEYCODE_F2
                || keyCode == KeyEvent.KEYCODE_F3
                || keyCode == KeyEvent.KEYCODE_F4
                || keyCode == KeyEvent.KEYCODE_MENU) {
            // F1 to F4 need the hotkey setting, while MENU always works, and all five keys are
            // consumed even when ignored. When the linkin channel equals the literal, F3 and F4
            // are swapped before dispatch, so F3 then toggles the sort order instead of the lock.
            if (Config.getInstance().getHotkey() || keyCode == KeyEvent.KEYCODE_MENU) {
                if(keyCode == KeyEvent.KEYCODE_F3 || keyCode == KeyEvent.KEYCODE_F4) {
                    String chl = DeviceInfo.getInstance().getLinkinChannel();
                    if(chl != null && chl.equals("noor")) {
                        keyCode = keyCode == KeyEvent.KEYCODE_F3 ?  KeyEvent.KEYCODE_F4 : KeyEvent.KEYCODE_F3;
                    }
                }
                handleHotkey(keyCode);
            }
            return true;
        }
        return false;
    }

    /**
     * MENU opens the settings popup in any mode. F1 to F4 act only in the small window and only
     * while the activity is resumed.
     */
    private void handleHotkey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showSettingsPopup();
            return;
        }
        if (isFullPlay) {
            return;
        }
        if (!isResumed) {
            return;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_F1:
                loadMyPlayData();
                break;

            case KeyEvent.KEYCODE_F2:
                toggleFavorite();
                break;

            case KeyEvent.KEYCODE_F3:
                toggleLock();
                break;

            case KeyEvent.KEYCODE_F4:
                toggleSort();
                break;
        }
    }

    /**
     * Looks up optional views by resource name at runtime, so a layout without them yields id 0
     * and is skipped. The scrolling reminder is shown only when remindMessage is not empty, and
     * its text size is 45 scaled by LayoutScaler.scale.
     */
    private void jumpToActiveIfNeeded() {
        if (!Config.getInstance().isRiyadh2()) {
            return;
        }
        int totalResId = getResources().getIdentifier("tvTotalChannels", "id", DeviceInfo.getInstance().getPackageName());
        int pageResId = getResources().getIdentifier("tvPageChannels", "id", DeviceInfo.getInstance().getPackageName());
        if (totalResId != 0) {
            totalChannelsText = (TextView) findViewById(totalResId);
            pageChannelsText = (TextView) findViewById(pageResId);
            if (!TextUtils.isEmpty(remindMessage)) {
                int remindResId = getResources().getIdentifier("svPackageExpire", "id", DeviceInfo.getInstance().getPackageName());
                if (remindResId != 0) {
                    ScrollTextView remindText = (ScrollTextView) findViewById(remindResId);
                    remindText.setVisibility(View.VISIBLE);
                    remindText.setDirection(1);
                    remindText.setTextColor(Color.parseColor("#f1f1f1"));
                    remindText.setText(remindMessage);
                    remindText.setTextSize((int) (45.0F * LayoutScaler.scale));
                    remindText.setSpeedLevel(20.0F);
                    Log.e(BaseMainActivity.TAG, "remindStr:" + remindMessage);
                }
            }
        }
    }

    /**
     * Recomputes the EPG flags: epgWorking follows ChannelManager.hasTimeShift, and showEpgList
     * also needs the Config option. The time-shift button is visible only when the list is enabled
     * and the screen is in small-window mode.
     */
    private void showPlanExpiryDialog() {
        epgWorking = ChannelManager.getInstance().hasTimeShift();
        showEpgList = Config.getInstance().isShowEpgList() && epgWorking;
        LogManager.info(TAG, "mIsEpgWork:" + epgWorking + "      mIsShowEpg:" + showEpgList);
        if (isEpgListShown() && !isFullPlay) {
            timeshiftButton.setVisibility(View.VISIBLE);
        } else {
            timeshiftButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows and starts the home ad, since isHomeAdEnabled always returns true, and then starts
     * TimeService.
     */
    private void cancelExitCountdown() {
        if (isHomeAdEnabled()) {
            homeAdView.setVisibility(View.VISIBLE);
            homeAdView.start();
        }
        Intent i = new Intent(getActivityContext(), TimeService.class);
        getActivityContext().startService(i);
    }

    /**
     * Updates the channel count and page text for the selected type, only under isRiyadh2 and only
     * when both optional text views were found. A count of 0 clears both texts.
     */
    @Override
    public void onTypeSelected(int groupPosition) {
        if (!Config.getInstance().isRiyadh2()) {
            return;
        }
        if (totalChannelsText != null && pageChannelsText != null) {
            int count = channelListView.getCurrentCount();//总数量
            if (count == 0) {
                totalChannelsText.setText("");
                pageChannelsText.setText("");
                return;
            } else {
                // Pages hold 30 channels and the page count is rounded up: a count of 65 gives
                // 65/30 = 2 plus 1 for the remainder of 5, so the texts read "65Channels" and
                // "page 1/3".
                int pageCount = count / 30 + (count % 30 > 0 ? 1 : 0);//总页数
                totalChannelsText.setText(count + "Channels");
                pageChannelsText.setText("page 1/" + pageCount);
            }
        }
    }

    /**
     * Only reads the setting that decides whether enterFullPlay shows the SN line.
     */
    private void exitApp() {
        showSnInfo = Config.getInstance().isShowLiveSnInfo();
    }

    /**
     * A null or empty type list changes nothing, so the previous list stays in place. Otherwise
     * the list and the navigator get the same types, and the player is told which channel is
     * current.
     */
    private void loadChannelList() {
        typeList = ChannelManager.getInstance().getTypes();
        if (typeList != null && typeList.size() > 0) {
            channelListView.setTypeList(typeList);
            channelChooseManager.setTypes(typeList);

            Channel channel = getCurrentChannel();
            playerManager.updateChannel(channel);
            channelListView.onChannelListLoaded();
        }
    }

    /**
     * Reads indices from the navigator in full play and from the list otherwise. An index past the
     * end of the type list, or past that type's channels, gives null. typeList must not be null
     * when this runs.
     */
    private Channel getCurrentChannel() {
        int typeId = 0;
        int itemId = 0;
        if (isFullPlay) {
            typeId = channelChooseManager.getTypeIndex();
            itemId = channelChooseManager.getChannelIndex();
            LogManager.error(TAG, "mChooseManager频道 typeId:" + typeId + "      itemId  " + itemId);
        } else {
            typeId = channelListView.getCurTypeId();
            itemId = channelListView.getCurItemId();
        }

        if (typeList.size() <= typeId) {
            return null;
        }
        List<Channel> channels = typeList.get(typeId).getChannelList();
        if (channels.size() <= itemId) {
            return null;
        }
        return channels.get(itemId);
    }

    /**
     * Starts a refresh only from IDLE, so presses during a refresh are ignored. A result dialog
     * still on screen is dismissed first; the next steps are driven by MyPlayUpdateEvent and
     * ChannelInfoEvent.
     */
    private void loadMyPlayData() {
        if (refreshState == STATE_IDLE) {
            if (updateDialog != null) {
                if (updateDialog.isShowing()) {
                    updateDialog.dismiss();
                    updateDialog = null;
                }
            }
            refreshState = STATE_LOADING;
            showLoading(AppRes.Strings.myplay_init);
            PlanManager.getInstance().refreshPlan();
        }
    }

    /**
     * Toggles favourite membership for the channel selected in the list and toasts the outcome;
     * with no selection, only a hint is shown.
     */
    private void toggleFavorite() {
        Channel channel = channelListView.getCurSelectChannel();
        if (channel == null) {
            Toast.makeText(this, AppRes.Strings.choose_channel_first, Toast.LENGTH_LONG).show();
            return;
        }
        int res;
        if (ChannelManager.getInstance().isFavorite(channel)) {
            ChannelManager.getInstance().removeFavorite(channel);
            res = AppRes.Strings.fav_remove_channel;
        } else {
            ChannelManager.getInstance().addFavorite(channel);
            res = AppRes.Strings.fav_add_channel;
        }

        Toast.makeText(this, res, Toast.LENGTH_LONG).show();
    }

    /**
     * Requires lock support. While locked channels are not shown, it asks for the password. Once
     * they are shown, it toggles the lock on the selected channel, unless the server controls
     * locks, and then recomputes the EPG flags.
     */
    private void toggleLock() {
        if (!Config.getInstance().isSupportLock()) {
            return;
        }

        if (!ChannelManager.getInstance().isShowLocked()) {
            showUnlockDialog();
        } else {
            if (Config.getInstance().getServerLock()) {
                return;
            }
            Channel channel = channelListView.getCurSelectChannel();
            if (channel == null) {
                Toast.makeText(this, AppRes.Strings.choose_channel_first, Toast.LENGTH_LONG).show();
                return;
            }
            int res;
            if (ChannelManager.getInstance().isLocked(channel)) {
                ChannelManager.getInstance().removeLockedChannel(channel);
                res = AppRes.Strings.lock_remove_channel;
            } else {
                ChannelManager.getInstance().addLockedChannel(channel);
                res = AppRes.Strings.lock_add_channel;
            }

            Toast.makeText(this, res, Toast.LENGTH_LONG).show();
            showPlanExpiryDialog();
        }
    }

    /**
     * Flips the stored sort-by-number preference, toasts the new order and asks ChannelManager to
     * rebuild its types.
     */
    private void toggleSort() {
        boolean sortNumber = !AppSettings.getPrefs().getSortNumber();
        AppSettings.getPrefs().setSortNumber(sortNumber);

        Toast.makeText(getActivityContext(), sortNumber ? AppRes.Strings.sort_by_number : AppRes.Strings.sort_by_name, Toast.LENGTH_LONG).show();

        ChannelManager.getInstance().refreshTypes();
    }

    /**
     * A dialog already on screen is kept and not duplicated; otherwise a fresh dialog replaces any
     * old reference.
     */
    private void showUnlockDialog() {
        if (null != passwordDialog) {
            if (passwordDialog.isShowing()) {
                return;
            }
        }
        passwordDialog = null;
        passwordDialog = new InputDialog(this);
        // text input with password variation
        passwordDialog.initViews(129);
        passwordDialog.setTipText(AppRes.Strings.dialog_input_password);
        passwordDialog.addButton(AppRes.Strings.dialog_btn_unlock, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String password = passwordDialog.getInputText();

                // The entry must be non-empty and equal the stored preference password. On success
                // the list and ChannelManager are unlocked, a tip appears if the entry equals
                // Config's default password, and the EPG flags are recomputed.
                if (!StringUtils.isEmpty(password) && AppSettings.getPrefs().getPassword().equals(password)) {
                    channelListView.setUnlock(true);
                    ChannelManager.getInstance().setChannelLocked(true, null);
                    if (password.equals(Config.getInstance().getPassword()))
                        Toast.makeText(getActivityContext(), AppRes.Strings.dialog_tip_password_original, Toast.LENGTH_LONG).show();
                    showPlanExpiryDialog();
                } else {
                    Toast.makeText(getActivityContext(), AppRes.Strings.dialog_tip_password_error, Toast.LENGTH_LONG).show();
                }
            }
        });
        // The back button only shows the password-error toast and does not unlock anything.
        passwordDialog.addButton(AppRes.Strings.dialog_btn_back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Toast.makeText(getActivityContext(), AppRes.Strings.dialog_tip_password_error, Toast.LENGTH_LONG).show();
            }
        });
        passwordDialog.show();
    }

    /**
     * Reverses enterFullPlay. It cancels the idle timer, restores the list selection from the
     * navigator so the list highlights the channel last played full-screen, and mirrors the player
     * status to the list; only BUFFER also starts the LED loading display.
     */
    private void switchToSmallWindow() {
        isFullPlay = false;
        cancelIdleTimer();
        LogManager.debug(TAG, "smallWindowPlay--cancelSleep---");

        channelChooseManager.saveCurrentPosition(-1, -1);

        playView.setVisibility(View.GONE);

        infoView.setVisibility(View.VISIBLE);

        homeAdView.setVisibility(View.VISIBLE);
        homeAdView.start();
        newInfoView.setVisibility(View.GONE);
        newInfoView.stop();
        snText.setVisibility(View.GONE);
        liveIcon.setVisibility(View.VISIBLE);

        LogManager.info("PlayerManager", "typeId:" + channelChooseManager.getTypeIndex() + "  :" + channelChooseManager.getChannelIndex());
        channelListView.selectPosition(channelChooseManager.getTypeIndex(), channelChooseManager.getChannelIndex());

        PlayerManager.Status status = playerManager.getStatus();
        if (status == PlayerManager.Status.PLAY) {
            channelListView.showPlaying();
        } else if (status == PlayerManager.Status.ERROR) {
            channelListView.showError();
        } else if (status == PlayerManager.Status.LOADING) {
            channelListView.showLoading();
        } else if (status == PlayerManager.Status.BUFFER) {
            channelListView.showBuffering();
            LedDisplay.getInstance().startLoading();
        }

        adView.onSmallWindow();
    }

    private boolean isEpgListShown() {
        return showEpgList;
    }

    private boolean isHomeAdEnabled() {
        return true;
    }

    /**
     * Picking a time in the control view only closes the popup; seeking is handled in onSeek.
     */
    @Override
    public void onClick(long time) {
        timeShiftController.dismiss();
    }

    /**
     * Opening an item enters full play only from the small window; in full play the click is
     * ignored.
     */
    @Override
    public void onListItemClick(int typeIndex, int itemIndex) {
        if (isFullPlay) {
            return;
        }
        enterFullPlay();
    }

    /**
     * Seeks only when the jump exceeds one minute. offset = current − target, so moving back
     * 120000 ms gives offset 120000 > 60000 and seeks, while moving back 30000 ms is ignored. A
     * forward jump below −60000 also needs a target that is not in the future. A seek clears the
     * pause state and unsuspends an open popup.
     */
    @Override
    public void onSeek(long time) {
        if (playerManager != null) {
            long offset = playerManager.getCurrentTime() - time;
            if (offset > 60 * 1000 || System.currentTimeMillis() >= time && offset < -60 * 1000) {
                isPaused = false;
                adView.onTimeShiftResume();
                playerManager.seek(time);
                if (timeShiftController != null && timeShiftController.isShowing()) {
                    timeShiftController.setSuspended(false);
                    timeShiftView.setIsPause(isPaused);//设置暂停播放
                }
            }
        }
    }

    /**
     * Plays the clicked channel in the small window and remembers it for enterFullPlay. Page text
     * is updated only under isRiyadh2.
     */
    @Override
    public void onChannelClick(Channel channel, int position) {
        if (isFullPlay)
            return;

        currentChannel = channel;
        playerManager.play(channel);
        int count = channelListView.getCurrentCount();//总数量
        int pageCount;//总页数
        if (!Config.getInstance().isRiyadh2()) {
            return;
        }
        if (totalChannelsText != null && pageChannelsText != null) {
            pageCount = count / 30 + (count % 30 > 0 ? 1 : 0);
            int page, realPosition;
            if (position == 0) {
                realPosition = 1;
            } else {
                realPosition = position;
            }
            // Traces for count 65: position 0 gives realPosition 1, page 1 and "30Channels page
            // 1/3". Position 30 gives 31, page 2 and "60Channels". Position 64 keeps 64, which
            // gives page 3; countPage 90 exceeds 65, so the text reads "65Channels".
            if (position + 1 < count) {
                realPosition = position + 1;
            }
            page = realPosition / 30 + (realPosition % 30 > 0 ? 1 : 0);
            LogManager.error(TAG, "总数count:" + count + "总页数:" + pageCount + "\t当前页:" + page + "\tposition:" + position);
            int countPage = page * 30;
            if (countPage > count)
                totalChannelsText.setText(count + "Channels");
            else
                totalChannelsText.setText(countPage + "Channels");
            pageChannelsText.setText("page " + page + "/" + pageCount);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Scales layouts against a 1920x1080 design size and keeps the screen on while this
        // activity is visible.
        LayoutScaler.init(this, 1920, 1080);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The player and navigator are built before super.onCreate, because initLoadingView
        // dereferences playerManager and must not run before it exists.
        playerManager = new PlayerManager(this);
        playerManager.setListener(playerListener);
        channelChooseManager = new ChannelNavigator(this);
        channelChooseManager.setChannelSelectListener(playerChannelListener);
        playReportManager = new PlayerReportManager(this);
        super.onCreate(savedInstanceState);

        // Lets other components inject remote key codes by broadcast; the receiver is unregistered
        // in onDestroy.
        keyCodeReceiver = new KeyCodeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lordara.keycode.listener");
        registerReceiver(keyCodeReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (homeAdView != null) {
            homeAdView.stop();
        }

        if (newInfoView != null) {
            newInfoView.stop();
        }

        // Returns ChannelManager to the state in which toggleLock asks for the password, so locked
        // channels are not left visible after this activity ends.
        if (ChannelManager.getInstance().isShowLocked()) {
            ChannelManager.getInstance().setShowLocked(false);
        }

        unregisterReceiver(keyCodeReceiver);

        cancelIdleTimer();
    }

    /**
     * Binds the views and attaches the player to the list's video view, so the first playback
     * appears in the small-window preview. The ad view stays hidden until full play, and the live
     * icon stays invisible until checkGotoTest.
     */
    @Override
    protected void initLoadingView() {
        super.initLoadingView();

        adView = (BaseAdView) findViewById(AppRes.Ids.adView);
        adView.setVisibility(View.GONE);

        infoView = (BaseInfoView) findViewById(AppRes.Ids.infoView);
        channelListView = (BaseListView) findViewById(AppRes.Ids.listView);
        playView = (BasePlayView) findViewById(AppRes.Ids.playView);

        channelListView.setListViewListener(this);
        playerManager.setVideoView(channelListView.getVideoView());
        networkTipView = findViewById(AppRes.Ids.tvNetworkStatusTip);
        startAdView = (BaseStartAdView) findViewById(AppRes.Ids.adStartView);
        homeAdView = (HomeAdView) findViewById(AppRes.Ids.homeAdView);
        timeshiftButton = (Button) findViewById(AppRes.Ids.btn_timeshift);
        timeshiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeAdView.stop();
                channelListView.stopPreview();
                ActivityLauncher.startTimeShiftActivity(BaseMainActivity.this);
            }
        });
        snText = (TextView) findViewById(AppRes.Ids.tv_sn);
        liveIcon = (ImageView) findViewById(AppRes.Ids.ivLive);
        liveIcon.setVisibility(View.INVISIBLE);
        newInfoView = (BaseNewInfoView) findViewById(AppRes.Ids.new_info);
    }

    @Override
    protected void checkGotoTest() {
        // Marks data as ready, shows the main views and loads the channels. It then computes the
        // EPG flags, starts the home ad and TimeService, reads the SN setting and sets up the
        // optional page and reminder views.
        super.checkGotoTest();
        Glide.get(BaseMainActivity.this).clearMemory();
        isDataReady = true;
        infoView.setVisibility(View.VISIBLE);
        channelListView.setVisibility(View.VISIBLE);
        LedDisplay.getInstance().showLiveIcon();

        loadChannelList();
        showPlanExpiryDialog();
        cancelExitCountdown();
        exitApp();

        liveIcon.setVisibility(View.VISIBLE);

        jumpToActiveIfNeeded();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("KEYCODE:", "keyCode:" + keyCode);
        // Digit keys build a buffer: a digit more than 5 seconds after the buffer started, or with
        // no buffer yet, starts a new one. Because the stopwatch is reset only at that start,
        // digits at 0 s, 2 s and 4 s give three characters, while a fourth at 6 s starts over.
        // Every key, digit or not, then goes to handleKeyCode.
        int key = KeyFilter.toDigit(keyCode);
        if (key > 0) {
            if (keyNumTimer.elapsedMillis() > 5 * 1000 || keyNumBuffer == null) {
                keyNumTimer.reset();
                keyNumBuffer = key + "";
                LogManager.info(TAG, "mKeyNumValues:" + keyNumBuffer);
            } else {
                keyNumBuffer += key;
                LogManager.info(TAG, "mKeyNumValues:else" + keyNumBuffer);
                if (DEBUG_CODE.equals(keyNumBuffer)) {
                    LogManager.info(TAG, "showDebugWindow" + keyNumBuffer);
                }
            }
        }

        if (handleKeyCode(keyCode)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key down during live full play with sleep enabled restarts the idle timer. This runs
        // before onKeyDown, so even keys the activity ignores count as activity.
        if (isDataReady && isFullPlay && !playerManager.hasTimeShiftOffset() && Config.getInstance().isSleep() && event.getAction() == KeyEvent.ACTION_DOWN) {
            LogManager.debug(TAG, "resetSleep---");
            resetIdleTimer();
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;

        if (isDataReady) {
            LedDisplay.getInstance().showLiveIcon();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.i(TAG, "onStart");

        // Reloads the player on each start unless a time-shift channel event asked to skip this
        // one start.
        if (!skipNextResume) {
            playerManager.reload();
        } else {
            skipNextResume = false;
        }

        playReportManager.register();
    }

    @Override
    protected void onStop() {
        // Stops playback, URL checks and play reporting, and turns off the LED whenever the
        // activity leaves the screen; onStart restores them.
        super.onStop();
        LedDisplay.getInstance().turnOffLight();
        LogManager.info(TAG, "onStop");

        playerManager.stopAll();
        playerManager.stopUrlCheck();
        playReportManager.unregister();

        cancelIdleTimer();
    }

    public void onEvent(ChangeSortEvent event) {
        // Under isRiyadh2, when the current channel is a favourite, this opens the
        // favourite-sorting screen with request code 1, which onActivityResult handles. Otherwise
        // it toggles the global sort order.
        if (Config.getInstance().isRiyadh2() && !ChannelManager.getInstance().favoriteMap.isEmpty() && currentChannel != null && ChannelManager.getInstance().isFavorite(currentChannel)) {
            Intent intent = new Intent();
            intent.setClass(this, SortFavActivity.class);
            startActivityForResult(intent, 1);
        } else
            toggleSort();
    }

    @Override
    public void onEvent(NetConnectChangeEvent event) {
        if (isDataReady) {
            if (event.isConnect) {
                hideNetworkStatusTip();

                if (isFullPlay) {
                    homeAdView.setVisibility(View.GONE);
                    timeshiftButton.setVisibility(View.GONE);
                    playerManager.restartPlay(channelChooseManager.getCurrentChannel());

                    if (playerManager.hasTimeShiftOffset()) {
                        if (timeShiftView != null && timeShiftView.isShown()) {
                            isPaused = playerManager.isPlaying();
                            timeShiftView.setIsPause(isPaused);//设置暂停播放
                            adView.onTimeShiftResume();
                        }
                        if (timeShiftController != null && timeShiftController.isShowing()) {
                            timeShiftController.setSuspended(false);
                            timeShiftController.restartTimer();
                        }
                    }
                }
            } else {
                showNetworkStatusTip();
                if (isFullPlay && playerManager.hasTimeShiftOffset()) {
                    playerManager.stopForBackground();
                }
            }
        } else {
            super.onEvent(event);
        }
    }

    public void onEvent(ChannelPreReportEvent event) {
        showChannelIssues();
    }

    public void onEvent(ChannelIssueReportEvent event) {
        // The report counts as sent only when the response object says "ok"; a missing or
        // different response shows the failure message.
        String message;
        hideLoading();
        if (event.object != null && event.object instanceof ChannelIssueReportResp) {
            ChannelIssueReportResp reportResp = (ChannelIssueReportResp) event.object;
            LogManager.debug(TAG, "reportResp:" + reportResp.result);
            if (reportResp.result.equals("ok")) {
                message = "Thanks for your report!";
            } else {
                message = "Send report failure!";
            }
        } else {
            message = "Send report failure!";
        }
        showMessageDialog(message);
    }

    @Override
    public void onEvent(TokenEvent event) {
        if (isDataReady) {
            Token model = event.token;
            Log.e("TokenEvent", "result:" + (model == null ? null : model.result));
            if (model != null && !StringUtils.isEmpty(model.reason)) {
                String reason = model.reason;
                if (reason.equals("forbidRegion") || reason.equals("disable") || reason.equals("bug")) {
                    Intent intent = new Intent(getActivityContext(), TokenErrorActivity.class);
                    intent.putExtra("param", reason);
                    startActivity(intent);
                    finish();
                }
            }
        } else {
            super.onEvent(event);
        }
    }

    @Override
    public void onEvent(DataUpdateEvent event) {
        if (refreshState == STATE_UPDATING) {
            refreshState = STATE_IDLE;
            hideLoading();

            if (!event.isNeedRefresh) {
                return;
            }
        } else if (!isDataReady) {
            super.onEvent(event);
            return;
        } else {
            if (!event.isNeedRefresh) {
                return;
            }
        }

        loadChannelList();
    }

    public void onEvent(UnlockEvent event) {
        showPlanExpiryDialog();
    }

    public void onEvent(RefreshEvent event) {
        loadMyPlayData();
    }

    @Override
    public void onEvent(MyPlayUpdateEvent event) {
        LogHelper.info("event", "mRefreshStatus:" + refreshState);
        if (refreshState == STATE_LOADING) {
            refreshState = STATE_UPDATING;
            showLoading(AppRes.Strings.update_channel_info);
            ChannelManager.getInstance().requestChannelInfo();
        } else {
            super.onEvent(event);
        }
    }

    public void onEvent(ChannelInfoEvent event) {
        // The superclass handler runs unless its state is END. The result dialog appears only when
        // this event closes an UPDATING refresh: on failure it shows a failure tip with retry and
        // cancel, and on success it shows a message chosen by hasObject with a done button.
        LogHelper.error("event", "channelInfoEvent:" + refreshState);
        if (state != State.END) {
            onChannelInfoEvent(event);
        }
        if (refreshState != STATE_UPDATING) {
            return;
        }
        refreshState = STATE_IDLE;
        hideLoading();
        int message, button;

        if (!event.isRequestSuccess()) {
            message = AppRes.Strings.dialog_tip_channel_update_fails;
            button = AppRes.Strings.dialog_btn_cancel;
        } else {
            message = event.hasObject() ?
                    AppRes.Strings.dialog_tip_channel_update_success : AppRes.Strings.dialog_tip_channel_update_date;
            button = AppRes.Strings.dialog_btn_done;
        }
        updateDialog = new BaseAlertDialog(this);
        updateDialog.setTitle(AppRes.Strings.dialog_title);
        updateDialog.setTipText(message);
        updateDialog.setBackListener(new BaseAlertDialog.BaseBackListener() {
            @Override
            public boolean onBack(DialogInterface dialog) {
                return true; //back键无效
            }
        });

        if (!event.isRequestSuccess()) {
            // Retry restarts the whole cycle from IDLE, because refreshState was already set back
            // to IDLE above.
            updateDialog.addButton(AppRes.Strings.dialog_btn_retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    loadMyPlayData();
                }
            });
        }
        updateDialog.addButton(button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        updateDialog.show();
    }

    public void onEvent(EpgShowEvent event) {
        adView.onEpgShow();
    }

    public void onEvent(EpgInfoEvent event) {
    }

    public void onEvent(TimeshiftChannelPlayEvent event) {
        // A null channel returns to the small window. Otherwise full play is entered for the given
        // channel at the given time-shift position, and the control popup opens at once. The skip
        // and pending flags make the next onStart keep playback and make back return to the
        // time-shift screen.
        LogManager.info(TAG, "TimeshiftChannelPlayEvent------");
        if (event.channel == null) {
            switchToSmallWindow();
            if (showEpgList && !isFullPlay) {
                timeshiftButton.setVisibility(View.VISIBLE);
            }
        } else if (playerManager != null) {
            skipNextResume = true;
            timeShiftPending = true;
            enterFullPlay();
            // Only the first type's channels are searched. An id that is not found leaves index 0,
            // so the first channel of that type is played.
            List<Channel> channels = typeList.get(0).getChannelList();
            int itemId = 0;
            for (int i = 0; i < channels.size(); i++) {
                if (channels.get(i).getId().equals(event.channel.getId())) {
                    itemId = i;
                    break;
                }
            }
            channelChooseManager.setPositionAndPlay(0, itemId, event.timeshift);
            if (event.channel != null) {
                currentChannel = event.channel;
            }

            LogManager.info(TAG, "play------" + event.channel.getName() + "  timeshift:" + event.timeshift);
            startTimeShift(currentChannel, event.timeshift, false);
        }
    }

    public void onEvent(OpenDebugEvent event) {
        playerManager.showDebugView(this);
    }

    public void onEvent(ExitEvent event) {
        finish();
        System.exit(0);
    }

    public void onEvent(ChannelIssuesReportingEvent event) {
        showLoading(0);
    }

    public void onEvent(AliveEvent event) {
        // Stops plan refreshing and shows the offline tip screen in a new task; this activity is
        // not finished here.
        PlanRefresher.getInstance().stop();
        Intent intent = new Intent(this, MacErrorActivity.class);
        intent.putExtra("tips", getString(AppRes.Strings.offline_tips));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Factory for the menu popup used by showSettingsPopup, attached to the window's decor view; a
     * subclass may return its own popup.
     */
    protected MenuPopupWindow runStartupChecks() {
        return new MenuPopupWindow(this, (ViewGroup) getWindow().getDecorView());
    }

    /**
     * Factory for the channel-issue popup used by showIssueDialog, attached to the window's decor
     * view; a subclass may override it.
     */
    protected ChannelIssuePopupWindow reportActivationError() {
        return new ChannelIssuePopupWindow(this, (ViewGroup) getWindow().getDecorView());
    }

    @Override
    public void onDismiss() {
        if (isPaused) {
            playerManager.resume();
            adView.onTimeShiftResume();
        }
        if (!playerManager.isTimeShifting()) {
            adView.onLivePlay();
        }
    }

    @Override
    public void onRefresh() {
        if (timeShiftController != null && timeShiftController.isShowing()) {
            timeShiftController.setSuspended(false);
            timeShiftController.restartTimer();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the favourite-sorting screen; on return the list adapter is refreshed
        // to show the new order.
        switch (requestCode) {
            case 1:
                if (channelListView != null && channelListView.channelAdapter != null)
                    channelListView.channelAdapter.notifyDataSetChanged();
                break;
        }
    }

    class KeyCodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int keyCode = intent.getIntExtra("KeyCode", 0);
            handleKeyCode(keyCode);
        }
    }

}
