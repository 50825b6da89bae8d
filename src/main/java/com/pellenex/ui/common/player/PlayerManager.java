/*
 * Plays one channel at a time by pairing a downloader with a LivetvVideoView. playChannel, which
 * play, restartPlay, reload, updateChannel and the error path go through, posts a stop event,
 * sends open reports to ReportSequencer, resets the preroll report, and calls startPlayback.
 * startPlayback picks a PercentDownloader for live playback or a StreamDownloader for a time-shift
 * URL. Downloader callbacks pass the chosen URL to the view and update status and listener, and
 * view callbacks fill the report's timings. Callers set channel to null before playChannel to
 * force a restart of the same channel.
 */
package com.pellenex.ui.common.player;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.StringUtils;
import com.pellenex.common.Config;
import com.pellenex.common.activity.BaseHandler;
import com.pellenex.common.activity.LedDisplay;
import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.PlayInfo;
import com.pellenex.common.event.player.StartPlayEvent;
import com.pellenex.common.event.player.StopPlayEvent;
import com.pellenex.common.log.LogHelper;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.data.data.ReportSequencer;
import com.pellenex.data.serve.ReportPreroll;
import com.pellenex.player.downloader.BaseDownloader;
import com.pellenex.player.downloader.DownloadInfo;
import com.pellenex.player.downloader.DownloaderListener;
import com.pellenex.player.downloader.PercentDownloader;
import com.pellenex.player.downloader.PlaybackCallback;
import com.pellenex.player.downloader.StreamDownloader;
import com.pellenex.player.widget.LivetvVideoView;
import com.pellenex.ui.common.widget.TvDebugView;

import de.greenrobot.event.EventBus;

/**
 * Runs one live or time-shift playback: a downloader fetches the stream and hands a URL to the
 * video view. All state is kept on this handler's thread, and the messages MSG_CHECK_URL,
 * MSG_REPORT_PREROLL and MSG_DEBUG_INFO drive the URL check, the preroll report and the debug
 * overlay.
 */
public class PlayerManager extends BaseHandler {

    private static final String TAG_DOWNLOADER = "downloader";
    private static final String TAG_VIDEOVIEW = "videoview";

    private LivetvVideoView videoView;

    /**
     * Absolute start time in milliseconds of time-shift playback, with 0 meaning live;
     * getCurrentTime treats it like System.currentTimeMillis, and startPlayback sends it in
     * seconds.
     */
    private long timeShiftOffset = 0;

    private DownloaderListener downloaderListener = new DownloaderListener() {
        @Override
        public void onReady(BaseDownloader downloader) {
            LogManager.info(TAG_DOWNLOADER, "onStart");
            PlayerManager.this.progressTime = 0;
            if (null != listener) {
                listener.onLoading();
            }
            if (null != debugView) {
                debugView.fetchPeerId();
            }
        }

        @Override
        public void onError(BaseDownloader downloader, int type) {
            LogManager.error("TEST_VIDEO", "BaseDownloader onError:type:" + type);
            PlayerManager.this.status = PlayerManager.Status.ERROR;
            if (null != debugView && null != channel) {
                debugView.setChannel(channel);
                debugView.setUrl(PlayerManager.this.channelRepo.getPlayUrl(PlayerManager.this.channel.getId()));
            }

            videoView.release();
            if (null != listener) {
                listener.onError();
            }
        }

        @Override
        public void onProgress(BaseDownloader downloader, int position, int duration, long time) {
            if (PlayerManager.this.openTime == 0 && position > 0 && null != report) {
                openTime = time;
                report.setOpen_time(openTime);
            }

            if (position > 0) {
                progressTime = time;
            }

            DownloadInfo info = new DownloadInfo();
            info.setPosition(position);
            info.setDuration(duration);
            if (null != debugView) {
                debugView.showDownload(position, duration, time);
            }

            if (null != listener) {
                listener.onDownloadInfo(info);
            }

        }

        @Override
        public void onInfo(BaseDownloader downloader, String url, long time) {
            LogManager.info(TAG_DOWNLOADER, "onSelect");
            if (null == videoView) {
                return;
            }
            String playUrl = url;
            // When the configured play type is 2, the "/playlist.m3u8" suffix is removed before
            // the URL reaches the view.
            if (Config.getInstance().getPlayType() == 2) {
                playUrl = playUrl.replace("/playlist.m3u8", "");
            }
            if (null != report) {
                report.setLoad_time((time - PlayerManager.this.openTime));
                report.setProgress(downloader.getBufferedBytes());
                report.setRate(downloader.getSpeed() / 1024);
            }

            videoView.play(playUrl);
            // The previous downloader, kept alive by releaseDownloader so the old stream could run
            // meanwhile, is dropped once the new URL plays.
            if (null != previousDownloader) {
                previousDownloader.release();
                previousDownloader.pause();
                previousDownloader = null;
            }

            // Status moves to PLAY only when a listener is set.
            if (null != listener) {
                PlayerManager.this.status = PlayerManager.Status.PLAY;
                listener.onPlaying();
            }

        }
    };

