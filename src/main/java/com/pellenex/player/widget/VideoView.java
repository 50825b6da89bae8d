/*
 * Plays a URI in a SurfaceView through MediaPlayer and reports preparation, size, render-state,
 * stall and release events to a VideoListener. While active, two handler loops run. Every 200 ms,
 * checkProgress feeds the player position into a ProgressTracker, which accumulates played
 * milliseconds. Every 1000 ms, checkDuration compares that total with the value from the last
 * check without a stall, and counts checks with no progress. When a count reaches its limit, it
 * reports onStall once per playback. A static lock serializes these ticks with setPlayUrl,
 * release, start and stop. Info events update the rendering flags and are also fed into a
 * StallTracker.
 */
package com.pellenex.player.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lordara.base.util.Stopwatch;
import com.pellenex.common.log.LogHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class VideoView extends SurfaceView {

    private static final String TAG = "VideoView";
    private Context context;
    /**
     * Two separate message codes, each with its own delay, so the progress and stall loops can be
     * scheduled and removed independently.
     */
    private static final int MSG_PROGRESS_CHECK = 1;
    private static final long PROGRESS_DELAY_MS = 200;
    private static final int MSG_DURATION_CHECK = 2;
    private static final long DURATION_DELAY_MS = 1000;

    private Uri uri;
    private Stopwatch playTimer;
    private VideoListener listener;
    private ProgressTracker progressTracker;
    /**
     * Receives every info code through handleInfo; the return value is ignored here.
     */
    private StallTracker durationTracker;
    private Handler handler;

    /**
     * rendering turns false on each buffering start, while rendered stays true from the first
     * frame until resetState.
     */
    private boolean rendering;
    private int curInfo;
    /**
     * With one check per 1000 ms, limit2sCount needs ten consecutive checks during buffering with
     * no progress. limit5sCount needs eleven consecutive checks with no progress, whatever the
     * info code.
     */
    private int noMove2sCount = 0;
    private int limit2sCount = 10;
    private int noMove5sCount = 0;
    private int limit5sCount = 11;
    private SurfaceHolder surfaceHolder = null;
    private MediaPlayer mediaPlayer = null;
    private boolean active = false;
    private boolean rendered = false;
    /**
     * Progress total recorded at the last check that found no stall; stall checks compare against
     * it.
     */
    private int lastDuration = 0;
    /**
     * Limits onStall to one call per playback until resetState clears it.
     */
    private boolean stallReported = false;
    /**
     * Static, so every VideoView instance shares this one monitor.
     */
    public static byte[] lock = new byte[1];

    public VideoView(Context context) {
        super(context);
        init(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        getHolder().addCallback(surfaceCallback);
        handler = new VideoViewHandler(this);
    }

    /**
     * Fresh trackers restart accumulated progress at 0, and the first ProgressTracker update after
     * this only records the position.
     */
    private void resetState() {
        noMove2sCount = 0;
        noMove5sCount = 0;
        rendering = false;
        rendered = false;
        curInfo = 0;
        lastDuration = 0;
        stallReported = false;
        playTimer = new Stopwatch();
        progressTracker = new ProgressTracker();
        durationTracker = new StallTracker();
    }

    private void checkProgress() {
        synchronized (lock) {
            // Returning without rescheduling is what ends the loop after stop.
            if (!active)
                return;

            // Progress accumulates only while rendering, so it stays fixed during buffering; the
            // loop reschedules in both branches.
            if (progressTracker != null && mediaPlayer != null && rendering) {
                progressTracker.updatePosition(mediaPlayer.getCurrentPosition());
                handler.sendEmptyMessageDelayed(MSG_PROGRESS_CHECK, PROGRESS_DELAY_MS);
            } else {
                handler.sendEmptyMessageDelayed(MSG_PROGRESS_CHECK, PROGRESS_DELAY_MS);
            }
        }
    }

    private void checkDuration() {
        synchronized (lock) {
            if (!active)
                return;

            // Checks begin after the first frame, and later buffering does not pause them, because
            // rendered is never cleared until resetState.
            if (progressTracker != null && mediaPlayer != null && rendered) {
                // The 2s check runs first; when it fires, detect5sStall is skipped that tick, and
                // lastDuration is not updated, so later checks keep comparing against the progress
                // from before the stall.
                if (detect2sStall()) {
                    if (listener != null && !stallReported) {
                        stallReported = true;
                        listener.onStall(16, getTime());
                    }
                    handler.sendEmptyMessageDelayed(MSG_DURATION_CHECK, DURATION_DELAY_MS);
                } else if (detect5sStall()) {
                    if (listener != null && !stallReported) {
                        stallReported = true;
                        listener.onStall(18, getTime());
                    }
                    handler.sendEmptyMessageDelayed(MSG_DURATION_CHECK, DURATION_DELAY_MS);
                } else {
                    // Only a check with no stall moves the reference. For example, if progress is
                    // 5000 here and buffering then holds it at 5000, the next ten checks count 1
                    // to 10, and the tenth calls onStall with type 16.
                    lastDuration = progressTracker.getProgress();
                    handler.sendEmptyMessageDelayed(MSG_DURATION_CHECK, DURATION_DELAY_MS);
                }
            } else {
                handler.sendEmptyMessageDelayed(MSG_DURATION_CHECK, DURATION_DELAY_MS);
            }
        }
    }

    private boolean detect2sStall() {
        boolean result = false;

        // The count is reset as soon as curInfo is any code other than BUFFERING_START. Progress
        // that changes during buffering leaves the count as it was.
        if (curInfo == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            int dur = progressTracker.getProgress();
            if (dur == lastDuration) {
                LogHelper.error("VideoView", "2s dur:" + dur + "  mVideoDuration:" + lastDuration + "  mVideo2SNoMoveCount:" + noMove2sCount + " mCurInfo=" + curInfo);
                noMove2sCount++;
                if (noMove2sCount >= limit2sCount) {
                    result = true;
                }
            }
        } else {
            noMove2sCount = 0;
        }

        return result;
    }

    private boolean detect5sStall() {
        boolean result = false;

        int dur = progressTracker.getProgress();
        // Any check with unchanged progress increments this count, and any change resets it to 0.
        if (dur == lastDuration) {
            noMove5sCount++;
            LogHelper.error("VideoView", "5s:" + noMove5sCount);
            if (noMove5sCount >= limit5sCount)
                result = true;
        } else {
            noMove5sCount = 0;
        }

        return result;
    }

    static class VideoViewHandler extends Handler {
        private final WeakReference<VideoView> viewRef;

        public VideoViewHandler(VideoView videoView) {
            super();
            viewRef = new WeakReference<>(videoView);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef.get() == null)
                return;

            // Other message codes are ignored.
            if (msg.what == MSG_PROGRESS_CHECK)
                viewRef.get().checkProgress();
            else if (msg.what == MSG_DURATION_CHECK)
                viewRef.get().checkDuration();
        }
    }

    public void release() {
        // Holding the lock keeps a tick from seeing a half-released player; onReleased receives
        // how many milliseconds mediaPlayer.release took.
        synchronized (lock) {

            if (mediaPlayer != null) {
                long start = SystemClock.uptimeMillis();
                mediaPlayer.release();
                mediaPlayer = null;
                if (listener != null) {
                    listener.onReleased(SystemClock.uptimeMillis() - start);
                }
            }
            // Clearing uri means a later surfaceCreated does not restart this source.
            uri = null;
        }
    }

    /**
     * start check progress
     */
    public void start() {
        synchronized (lock) {
            // The active guard keeps repeated start calls from scheduling duplicate loops.
            if (!active) {
                active = true;
                handler.sendEmptyMessageDelayed(MSG_PROGRESS_CHECK, PROGRESS_DELAY_MS);
                handler.sendEmptyMessageDelayed(MSG_DURATION_CHECK, DURATION_DELAY_MS);
            }
        }
    }

    /**
     * stop check progress
     */
    public void stop() {
        synchronized (lock) {
            // Clearing active also stops any tick already dispatched from rescheduling.
            active = false;
            handler.removeMessages(MSG_PROGRESS_CHECK);
            handler.removeMessages(MSG_DURATION_CHECK);
        }
    }

    public int get2SCount() {
        return noMove2sCount;
    }

    public int get5SCount() {
        return noMove5sCount;
    }

    public int getCheckDuration() {
        // Accumulated played milliseconds for the current playback, or 0 before the first
        // playback.
        return (progressTracker != null) ? progressTracker.getProgress() : 0;
    }

    public long getTime() {
        return (playTimer != null) ? playTimer.elapsedMillis() : 0;
    }

    public void setPlayUrl(Uri uri) {
        // The previous player is released first, which also clears uri, so uri is assigned
        // afterwards under the lock.
        release();
        synchronized (lock) {
            this.uri = uri;

            // Without a surface, only the URI is kept, and surfaceCreated calls setPlayUrl again
            // with it.
            if (surfaceHolder == null) {
                return;
            }

            // State is reset before the player exists, so infoListener always finds a non-null
            // durationTracker.
            resetState();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
            try {
                mediaPlayer.setDataSource(context, uri);
                // Preparation is asynchronous and playback starts in preparedListener; an
                // exception is only printed, and the new player stays assigned.
                mediaPlayer.prepareAsync();
            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setPlayUrl(String url) {
        setPlayUrl(Uri.parse(url));
    }

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            // The holder is stored first so the replayed setPlayUrl gets past its surface check;
            // start then begins both check loops.
            if (uri != null) {
                setPlayUrl(uri);
            }
            start();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceHolder = null;
            // The check loops stop before the player is released, so no tick touches a player
            // being freed.
            stop();
            release();
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(android.media.MediaPlayer mediaPlayer) {
            // Playback starts as soon as preparation finishes, and onPrepared2 receives the
            // milliseconds since setPlayUrl.
            mediaPlayer.start();
            if (listener != null) {
                listener.onPrepared2(getTime());
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Every info code is stored, so any code after BUFFERING_START counts as the end of
            // buffering for detect2sStall.
            curInfo = what;

            // Buffering end and render start both count as rendering, and only buffering start
            // turns rendering off.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                rendered = true;
                rendering = true;
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                rendering = false;
            }

            if (listener != null) {
                listener.onRenderStateChanged(what, rendering, getTime());
            }

            durationTracker.handleInfo(what);

            return false;
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Errors change no state here, and returning false leaves the error unhandled for
            // MediaPlayer.
            return false;
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (listener != null) {
                listener.onVideoSizeChanged2(width, height, getTime());
            }
        }
    };

    public void setVideoViewListener(VideoListener listener) {
        this.listener = listener;
    }

    /**
     * onStall receives the type value passed by checkDuration (16 or 18) with the milliseconds
     * since setPlayUrl; onReleased receives the milliseconds the player release took.
     */
    public interface VideoListener {
        void onPrepared2(long time);

        void onVideoSizeChanged2(int width, int height, long time);

        void onRenderStateChanged(int what, boolean rendering, long time);

        void onStall(int type, long time);

        void onReleased(long duration);
    }
}
