/*
 * Loads a url into one engine, by default with TYPE_SINGLE, and drives it on the base class's 50
 * ms tick. INIT waits for configure(), and LOADING waits until progress reaches Config's pre-play
 * percent. Then PLAY is set, info is sent and engine.cleanUp() runs. seek restarts this sequence
 * from INIT with a fresh timer.
 */
package com.pellenex.player.downloader;

import android.content.Context;

import com.cyviria.player.BasePlayer;
import com.lordara.base.util.StringUtils;

public class StreamDownloader extends BaseDownloader{
    private BasePlayer engine;

    public StreamDownloader(Context context){
        super(context);
    }

    /**
     * On a timeout, polling stops and the error is sent, but status stays INIT.
     */
    private void checkLoadingStart() {
        if (engine.configure()) {
            this.status = Status.LOADING;
        } else if (getElapsedTime() > getTimeoutMs()) {
            stopPolling();
            notifyError(ERROR_TIMEOUT);
        }
    }
    /* checks whether enough is buffered to start playing, else reports progress or timeout */
    private void updateLoading() {
        int position = this.engine.getProgress();
        long timeElapsed = getElapsedTime();

        // Only the pre-play threshold counts here. With a threshold of 30, progress 29 reports
        // progress and progress 30 enters PLAY.
        boolean ready = position >= getPrePlayPercent() ? true : false;
        if(ready) {
            stopPolling();
            setStatus(Status.PLAY);
            notifyInfo(this.engine.getUrl(), timeElapsed);
            // engine.cleanUp() follows the PLAY transition and the info notification.
            engine.cleanUp();
        } else if(timeElapsed > getTimeoutMs()) {
            stopPolling();
            notifyError(ERROR_TIMEOUT);
        } else {
            // Raw engine.getProgress() is reported as percent, not scaled against the threshold.
            notifyProgress(engine.getProgress(), engine.getRate()/1024, timeElapsed);
        }
    }

    private void updatePlaying() {

    }

    /**
     * An empty url sets ERROR with ERROR_INVALID_URL, and a null engine sets ERROR with
     * ERROR_TIMEOUT. Otherwise the old engine is released and the timer reset before INIT is set,
     * the url opened, ready sent and polling started.
     */
    @Override
    public void load(String url, int playerType){
        if(StringUtils.isEmpty(url)) {
            setStatus(Status.ERROR);
            notifyError(ERROR_INVALID_URL);
        } else {
            setTitle(url);
            if (null != this.engine) this.engine.release();
            engine = createEngine(url, playerType);
            if(engine == null) {
                this.status = Status.ERROR;
                notifyError(ERROR_TIMEOUT);
            } else {
                resetTimer();
                setStatus(Status.INIT);
                engine.setUrl(url);
                engine.open(url);
                notifyReady();
                startPolling();
            }
        }
    }

    /**
     * TYPE_SINGLE maps to TslpPlayer, unless the url starts with "rlp".
     */
    @Override
    public void loadUrl(String url) {
        this.load(url, PlayerFactory.TYPE_SINGLE);
    }

    /**
     * Polling is stopped before the timer and status are reset, and restarted last. The next tick
     * therefore starts again at INIT, and the timeout counts from the seek. The call is ignored
     * when no engine is loaded.
     */
    @Override
    public void seek(int progress) {
        if (null == this.engine) return;

        stopPolling();
        resetTimer();
        setStatus(Status.INIT);
        engine.seek(progress);
        notifyReady();
        startPolling();
    }

    @Override
    protected void onTick() {
        if (null == this.engine) return;

        switch (getStatus()) {
            case INIT:
                checkLoadingStart();
                break;
            case LOADING:
                updateLoading();
                break;
            case PLAY:
                updatePlaying();
                break;
            default:
                break;
        }
    }

    @Override
    public void pause() {
        stopPolling();
        if (null != this.engine) this.engine.stop();
    }

    /**
     * Nulls the engine so later ticks and seek return early.
     */
    @Override
    public void release() {
        stopPolling();
        if (null != this.engine) {
            this.engine.release();
            this.engine = null;
        }
    }

    @Override
    public BasePlayer getEngine() {
        return this.engine;
    }
}