    private PlaybackCallback videoViewListener = new PlaybackCallback() {
        @Override
        public void onStart() {
            PlayerManager.this.status = PlayerManager.Status.BUFFER;
            if (null != listener) {
                listener.onBuffering();
            }
        }

        @Override
        public void onStatus(int what) {
            LogManager.error("TEST_VIDEO", "onError--- what:" + what);
            Channel failedChannel = PlayerManager.this.channel;
            PlayerManager.this.channel = null;
            PlayerManager.this.playChannel(failedChannel, PlayerManager.this.getPlayPosition());
        }

        @Override
        public void onProgress(int width, int height, long time) {

            if (null != report) {
                report.setDecode_size(time);
            }
            if (null != debugView) {
                debugView.addDownloadEntry("size", "Size:" + width + "*" + height, time);
            }
        }

        // Buffering start and end and the first rendered frame are reported.
        // Each report field keeps only its first value.
        @Override
        public void onBuffering(int what, boolean hasPlay, long time) {
            if (what != 707) {
                LogManager.debug("TEST_VIDEO", "onInfo---\twhat:" + what + "\thasPlay:" + hasPlay + "\ttime:" + time);
            }

            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {

                if (null != debugView) {
                    debugView.addDownloadEntry(what + "", "What_" + what, time);
                }
            }

            if ((null != report)) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    if (report.getBuffer_start() == 0) {
                        report.setBuffer_start(time);
                    }
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    if (report.getBuffer_end() == 0) {
                        report.setBuffer_end(time);
                    }
                } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    if (report.getRender_start() == 0) {
                        report.setRender_start(time);
                    }
                }

