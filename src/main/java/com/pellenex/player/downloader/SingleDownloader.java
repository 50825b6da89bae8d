/*
 * Loads a url into one engine and polls it every 50 ms through its own WeakHandler instead of the
 * base tick. It reports to the base DownloaderListener and to an optional DownloadInfoListener.
 * load creates the engine and a new stopwatch, clears engineReady and sets running before posting
 * the first poll. pollEngine then re-posts itself until PLAY or a timeout. pause and release clear
 * running and pending polls and set END.
 */
package com.pellenex.player.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cyviria.player.BasePlayer;
import com.lordara.base.util.StringUtils;
import com.lordara.base.util.Stopwatch;

import java.lang.ref.WeakReference;

/**
 * Downloader polling its engine through pollHandler with a fixed 30 position threshold instead of
 * Config.
 */
public class SingleDownloader extends BaseDownloader {
    private static final long POLL_INTERVAL_MS = 50;
    private static int MSG_POLL = 1;
    private static int PLAY_THRESHOLD = 30;
    private static final String TAG="SingleDownloader";

    private BasePlayer engine;
    private Stopwatch stopwatch;
    /**
     * Holds the downloader only weakly, so queued delayed messages do not keep it reachable. A
     * message that arrives after it is collected is logged and dropped.
     */
    Handler pollHandler=new WeakHandler(this);
    private DownloadInfoListener infoListener;

    /**
     * Checked first in pollEngine, so a poll dispatched after pause or release returns without
     * touching the engine.
     */
    private Boolean running = false;
    /**
     * Latched true once configure() succeeds, so later polls skip straight to the progress check;
     * load resets it.
     */
    boolean engineReady = false;

    private String sourceUrl = null;

    static class WeakHandler extends Handler {
        private final WeakReference<SingleDownloader> ownerRef;

        public WeakHandler(SingleDownloader owner) {
            this.ownerRef = new WeakReference<SingleDownloader>(owner);
        }

        @Override
        public void handleMessage(Message message){
            if(ownerRef.get() == null) {
                Log.e(TAG, "handleMessage m.get() == null");
                return;
            }

            if (message.what == MSG_POLL)
                ownerRef.get().pollEngine();
        }
    }

    public SingleDownloader(Context context) {
        super(context);
    }


    /**
     * Two phases: wait for engine.configure() to report started, then wait for position to reach
     * PLAY_THRESHOLD; each phase reports a timeout once and stops re-arming.
     */
    private void pollEngine() {
        if (! running) return;
        long timeElapsed = getElapsedTime();
        if (! engineReady) {
            engineReady = engine.configure();
            if (! engineReady) {
                if (timeElapsed > getTimeoutMs()) {
                    setStatus(Status.ERROR);
                    notifyError(ERROR_TIMEOUT);
                } else
                    pollHandler.sendEmptyMessageDelayed(MSG_POLL, POLL_INTERVAL_MS);
                return;
            }
        }

        // Reached in the same poll in which configure() first succeeds, so PLAY can follow without
        // waiting another 50 ms.
        int position = this.engine.getProgress();
        boolean ready = position >= PLAY_THRESHOLD ? true : false;
        if (ready) {
            setStatus(Status.PLAY);
            notifyInfo(this.engine.getUrl(), timeElapsed);
            if (null != infoListener)
                infoListener.onInfoChanged(this, buildInfo(), this.engine.getUrl(), timeElapsed);
        } else if (timeElapsed > getTimeoutMs()) {
             setStatus(Status.ERROR);
             notifyError(ERROR_INVALID_URL);
        } else {
            if (null != infoListener)
                infoListener.onInfoUpdated(this, buildInfo(), timeElapsed);
            pollHandler.sendEmptyMessageDelayed(MSG_POLL, POLL_INTERVAL_MS);
        }
    }

    /**
     * Overload taking a DownloadInfoListener, kept apart from the base DownloaderListener; ready
     * and error events go to both.
     */
    public void setListener(DownloadInfoListener listener) {
        this.infoListener = listener;
    }

    @Override
    protected void notifyReady() {
        super.notifyReady();
        if (null != infoListener) infoListener.onReady(this);
    }

    @Override
    protected void notifyError(int error) {
        super.notifyError(error);
        if (null != infoListener) infoListener.onError(this, error);
    }

    private DownloadInfo buildInfo() {
        DownloadInfo info = new DownloadInfo();
        info.setUrl(sourceUrl);
        info.setPosition(engine.getProgress());
        info.setDuration(engine.getRate());
        return info;
    }

    @Override
    public void setTimeoutMs(long timeoutMs) {
        super.setTimeoutMs(timeoutMs);
    }

    /**
     * An empty url reports ERROR_TIMEOUT without changing status, and a null engine reports code 3
     * with ERROR status. running is set before the first poll is posted, since pollEngine returns
     * at once while it is false.
     */
    @Override
    public void load(String url, int playerType) {
        this.sourceUrl = url;
        if (StringUtils.isEmpty(this.sourceUrl)) {
            notifyError(ERROR_TIMEOUT);
            return;
        }
        if (null != engine) engine.release();
        engine = createEngine(this.sourceUrl, playerType);
        if (engine == null) {
            setStatus(Status.ERROR);
            notifyError(3);
            return;
        }
        engine.setUrl(url);
        engine.open(url);
        notifyReady();
        stopwatch = new Stopwatch();
        engineReady = false;
        running = true;
        // Goes straight to LOADING with no INIT stage; engineReady tracks the configure phase
        // instead.
        setStatus(Status.LOADING);
        pollHandler.sendEmptyMessageDelayed(MSG_POLL, POLL_INTERVAL_MS);
    }

    @Override
    protected long getElapsedTime() {
        if (null != stopwatch) return stopwatch.elapsedMillis();
        return 0;
    }

    /**
     * Null until PLAY, then the engine's url rather than a stored title.
     */
    @Override
    public String getTitle() {
        if (null == engine) return null;
        if (getStatus() != Status.PLAY) return null;
        return engine.getUrl();
    }

    /**
     * Stops the engine but keeps it, while release frees it. Both set END, so isPlaying turns
     * false.
     */
    @Override
    public void pause() {
        running = false;
        if (null != engine) engine.stop();
        pollHandler.removeMessages(MSG_POLL);
        setStatus(Status.END);
    }

    @Override
    public void release() {
        running = false;
        if (null != engine) engine.release();
        pollHandler.removeMessages(MSG_POLL);
        setStatus(Status.END);
    }

    @Override
    public BasePlayer getEngine() {
        return engine;
    }

    @Override
    public int getTotalBytes() {
        if (null != engine)
            return engine.getDuration();

        return 0;
    }

    @Override
    public int getSpeed() {
        if (null != engine)
            return engine.getRate();

        return 0;
    }

    @Override
    public int getBufferedBytes() {
        if (null != engine)
            return engine.getProgress();

        return 0;
    }
}
