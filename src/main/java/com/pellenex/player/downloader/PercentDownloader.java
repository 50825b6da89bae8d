/*
 * Loads a url into one engine and advances it through INIT, LOADING and PLAY on the base class's
 * 50 ms tick. onTick dispatches on status: INIT waits for configure(), and LOADING waits until
 * progress reaches Config's pre-play percent or an early-start rule fires. Meanwhile progress is
 * reported as a share of that percent. Reaching PLAY or a timeout stops polling.
 */
package com.pellenex.player.downloader;

import android.content.Context;

import com.cyviria.player.BasePlayer;
import com.lordara.base.util.StringUtils;

import java.text.DecimalFormat;

public class PercentDownloader extends BaseDownloader{
    private BasePlayer engine;

    public PercentDownloader(Context context){
        super(context);
    }

    /**
     * Moves INIT to LOADING only once the engine reports started; until then ticks keep waiting,
     * up to the timeout.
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
        // Early start example: with a pre-play percent of 80, progress 60 after 1000 ms gives
        // 60*100/1000 = 6, which is above 5, so playback starts. At 1500 ms the same progress
        // gives 4, and loading continues.
        boolean ready = (position >= getPrePlayPercent() || (position >= 50 && position*100/timeElapsed > 5)) ? true : false;
        if(ready) {
            stopPolling();
            setStatus(Status.PLAY);
            notifyInfo(this.engine.getUrl(), timeElapsed);
        } else if(timeElapsed > getTimeoutMs()) {
            stopPolling();
            notifyError(ERROR_TIMEOUT);
        } else {
            // Example: progress 15 against a pre-play percent of 30 gives 50.0. Formatting to two
            // decimals can emit a comma in some locales, so it is swapped for a dot before
            // Float.parseFloat; the int cast then drops the fraction.
            float percent = (float) position / getPrePlayPercent() * 100.0F;
            DecimalFormat df2  = new DecimalFormat("0.00");
            String p = df2.format(percent).replace(",", ".");
            percent = Float.parseFloat(p);
            // engine.getRate() is divided by 1024 to report speed in kb.
            notifyProgress((int)percent, engine.getRate()/1024, timeElapsed);
        }
    }

    private void updatePlaying() {

    }

    /**
     * Releases any previous engine before creating a new one, and resets the timer before polling
     * so the timeout counts from this load. An empty url sets ERROR with ERROR_INVALID_URL; a null
     * engine sets ERROR with ERROR_TIMEOUT.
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
            if(engine == null){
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

    @Override
    protected void onTick() {
        // Also returns early after release, which nulls the engine. ERROR and END fall to default
        // and change nothing.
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
     * Unlike pause, which only stops the engine, release drops it, so the getters return 0
     * afterwards.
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

    @Override
    public int getTotalBytes() {
        if (null != engine)
            return engine.getDuration();

        return 0;
    }

    /**
     * Returns the engine's raw rate, unlike the progress report, which divides it by 1024.
     */
    @Override
    public int getSpeed() {
        if (null != engine)
            return engine.getRate();

        return 0;
    }

    @Override
    public int getBitrate() {
        return super.getBitrate();
    }

    @Override
    public int getBufferedBytes() {
        if (null != engine)
            return engine.getProgress();

        return 0;
    }

}