                // A complete report is sent at once. Otherwise the first render start schedules a
                // send one second later, which sends what has been filled by then. reportPreroll
                // nulls the report, so each playChannel sends at most one.
                if (report.canReport()) {
                    reportPreroll();
                } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    removeMessages(MSG_REPORT_PREROLL);
                    sendEmptyMessageDelayed(MSG_REPORT_PREROLL, 1000);
                }
            }
        }

        @Override
        public void onPosition(long time) {
            if (null != debugView) {
                debugView.addDownloadEntry("release", "Release", time);
            }

            if (null != report) {
                report.setPrepare_time(time);
            }

            LogHelper.info(TAG_VIDEOVIEW, "onReleaseTime");
        }

        @Override
        public void onEnd() {
            PlayerManager.this.status = PlayerManager.Status.PLAY;
            if (null != listener) {
                listener.onResumed();
            }
        }

        @Override
        public void onSeek(long time) {
            LogManager.info(TAG_VIDEOVIEW, "onPrepareTime:" + time);
        }

        @Override
        public void onDuration(long time) {
            LogHelper.info(TAG_VIDEOVIEW, "onStartPlay:" + time);
            LedDisplay.getInstance().stopLoading();
        }
    };

    private PlayerListener listener;

    /**
     * Downloader for the current channel; startPlayback creates it and stopAll releases it.
     */
    private BaseDownloader currentDownloader;

    /**
     * Old downloader that was playing, paused and kept until onInfo, the next releaseDownloader or
     * stopAll releases it.
     */
    private BaseDownloader previousDownloader;

    private TvDebugView debugView;

    private Context context;

    private ReportSequencer adManager;

    private ChannelManager channelRepo;

    private Channel channel;

    /**
     * Timing report for the current play; null after it is sent, and recreated by each
     * playChannel.
     */
    private ReportPreroll report;

    public enum Status {
        LOADING, PLAY, BUFFER, ERROR
    }

    private Status status;

    /**
     * Time of the latest progress with a position above 0, reset to 0 on each onReady.
     */
    private long progressTime;

    /**
     * Time of the first progress with a position above 0 for the current report, or 0 before it.
     */
    private long openTime = 0;

    public PlayerManager(Context context) {
        super(context);
        this.context = context;
        this.channelRepo = ChannelManager.getInstance();
        this.adManager = ReportSequencer.getInstance();
    }

    /**
     * Reports a close with the URL of the current mode; it does nothing without a channel, as on
     * the first play.
     */
    private void sendAdRequest(int type, long time) {
        if (null == this.channel) {
            return;
        }

        if (this.timeShiftOffset > 0) {
            this.adManager.reportClose(type, this.channel.getTimeShiftUrl(), time);
        } else {
            this.adManager.reportClose(type, this.channel.getPlayUrl(), time);
        }
    }


    /**
     * The start event is posted first, then the offset and LOADING status are set, then the old
     * downloader is released before a new one is created. A time-shift offset is sent in seconds:
     * 90500 ms gives "&time=90".
     */
    private void startPlayback(long offset) {
        this.postStartEvent(this.channel);
        this.timeShiftOffset = offset;
        this.status = PlayerManager.Status.LOADING;
        this.releaseDownloader();
        if (offset == 0) {
            this.currentDownloader = new PercentDownloader(this.context);
            this.currentDownloader.setListener(this.downloaderListener);
            this.currentDownloader.load(this.channel.getPlayUrl(), this.channel.getMode());
        } else {
            this.currentDownloader = new StreamDownloader(this.context);
            this.currentDownloader.setListener(this.downloaderListener);
            String url =  channel.getTimeShiftUrl() +"&time="+ offset / 1000L;
            this.currentDownloader.loadUrl(url);
        }


        // The view is deactivated until the new downloader's onInfo hands it a URL.
        if (this.videoView != null) {
            this.videoView.deactivate();
        }
    }

    private void postStartEvent(Channel channel) {
        EventBus.getDefault().post(new StartPlayEvent(channel));
    }

    /**
     * openTime is zeroed together with the new report so the next first progress sets it again.
     */
    private void resetReport() {
        this.report = new ReportPreroll();
        this.openTime = 0L;
    }

    /**
     * Returns 0 in live mode, so a restart stays live. Example: offset 60000 with 5000 ms played
     * returns 65000.
     */
    private long getPlayPosition() {
        if (this.timeShiftOffset == 0) {
            return 0L;
        }
        return this.timeShiftOffset + this.videoView.getVideoTime();
    }

    /**
     * Only one previous downloader is kept: an older one is released first. A downloader that is
     * not playing is released at once.
     */
    private void releaseDownloader() {
        if (this.currentDownloader == null) {
            return;
        }

        // a playing downloader is kept alive until the new one selects a stream
        if (this.currentDownloader.getStatus() == BaseDownloader.Status.PLAY) {
            if (null != this.previousDownloader) {
                this.previousDownloader.release();
                this.previousDownloader = null;
            }

            this.currentDownloader.pause();
            this.previousDownloader = this.currentDownloader;
        } else {
            this.currentDownloader.release();
        }

        this.currentDownloader = null;
    }

    private void postStopEvent() {
        EventBus.getDefault().post(new StopPlayEvent());
    }

    /**
     * Sends the report with the channel name and the URL of the current mode, cancels any
     * scheduled send, and nulls the report so later callbacks skip it. Without a channel the
     * report is kept.
     */
    private void reportPreroll() {
        if (null != this.report) {
            if (null == this.channel) {
                return;
            }

            this.report.setId(this.channel.getName());
            if (this.timeShiftOffset > 0) {
                this.report.setUrl(this.channel.getTimeShiftUrl());
            } else {
                this.report.setUrl(this.channel.getPlayUrl());
            }

            this.adManager.reportPreroll(this.report);
            this.removeMessages(MSG_REPORT_PREROLL);
            this.report = null;
        }
    }

    private void reportPlayInfo() {
        // With no downloader the overlay is cleared. This is called only from MSG_DEBUG_INFO, which
        // is scheduled once a debug view exists.
        if (currentDownloader == null) {
            debugView.clearPlayInfo();
            return;
        }

        // Byte counts and speed come from the downloader, and the timing and media info come from
        // the video view.
        PlayInfo playInfo = new PlayInfo();
        playInfo.setSd(this.currentDownloader.getTotalBytes());
        playInfo.setRate(this.currentDownloader.getSpeed());
        playInfo.setPer(this.currentDownloader.getBufferedBytes());
        playInfo.setVd((int) videoView.getVideoTime());
        playInfo.setVideoInfo(videoView.getmCurInfo());
        playInfo.setS(videoView.getTime());


        this.debugView.showPlayInfo(playInfo);
    }

    /**
     * Restarts only the downloader at the offset on the same channel, without the stop event,
     * reports or report reset of playChannel. An offset of 0 returns to live.
     */
    public void seek(long offset) {
        this.startPlayback(offset);

    }

    /**
     * The view is added once and then refreshes itself every second through MSG_DEBUG_INFO, which
     * keeps rescheduling itself.
     */
    public void showDebugView(Activity activity) {
        if (null != this.debugView) {
            return;
        }

        debugView = new TvDebugView(activity);
        ((ViewGroup) activity.getWindow().getDecorView())
                .addView(debugView);
        debugView.bindViews();
        if (null != this.channel) {
            this.debugView.setChannel(this.channel);
            String url = this.channelRepo.getPlayUrl(this.channel.getId());
            if (!TextUtils.isEmpty(url)) {
                this.debugView.setUrl(url);
                if (this.currentDownloader != null) {
                    this.debugView.fetchPeerId();
                }
            }

        }
        // Clearing before scheduling leaves a single refresh loop running.
        if (hasMessages(MSG_DEBUG_INFO)) {
            clearMessages(MSG_DEBUG_INFO);
        }
        sendEmptyMessageDelayed(MSG_DEBUG_INFO, 1000);
    }


    @Override
    protected void onMessage(Message msg) {
        if (MSG_REPORT_PREROLL == msg.what) {
            this.reportPreroll();
        }

        if (MSG_DEBUG_INFO == msg.what) {
            this.reportPlayInfo();
            sendEmptyMessageDelayed(MSG_DEBUG_INFO, 1000);
        }

        String url;
        if (msg.what == MSG_CHECK_URL) {
            if (null != this.channel) {
                if (this.hasTimeShiftOffset()) {
                    url = this.channelRepo.getTimeShiftUrl(this.channel.getId());
                    if (!StringUtils.isEmpty(url) && !url.equals(this.channel.getTimeShiftUrl())) {
                        this.channel.setTimeShiftUrl(url);
                        Channel current = this.channel;
                        this.channel = null;
                        this.playChannel(current, this.getCurrentTime());
                    }
                } else {
                    url = this.channelRepo.getPlayUrl(this.channel.getId());
                    if (!StringUtils.isEmpty(url) && !url.equals(this.channel.getPlayUrl())) {
                        this.channel.setPlayUrl(url);
                        Channel current = this.channel;
                        this.channel = null;
                        this.play(current);
                    }
                }
            }

            this.sendEmptyMessageDelayed(MSG_CHECK_URL, 1000);
        }

    }

    public interface PlayerListener {
        void onLoading();

        void onDownloadInfo(DownloadInfo downloadInfo);

        void onPlaying();

        void onError();

        void onBuffering();

        void onResumed();
    }

    /**
     * Message codes handled by onMessage.
     */
    private static final int MSG_CHECK_URL = 1;
    private static final int MSG_REPORT_PREROLL = 101;
    private static final int MSG_DEBUG_INFO = 102;

    /**
     * Does nothing when the same channel is already loaded. Otherwise it forces a restart while
     * keeping the stored timeShiftOffset, so after stopForBackground a time-shift resumes at the
     * frozen point.
     */
    public void restartPlay(Channel channel) {
        if (null == channel) {
            return;
        }

        if ((null != this.channel) && this.channel.getId().equals(channel.getId()) && (null != this.currentDownloader)) {
            return;
        }

        this.channel = null;
        LogManager.error("BaseMainAc", "reStartPlay");
        this.playChannel(channel, this.timeShiftOffset);
    }

    /**
     * A same-channel call with offset 0 is ignored, while a nonzero offset restarts it. The close
     * report goes out before the channel changes, so it uses the old channel's URL.
     */
    public void playChannel(Channel newChannel, long offset) {

        if (null == newChannel) {
            return;
        }

        if ((null != this.channel) && this.channel.getId().equals(newChannel.getId()) && offset == 0) {
            return;
        }

        sendAdRequest(3, 0);
        postStopEvent();
        this.channel = newChannel;
        String url;
        LedDisplay.getInstance().showNumber(String.valueOf(newChannel.getSort()));
        this.adManager.setChannel(this.channel);
        this.adManager.markStart();
        this.adManager.markEnd();
        Log.i("TEMP----", "TEMP----updateUrlSession");
        // timeShiftOffset still holds the previous playback's value here, because startPlayback
        // sets the new one later.
        if (this.timeShiftOffset > 0) {
            url = this.channel.getTimeShiftUrl();
        } else {
            url = this.channel.getPlayUrl();
        }

        this.adManager.reportParser(url);
        if (this.timeShiftOffset > 0) {
            url = this.channel.getTimeShiftUrl();
        } else {
            url = this.channel.getPlayUrl();
        }

        this.adManager.reportOpen(3, url);
        this.resetReport();
        this.startPlayback(offset);
        if (null != this.debugView) {
            this.debugView.setChannel(this.channel);
            this.debugView.setUrl(this.channelRepo.getPlayUrl(this.channel.getId()));
        }

    }

    /**
     * A null view is ignored and the earlier one stays; the view's callbacks go to
     * videoViewListener.
     */
    public void setVideoView(LivetvVideoView videoView) {
        if (null == videoView) {
            return;
        }

        this.videoView = videoView;
        this.videoView.setVideoViewListener(this.videoViewListener);
    }

    public void setListener(PlayerListener playerListener) {
        this.listener = playerListener;
    }

    public Channel getCurrentChannel() {
        return this.channel;
    }

    public void play(Channel channel) {
        this.playChannel(channel, 0L);
    }

    /**
     * Unlike playChannel, this skips the ad reports and report reset, and rejects a zero offset.
     * It also logs the current channel's time-shift URL when a current channel is set.
     */
    public void playTimeShift(Channel channel, long offset) {
        LogManager.error("PlayerManager", "playTimeShift----:" + offset + " " + (null == this.channel ? null : this.channel.getTimeShiftUrl()));
        if (null == channel) {
            return;
        }

        if (offset == 0) {
            return;
        }

        this.postStopEvent();
        this.channel = channel;
        this.startPlayback(offset);
    }

    /**
     * Applies refreshed channel data. With no current channel it plays the given one. A different
     * id is ignored. For the same id, a non-null play URL that differs from the current one
     * restarts it live, and any other change is dropped.
     */
    public void updateChannel(Channel channel) {
        if (channel == null) {
            return;
        }

        if (StringUtils.isEmpty(channel.getId())) {
            return;
        }

        if (this.channel == null) {
            this.play(channel);
        } else {
            if (!channel.getId().equals(this.channel.getId())) {
                return;
            }

            String playUrl = channel.getPlayUrl();
            if (playUrl != null && !playUrl.equals(this.channel.getPlayUrl())) {
                this.channel = null;
                this.play(channel);
            }

        }
    }

    public boolean isTimeShifting() {
        return this.timeShiftOffset > 0;
    }

    public void pause() {
        videoView.pause();
    }

    public void resume() {
        videoView.start();
    }

    /**
     * True only when a downloader exists and is playing and the view holds a media player.
     */
    public boolean isPlaying() {
        return null != currentDownloader && currentDownloader.isPlaying() && videoView.hasMediaPlayer();
    }

    /**
     * Live mode returns the wall clock; time-shift returns offset plus played video time.
     */
    public long getCurrentTime() {
        if (timeShiftOffset == 0) {
            return System.currentTimeMillis();
        } else {
            return timeShiftOffset + videoView.getVideoTime();
        }
    }

    public boolean hasTimeShiftOffset() {
        return this.timeShiftOffset > 0L;
    }

    /**
     * Freezing the time-shift position into timeShiftOffset lets a later restartPlay resume at
     * that point.
     */
    public void stopForBackground() {
        if (this.timeShiftOffset > 0) {
            this.timeShiftOffset = this.getCurrentTime();
        }

        this.stopAll();
        this.videoView.pause();
    }


    /**
     * The channel is kept, so restartPlay can start it again after this.
     */
    public void stopAll() {
        postStopEvent();
        if (videoView != null) {
            videoView.deactivate();
        }

        if (currentDownloader != null) {
            currentDownloader.release();
            currentDownloader = null;
        }

        if (null != previousDownloader) {
            previousDownloader.release();
            previousDownloader = null;
        }
    }

    /**
     * Restarts the current channel live and starts the URL check loop.
     */
    public void reload() {

        if (this.channel != null) {
            Channel tempChannel = this.channel;
            this.channel = null;
            this.play(tempChannel);
        }
        sendEmptyMessageDelayed(MSG_CHECK_URL, 1000);
    }

    /**
     * Stops the MSG_CHECK_URL loop started by reload.
     */
    public void stopUrlCheck() {
        clearMessages(MSG_CHECK_URL);
    }

    public PlayerManager.Status getStatus() {
        return status;
    }

}
