package com.pellenex.player.downloader;

import android.content.Context;

import com.cyviria.player.e;
import com.lordara.base.util.StringUtils;

/**
 * Downloader that plays once position reaches the Config pre-play threshold and supports seeking.
 */
public class StreamDownloader extends BaseDownloader{
    private e engine;

    public StreamDownloader(Context context){
        super(context);
    }

    private void checkLoadingStart() {
        if (engine.l()) {
            this.status = Status.LOADING;
        }
    }
    /* checks whether enough is buffered to start playing, else reports progress or timeout */
    private void updateLoading() {
        int position = this.engine.b();
        long timeElapsed = getElapsedTime();

        // Unlike PercentDownloader there is no early start on fast loading.
        boolean ready = position >= getPrePlayPercent2() ? true : false;
        if(ready) {
            stopPolling();
            setStatus(Status.PLAY);
            notifyInfo(this.engine.i(), timeElapsed);
            // engine.k() follows the PLAY transition and the info notification.
            engine.k();
        } else if(timeElapsed > getTimeoutMs()) {
            stopPolling();
            notifyError(ERROR_TIMEOUT);
        } else {
            // Raw engine.b() is reported as percent, not scaled against the threshold.
            notifyProgress(engine.b(), engine.c()/1024, timeElapsed);
        }
    }

    private void updatePlaying() {

    }

    @Override
    public void load(String url, int playerType){
        if(StringUtils.isEmpty(url)) {
            setStatus(Status.ERROR);
            notifyError(ERROR_INVALID_URL);
        } else {
            setTitle(url);
            engine = createEngine(url, playerType);
            if(engine == null) {
                this.status = Status.ERROR;
                notifyError(ERROR_TIMEOUT);
            } else {
                resetTimer();
                setStatus(Status.INIT);
                engine.d(url);
                engine.b(url);
                notifyReady();
                startPolling();
            }
        }
    }

    @Override
    public void loadUrl(String url) {
        this.load(url, PlayerFactory.TYPE_SINGLE);
    }

    /**
     * Seek restarts the INIT to LOADING cycle with a fresh timer, so the timeout counts from the
     * seek.
     */
    @Override
    public void seek(int progress) {
        if (null == this.engine) return;

        stopPolling();
        resetTimer();
        setStatus(Status.INIT);
        engine.a(progress);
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
        if (null != this.engine) this.engine.g();
    }

    @Override
    public void release() {
        stopPolling();
        if (null != this.engine) {
            this.engine.h();
            this.engine = null;
        }
    }

    @Override
    public e getEngine() {
        return this.engine;
    }
}
