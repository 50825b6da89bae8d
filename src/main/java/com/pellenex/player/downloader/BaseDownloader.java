/*
 * Holds the state, timer, listener and polling loop shared by downloaders that load a url into a
 * BasePlayer engine. Subclasses implement load, pause, release and getEngine, and override onTick
 * to advance the Status. startPolling posts a TICK_MESSAGE after 50 ms, onMessage calls onTick and
 * re-arms only while polling is true, and stopPolling clears both the flag and queued ticks. The
 * notify methods forward to one DownloaderListener, and the byte and speed getters return 0 unless
 * a subclass overrides them.
 */
package com.pellenex.player.downloader;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;

import com.cyviria.player.BasePlayer;
import com.lordara.base.util.Stopwatch;
import com.pellenex.common.Config;
import com.pellenex.common.activity.BaseHandler;

public abstract class BaseDownloader extends BaseHandler {
    public enum Status {INIT, LOADING, PLAY, ERROR, END};
    public static final int ERROR_INVALID_URL  = 1;
    public static final int ERROR_TIMEOUT  = 2;

    private final static long TICK_INTERVAL_MS = 50;
    private static int TICK_MESSAGE = 1;

    protected Status status = Status.INIT;
    /**
     * The default is 24*3600*1000 = 86,400,000 ms, one day, which still fits in an int before it
     * is widened to long.
     */
    private long timeoutMs = 24 * 3600 * 1000;
    private Stopwatch timer = new Stopwatch();
    private Boolean polling = false;

    private String url;
    private int bufferPercent = 30;
    private DownloaderListener listener;

    private String title;
    private MediaPlayer player = null;

    /* create the player engine for the url and type */
    protected BasePlayer createEngine(String url, int type) {
        return PlayerFactory.create(url, type);
    }

    protected void notifyInfo(String title, long elapsed) {
        // Reading the field once means the null check and the call use the same listener even if
        // setListener runs in between. With no listener the event is dropped, and the other notify
        // methods follow the same pattern.
        DownloaderListener listener = this.listener;
        if (null == listener) return;

        listener.onInfo(this, title, elapsed);
    }

    protected void notifyReady() {
        DownloaderListener listener = this.listener;
        if (null == listener) return;

        listener.onReady(this);
    }

    protected void notifyProgress(int position, int total, long elapsed) {
        DownloaderListener listener = this.listener;
        if (null == listener) return;

        listener.onProgress(this, position, total, elapsed);
    }

    protected void notifyError(int error) {
        DownloaderListener listener = this.listener;
        if (null == listener) return;

        listener.onError(this, error);
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    protected void resetTimer() {
        this.timer.reset();
    }

    protected long getElapsedTime() {
        return this.timer.elapsedMillis();
    }

    /**
     * Only the first tick is posted here; onMessage posts each later one.
     */
    protected void startPolling() {
        this.polling = true;
        this.sendEmptyMessageDelayed(TICK_MESSAGE, TICK_INTERVAL_MS);
    }

    /**
     * Clearing the flag matters when this is called from inside onTick. onMessage checks polling
     * after onTick returns, so the chain ends instead of re-arming.
     */
    protected void stopPolling() {
        this.polling = false;
        this.clearMessages(TICK_MESSAGE);
    }

    protected void onTick() {}
    @Override
    protected void onMessage(Message msg) {
        if (msg.what == TICK_MESSAGE) {
            onTick();
            if (this.polling)
                this.sendEmptyMessageDelayed(TICK_MESSAGE, TICK_INTERVAL_MS);
        }
    }

    public BaseDownloader(Context context) {
        super(context);
    }

    /* load with player */
    public abstract void load(String url, int type);

    public void loadUrl(String url) {
        this.load(url, PlayerFactory.TYPE_DEFAULT);
    }

    /* pause playing */
    public abstract void pause();

    /* release any resources */
    public abstract void release();

    public String getUrl() {
        return this.url;
    }

    /**
     * Read from the shared Config on each call, so a change there applies at the next tick.
     */
    public int getPrePlayPercent() {
        return Config.getInstance().getPrePlayPercent();
    }

    public abstract BasePlayer getEngine();

    public boolean isPlaying() {
        return getStatus() == Status.PLAY;
    }

    /**
     * These are defaults for subclasses; PercentDownloader and SingleDownloader override them to
     * query their engine.
     */
    public int getTotalBytes() {
        return 0;
    }

    public int getSpeed() {
        return 0;
    }

    public int getBitrate() {
        return 0;
    }

    public int getBufferedBytes() {
        return 0;
    }

    /**
     * Returns 0 while no MediaPlayer is held.
     */
    public long getPlayPosition() {
        if (null != this.player)
            return this.player.getCurrentPosition();

        return 0;
    }

    public void seek(int position){

    }

    public String getTitle() {
        return title;
    }

    protected void setTitle(String title) {
        this.title = title;
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }

    public void setTimeoutMs(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void setBufferPercent(int bufferPercent) {
        this.bufferPercent = bufferPercent;
    }

    public void setListener(DownloaderListener listener) {
        this.listener = listener;
    }

    public Status getStatus() {
        return status;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
