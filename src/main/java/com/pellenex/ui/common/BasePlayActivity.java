/*
 * Plays TV channels taken from ChannelManager's type list, tracking the current position as a pair
 * of typeIndex and itemIndex. Remote keys, broadcast keys and three popups pick a channel, and
 * switchChannel hands it to a new SingleDownloader. downloadListener then feeds the video view its
 * URL and drives the EPG overlay and error box. While a switch is pending, a downloader that was
 * playing is kept paused as previousDownloader, so its picture stays until the new stream arrives.
 * onStart first tries to take over a downloader from DownloadPool, and onStop recycles it again;
 * an optional debug panel is refreshed by a handler message loop.
 */
package com.pellenex.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pellenex.common.Config;
import com.pellenex.common.activity.BaseHandlerActivity;
import com.pellenex.common.activity.KeyFilter;
import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.PlayInfo;
import com.pellenex.common.entity.Type;
import com.pellenex.common.event.OpenDebugEvent;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.player.pool.DownloadPool;
import com.pellenex.player.downloader.BaseDownloader;
import com.pellenex.player.downloader.DownloadInfo;
import com.pellenex.player.downloader.DownloadInfoListener;
import com.pellenex.player.downloader.SingleDownloader;
import com.pellenex.player.widget.VideoView;
import com.pellenex.ui.base.widget.TimedOverlay;
import com.pellenex.ui.common.popupwindow.BaseListPopupWindow;
import com.pellenex.ui.common.popupwindow.MenuPopupWindow;
import com.pellenex.ui.common.popupwindow.PickChannelPopupWindow;
import com.pellenex.ui.common.widget.DebugInfoView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BasePlayActivity extends BaseHandlerActivity {

    /**
     * Index into typeList of the current channel's type; together with itemIndex it forms a cursor
     * that findPlayableChannel corrects and moves.
     */
    int typeIndex;

    /**
     * Position inside the current type's channel list; key handlers step it by one before a
     * search, so it may briefly be -1 or one past the end.
     */
    int itemIndex;

    public static final String TYPE_ID_KEY = "typeId";

    public static final String ITEM_ID_KEY = "itemId";

    private static final String LOG_TAG = "BasePlayActivity";

    /*
     * 播放器query 相关信息消息
     */
    private static final int MSG_UPDATE_INFO = 1;

    /* 视频播放组件 */
    private VideoView videoView;

    /* EPG显示组件 */
    private TimedOverlay epgView;

    private Context appContext;

    /* errorBox */
    private RelativeLayout errorBox;

    private PickChannelPopupWindow channelPopup;

    private BaseListPopupWindow listPopup;

    private MenuPopupWindow menuPopup;

    /* 当前下载器 */
    private SingleDownloader currentDownloader;

    /**
     * A downloader that was playing when the channel changed, kept paused so its stream stays on
     * screen until the new downloader reports onInfoChanged.
     */
    private SingleDownloader previousDownloader;

    /**
     * Set by switchChannel or by onStart after a restore, and cleared in onStop, so the same-id
     * check in switchChannel does not block playback after a restart.
     */
    private Channel currentChannel;

    /* 调试信息view */
    private DebugInfoView debugPanel;

    private List<Type> typeList;

    /**
     * Forwards player events to the debug panel; every callback checks for null because the panel
     * exists only after an OpenDebugEvent.
     */
    private VideoView.VideoListener videoViewListener = new VideoView.VideoListener() {

        @Override
        public void onVideoSizeChanged2(int width, int height, long timestamp) {
            if (debugPanel != null) {
                debugPanel.addVideoInfo("size", width + "*" + height,
                        timestamp);
            }
        }

        @Override
        public void onStall(int type, long timestamp) {
        }

        @Override
        public void onRenderStateChanged(int what, boolean internal,
                long timestamp) {

            // 画面上显示播放状态
            if ((what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)) {
                if (debugPanel != null) {
                    debugPanel.addVideoInfo("" + what, "状态", timestamp);
                }
            }
        }

        @Override
        public void onReleased(long timestamp) {
            if (debugPanel != null) {
                debugPanel.addVideoInfo("Release", "", timestamp);
            }
        }

        @Override
        public void onPrepared2(long timestamp) {
            if (debugPanel != null) {
                debugPanel.addVideoInfo("Prepare", "", timestamp);
            }
        }

    };

    /**
     * 更新调试面板的播放信息
     */
    private void reportPlayInfo() {
        // Called from the MSG_UPDATE_INFO loop; with no panel or player view there is nothing to
        // fill.
        if (debugPanel == null || videoView == null)
            return;

        PlayInfo playInfo = new PlayInfo();
        // Downloader figures are set only while a downloader exists; otherwise only the
        // player-side values are filled in.
        if (currentDownloader != null) {
            playInfo.setSd(currentDownloader.getTotalBytes());
            playInfo.setRate(currentDownloader.getSpeed());
            playInfo.setPer(currentDownloader.getBufferedBytes());
        }

        playInfo.setVd(videoView.getCheckDuration());
        playInfo.setS(videoView.getTime());

        debugPanel.updatePlayInfo(playInfo, videoView.get2SCount(),
                videoView.get5SCount());
    }

    /**
     * 查找可以播放的频道
     * 
     * @return
     */
    private Channel findPlayableChannel(Boolean isNext) {

        // 空列表
        if (typeList == null || typeList.size() == 0)
            return null;

        // 列表中没有一个频道节目
        boolean hasData = false;
        // This scan only proves that at least one type has channels, which the search loops below
        // need in order to ever find one.
        int size = typeList.size();
        int k = 0;
        for (; k < size; k++) {
            Type type = (Type) typeList.get(k);
            if (type.hasData()) {
                hasData = true;
                break;
            }
        }
        if (!hasData)
            return null;

        // Clamps a too-large type index, such as one passed in the intent, to the last type.
        if (typeIndex >= typeList.size()) {
            typeIndex = typeList.size() - 1;
        }

        Channel playableChannel = null;

        // Forward search: if the current type is empty or itemIndex is past its end, move to item
        // 0 of the next type, wrapping from the last type to the first. With type sizes 2, 0, 4,
        // typeIndex 0 and itemIndex 2, it moves to type 1, which is empty, then type 2, and
        // returns its item 0.
        if (isNext) {

            while (playableChannel == null) {
                Type type = (Type) typeList.get(typeIndex);

                if (type.hasData() && type.getSize() > itemIndex) {
                    playableChannel = (Channel) type.getChannelList().get(
                            itemIndex);

                } else {
                    typeIndex++;
                    if (typeIndex >= typeList.size()) {
                        typeIndex = 0;
                    }
                    itemIndex = 0;
                }
            }

        } else {
            // 找上一个可以播放的channel
            while (playableChannel == null) {

                Type type = (Type) typeList.get(typeIndex);

                // Backward search: if itemIndex is -1 or the type is empty, move to the last item
                // of the previous type, wrapping from the first type to the last. With sizes 2, 0,
                // 4, typeIndex 0 and itemIndex -1, it moves to type 2 and returns item 3.
                if (type.hasData() && type.getSize() > itemIndex
                        && itemIndex > -1) {
                    playableChannel = (Channel) type.getChannelList().get(
                            itemIndex);

                } else {
                    typeIndex--;
                    if (typeIndex < 0) {
                        typeIndex = typeList.size() - 1;
                    }
                    itemIndex = typeList.get(typeIndex).getSize() - 1;
                }
            }
        }

        // typeIndex and itemIndex now point at the returned channel, which later steps and the
        // list popup depend on.
        return playableChannel;
    }

    /**
     * 恢复播放
     * 
     * @param channel
     */
    private void restorePlayback(Channel channel) {
        // 重播机制
        currentDownloader = DownloadPool.getInstance().getDownloader();
        if (currentDownloader == null)
            return;

        if (channel == null)
            return;

        // Clearing the pool slot makes this activity the owner of the downloader and responsible
        // for releasing it; the listener reroutes its events here.
        DownloadPool.getInstance().setDownloader(null);
        currentDownloader.setListener(downloadListener);

        // PLAY means a stream already exists, so the URL from getTitle goes straight to the video
        // view. With LOADING only the EPG is shown and the URL comes later through onInfoChanged.
        // Any other status drops the reference, so onStart falls back to switchChannel.
        if (currentDownloader.getStatus() == BaseDownloader.Status.PLAY) {
            videoView.setPlayUrl(currentDownloader.getTitle());
            epgView.setChannel(channel);
            epgView.reset();
            epgView.show();
            epgView.showTemporarily();

        } else if (currentDownloader.getStatus() == BaseDownloader.Status.LOADING) {
            epgView.setChannel(channel);
            epgView.show();
            epgView.refresh();
        } else {
            currentDownloader = null;
        }

    }

    private KeyReceiver keyReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppRes.LayoutIds.activity_play);
        appContext = this;

        // The type list comes from ChannelManager; the intent indexes below default to 0 and are
        // corrected by findPlayableChannel in onStart.
        typeList = ChannelManager.getInstance().getTypes();

        Intent i = getIntent();
        typeIndex = i.getIntExtra(TYPE_ID_KEY, 0);
        itemIndex = i.getIntExtra(ITEM_ID_KEY, 0);

        bindViews();
        // Enables onEvent(OpenDebugEvent); the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps one object held in both fields from being released twice.
        if (previousDownloader != null && previousDownloader != currentDownloader) {
            previousDownloader.release();
        }
        previousDownloader = null;

        if (currentDownloader != null) {
            currentDownloader.release();
            currentDownloader = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 监听debug事件
     * 
     * @param event
     */
    public void onEvent(OpenDebugEvent event) {
        // The panel is created once on the first event and laid over the decor view; later events
        // only show it again.
        if (debugPanel == null) {
            debugPanel = new DebugInfoView(this);
            ((ViewGroup) getWindow().getDecorView()).addView(debugPanel);
            debugPanel.initViews();
        }
        debugPanel.show();

        if (currentChannel != null) {
            debugPanel.setChannelName(currentChannel.getName());
            debugPanel.setPlayUrl(currentChannel);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Checks run in a fixed order: record keys, back closing the debug panel, digit keys,
        // confirm, menu, then channel stepping.
        if (KeyFilter.handleRecordKey(this, keyCode, currentChannel)) {
            return true;
        }

        // debug info
        if (KeyEvent.KEYCODE_BACK == keyCode && debugPanel != null
                && debugPanel.isShowing()) {
            debugPanel.hide();
            return true;
        }

        if (handleStbKey(keyCode)) {
            return true;
        }

        if (KeyEvent.KEYCODE_ENTER == keyCode
                || KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {

            showListPopup();
            return true;
        }

        if (KeyEvent.KEYCODE_MENU == keyCode) {
            if (Config.getInstance().isShowMenu()) {
                showMenu();
                return true;
            }
        }

        // Up moves itemIndex forward and searches forward, while down moves it back and searches
        // backward; findPlayableChannel turns an index that ran off the end into a valid position
        // in a neighbouring type.
        if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
            itemIndex++;
            Channel channel = findPlayableChannel(true);

            if (channel != null) {
                switchChannel(channel);
            }

            return true;
        } else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
            itemIndex--;
            Channel channel = findPlayableChannel(false);

            if (channel != null) {
                switchChannel(channel);
            }

            return true;
        } else if (136 == keyCode) {
            // 频道信息 Info
            epgView.show();
            epgView.setChannel(currentChannel);
            epgView.showTemporarily();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private boolean handleStbKey(int keyCode) {
        int number = KeyFilter.toDigit(keyCode);

        // toDigit gives a negative value for keys that are not digits; a digit opens number entry
        // starting with that digit.
        if (number >= 0) {
            showChannelPopup(number);
            return true;
        }
        return false;
    }

    private void showMenu() {
        // The popup is built on first use and reused; each press calls refresh on it.
        if (menuPopup == null) {
            menuPopup = createMenuPopup();
        }
        menuPopup.refresh();
    }

    private void showChannelPopup(int number) {
        if (channelPopup == null) {
            channelPopup = createChannelPopup();
            // Attached once, when the popup is created. The picked channel's index comes from
            // ChannelManager.getChannelIndex and typeIndex is reset to 0, so the cursor is counted
            // from the first type.
            channelPopup.setPickListener(new PickChannelPopupWindow.OnChannelPickListener() {

                @Override
                public void onChannelPicked(Channel channel) {
                    // 如果选中和当前的频道是一样的，则不换频
                    if (currentChannel != null
                            && currentChannel.getId().equals(channel.getId())) {
                        return;
                    }

                    itemIndex = ChannelManager.getInstance().getChannelIndex(
                            channel);
                    typeIndex = 0;
                    switchChannel(channel);

                }
            });
        }

        channelPopup.showWithChannelNumber(number);
    }

    private void showListPopup() {
        if (listPopup == null) {
            listPopup = createListPopup();
            listPopup.setPlayCallback(new BaseListPopupWindow.PlayCallback() {
                @Override
                public void onPlay(int i, int j, long channelId) {

                    // i is taken as the type and j as the item. Picking the current position does
                    // nothing; otherwise findPlayableChannel validates the pair and may move it to
                    // the next non-empty type.
                    if (itemIndex == j && i == typeIndex)
                        return;

                    itemIndex = j;
                    typeIndex = i;
                    Channel ch = findPlayableChannel(true);
                    if (ch != null) {
                        switchChannel(ch);
                    }
                }
            });
        }

        // Opens the list with the current cursor selected.
        listPopup.selectChannel(typeIndex, itemIndex);
    }

    /**
     * 频道切换
     * 
     * @param channel
     */
    private void switchChannel(Channel channel) {
        if (channel == null)
            return;

        // The same channel id is a no-op, so picking the channel that is already playing does not
        // restart its download.
        if (currentChannel != null
                && currentChannel.getId().equals(channel.getId()))
            return;

        currentChannel = channel;
        // Recycling comes first: a playing downloader is paused and kept so the picture stays up,
        // and any other downloader is released.
        recycleDownloader();
        errorBox.setVisibility(View.GONE);
        epgView.show();
        epgView.setChannel(channel);
        epgView.refresh();

        // The listener is attached after load, so the results of the load reach downloadListener.
        currentDownloader = new SingleDownloader(this);
        currentDownloader.load(channel.getPlayUrl(), channel.getMode());
        currentDownloader.setListener(downloadListener);
    }

    private void recycleDownloader() {
        if (currentDownloader == null)
            return;

        // Only one previous downloader is held: an older one is released before the current one
        // takes its place.
        if (currentDownloader.getStatus() == BaseDownloader.Status.PLAY) {
            if (previousDownloader != null) {
                previousDownloader.release();
                previousDownloader = null;
            }
            currentDownloader.pause();
            previousDownloader = currentDownloader;
        } else {
            currentDownloader.release();
            currentDownloader = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 注册广播
        keyReceiver = new KeyReceiver();
        // Registered here and unregistered in onStop, so the receiver lives only while the
        // activity is started.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lordara.keycode.listener");
        registerReceiver(keyReceiver, filter);

        Channel channel = findPlayableChannel(true);

        if (channel == null) {
            Toast.makeText(appContext, AppRes.Strings.play_channel_empty,
                    Toast.LENGTH_LONG).show();
        }

        restorePlayback(channel);

        // A downloader taken from the pool replaces switchChannel; only currentChannel is recorded
        // and the method returns.
        if (currentDownloader != null) {
            currentChannel = channel;
            return;
        }
        if (channel != null) {
            switchChannel(channel);
        }
        // Starts the report loop that onMessage keeps going.
        sendEmptyMessageDelayed(MSG_UPDATE_INFO, 2 * 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A playing downloader is paused and kept as previous, and any other one is released;
        // clearing currentChannel lets the next onStart switch again.
        recycleDownloader();
        currentChannel = null;
        videoView.release();

        removeMessages(MSG_UPDATE_INFO);
        unregisterReceiver(keyReceiver);
    }

    private DownloadInfoListener downloadListener = new DownloadInfoListener() {

        @Override
        public void onReady(BaseDownloader downloader) {
            // Each new stream starts with no recorded buffer time.
            lastBufferTime = 0;

            // for debug
            if (debugPanel != null && currentChannel != null) {
                debugPanel.setChannelName(currentChannel.getName());
                debugPanel.setPlayUrl(currentChannel);
                debugPanel.updateDownloadInfo(new DownloadInfo(), 0, 0);
            }
        }

        @Override
        public void onError(BaseDownloader downloader, int code) {
            // Errors briefly show the EPG and the error box; switchChannel hides the box again on
            // the next channel change.
            epgView.reset();
            epgView.showTemporarily();
            errorBox.setVisibility(View.VISIBLE);

            // for debug
            if (debugPanel != null && currentChannel != null) {
                debugPanel.setChannelName(currentChannel.getName());
                debugPanel.setPlayUrl(currentChannel);
            }

        }

        @Override
        public void onInfoUpdated(BaseDownloader downloader, DownloadInfo info,
                long timestamp) {
            // The duration is divided by 1024 before it reaches the progress bar; any positive
            // position stamps lastBufferTime for the debug panel.
            epgView.updateProgress(info.getPosition(), info.getDuration() / 1024);
            if (info.getPosition() > 0) {
                lastBufferTime = timestamp;
            }

            // for debug
            if (debugPanel != null) {
                debugPanel.updateDownloadInfo(info, timestamp, lastBufferTime);
            }
        }

        @Override
        public void onInfoChanged(BaseDownloader downloader, DownloadInfo info,
                String url, long timestamp) {
            // The downloader delivers the playable URL here, and only here does the new stream
            // reach the video view after a switch.
            videoView.setPlayUrl(url);
            epgView.showTemporarily();
            epgView.reset();

            // The new stream is now on screen, so the held previous downloader is released and
            // the reference cleared.
            if (previousDownloader != null) {
                previousDownloader.release();
                previousDownloader = null;
            }

        }
    };

    /**
     * The popup factories are protected so subclasses can supply their own windows; each is
     * attached to the decor view.
     */
    protected MenuPopupWindow createMenuPopup() {
        return new MenuPopupWindow(this,
                (ViewGroup) getWindow().getDecorView());
    }

    protected PickChannelPopupWindow createChannelPopup() {
        return new PickChannelPopupWindow(this,
                (ViewGroup) getWindow().getDecorView());
    }

    protected BaseListPopupWindow createListPopup() {
        return BaseListPopupWindow.create(this, (ViewGroup) getWindow()
                .getDecorView());
    }

    private void bindViews() {
        videoView = (VideoView) findViewById(AppRes.Ids.videoView);
        epgView = (TimedOverlay) findViewById(AppRes.Ids.epgView);
        errorBox = (RelativeLayout) findViewById(AppRes.Ids.rlErrorBox);

        videoView.setVideoViewListener(videoViewListener);
    }

    /**
     * Timestamp of the last info update with a positive position; reset to 0 on onReady.
     */
    private long lastBufferTime;

    @Override
    protected void onMessage(Message msg) {

        if (msg.what == MSG_UPDATE_INFO) {
            reportPlayInfo();

            // Refreshes every 500 ms while the debug info is visible, otherwise every 2000 ms;
            // onStop ends the loop with removeMessages.
            sendEmptyMessageDelayed(MSG_UPDATE_INFO, debugPanel != null
                    && debugPanel.isInfoVisible() ? 500 : 2000);
        }
    }

    /**
     * Handles key codes delivered as the "KeyCode" extra, defaulting to 0, and only when Config
     * marks the app as an STB build.
     */
    class KeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int keycode = intent.getIntExtra("KeyCode", 0);

            // stb key
            if (Config.getInstance().isStbApk()) {

                if (keycode == 136) {// 频道信息 Info
                    epgView.show();
                    epgView.setChannel(currentChannel);
                    epgView.showTemporarily();
                }

                // Runs for every received key code, and its result is ignored.
                KeyFilter.handleRecordKey(BasePlayActivity.this, keycode,
                        currentChannel);

                // info favorite key 132
                if (keycode == 132) {
                    if (currentChannel == null)
                        return;

                    // 已经收藏过
                    if (ChannelManager.getInstance().isFavorite(currentChannel)) {
                        ChannelManager.getInstance()
                                .removeFavorite(currentChannel);
                        return;
                    }

                    // Reached only when the channel is not yet a favorite, so repeated presses
                    // toggle the favorite state.
                    ChannelManager.getInstance().addFavorite(currentChannel);
                }

            }
        }
    }
}
