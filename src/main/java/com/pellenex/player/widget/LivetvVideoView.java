/*
 * Plays a URL in a SurfaceView through MediaPlayer and reports playback events to a
 * PlaybackCallback. Playback can only start once a surface exists: play stores the URL, and
 * surfaceCreated replays it. While the surface lives, a handler ticks every 500 ms and runs
 * checkStall, which compares the player position with the previous tick to detect frozen video.
 * The info listener tracks buffering start and end through the same stallTimer, so either path can
 * open or close a stall. release reports how long freeing the player took.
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
import com.lordara.base.debug.logger.LogManager;
import com.pellenex.player.downloader.PlaybackCallback;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class LivetvVideoView extends SurfaceView {

    /**
     * Message code for the periodic tick; handleProgressMessage acts only on this code.
     */
    private static int progressMessage = 1;
    private LivetvViewHandler handler;
    private PlaybackCallback listener;
    private SurfaceHolder surfaceHolder = null;
    private Stopwatch playTimer;
    private MediaPlayer mediaPlayer = null;
    /**
     * Becomes true on the first BUFFERING_END or VIDEO_RENDERING_START after play, and play resets
     * it to false.
     */
    private boolean rendering = false;
    /**
     * Cleared by deactivate, by a player error and by surface destruction; while false, checkStall
     * and the info listener skip stall handling.
     */
    private boolean playbackActive = false;
    private int curInfo = 0;
    /**
     * Null when no stall is open; otherwise it measures how long the position has stayed unchanged
     * or buffering has lasted.
     */
    private Stopwatch stallTimer;
    private int lastPosition = 0;
    private String url;
    private static final long PROGRESS_INTERVAL_MS = 500;
    private static final long TIMEOUT_MS = 60 * 1000;

    public LivetvVideoView(Context context) {
        super(context);
        init(context);
    }

    public LivetvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LivetvVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The no-argument Handler binds to the Looper of the thread that constructs the view, so
        // ticks run on that thread.
        handler = new LivetvViewHandler(this);
        getHolder().addCallback(surfaceCallback);
    }

    private void handleProgressMessage(Message msg) {
        if (msg.what == progressMessage) {
            checkStall();
            // The tick reschedules itself, so the loop runs until surfaceDestroyed removes pending
            // messages.
            handler.sendEmptyMessageDelayed(progressMessage, PROGRESS_INTERVAL_MS);
        }
    }

    // detects playback that stopped moving while the player claims to be playing
    private void checkStall() {

        if (rendering && playbackActive) {

            if (mediaPlayer == null) {
                return;
            }

            int postion = mediaPlayer.getCurrentPosition();

            // Positions below 3000 ms are ignored, so start-up does not count as a stall.
            if (postion < 3000) {
                return;
            }

            if (!mediaPlayer.isPlaying()) {
                return;
            }


            // Any movement closes an open stall with a single onEnd and records the new position
            // as the reference.
            if (lastPosition != postion) {


                if (stallTimer != null) {
                    if (listener != null) {
                        listener.onEnd();
                    }
                    stallTimer = null;
                }

                lastPosition = postion;
                return;
            }

            // The first tick that sees an unchanged position starts the timer; later ticks measure
            // from it.
            if (stallTimer == null) {

                stallTimer = new Stopwatch();

            }

            // Once the position has been stuck for more than 2000 ms, each 500 ms tick calls
            // onStart again. For example, frozen at 10000 ms, roughly the fifth tick after the
            // timer starts is the first past 2000 ms.
            if (stallTimer.elapsedMillis() > 1000 * 2) {
                if (listener != null) {
                    listener.onStart();
                }
            }

            // Past 5000 ms, and only while a URL is bound, each tick logs and reports
            // MEDIA_ERROR_UNKNOWN through onStatus; release clears url, which ends these reports.
            if (stallTimer.elapsedMillis() > 1000*5&&this.url!=null) {
                LogManager.error("TEST_VIDEO", "time::" + stallTimer.elapsedMillis());

                if (listener != null) {

                    listener.onStatus(MediaPlayer.MEDIA_ERROR_UNKNOWN);
                }
            }
        }
    }

    /**
     * Holds the view weakly so queued messages do not keep a discarded view reachable; messages
     * that arrive after the view is collected are dropped.
     */
    static class LivetvViewHandler extends Handler {
        private final WeakReference<LivetvVideoView> viewRef;

        public LivetvViewHandler(LivetvVideoView videoView) {
            viewRef = new WeakReference<LivetvVideoView>(videoView);
        }

        @Override
        public void handleMessage(Message msg) {

            if (viewRef.get() == null) {
                return;
            }

            viewRef.get().handleProgressMessage(msg);
        }
    }

    /**
     * Stops stall detection and stall events without touching the player itself.
     */
    public void deactivate() {
        playbackActive = false;
    }

    // bind new url to this video view.
    public void play(String url) {
        // The old player is freed first; release also clears url, which is why url is assigned
        // after it.
        release();
        this.url = url;
        // Without a surface, only the URL is kept, and surfaceCreated calls play again with it.
        if (surfaceHolder == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        // Per-play state is reset here so getTime, curInfo and stall detection all measure from
        // this call.
        rendering = false;
        playTimer = new Stopwatch();
        curInfo = 0;
        playbackActive = true;
        lastPosition = 0;
        mediaPlayer = new MediaPlayer();
        // The display and all listeners are attached before setDataSource, so no early callback is
        // missed.
        mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnVideoSizeChangedListener(sizeListener);
        // prepareAsync returns at once and playback starts in preparedListener; a thrown exception
        // is only printed, and the new player stays assigned.
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Measures mediaPlayer.release in uptime milliseconds and passes that span to onPosition; url
     * is cleared even when there was no player.
     */
    public void release() {
        if (mediaPlayer != null) {
            long start = SystemClock.uptimeMillis();
            mediaPlayer.release();
            mediaPlayer = null;
            if (listener != null) {
                listener.onPosition(SystemClock.uptimeMillis() - start);
            }
        }
        this.url = null;
    }


    public boolean hasMediaPlayer() {
        return mediaPlayer != null;
    }

    public void pause() {
        if (mediaPlayer != null) mediaPlayer.pause();
    }

    public void start() {
        if (mediaPlayer != null) mediaPlayer.start();
    }

    public long getTime() {
        // Milliseconds since the last play call that reached player creation, or 0 before any.
        return (playTimer != null) ? playTimer.elapsedMillis() : 0;
    }
    public long getVideoTime() {
        return (mediaPlayer != null) ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Returns the last of BUFFERING_START, BUFFERING_END or VIDEO_RENDERING_START seen, or 0 after
     * play.
     */
    public int getmCurInfo() {
        return curInfo;
    }

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The holder is stored before replaying url, because play returns early while
            // surfaceHolder is null.
            surfaceHolder = holder;
            if(url!=null){
                play(url);
            }

            // Each surface creation starts one tick loop, which surfaceDestroyed cancels.
            handler.sendEmptyMessageDelayed(progressMessage, PROGRESS_INTERVAL_MS);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceHolder = null;
            // Clearing playbackActive and removing the tick stop stall reporting before the player
            // is freed.
            playbackActive = false;
            handler.removeMessages(progressMessage);
            release();
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    // The first render or buffering-end after play reports onDuration with the
                    // milliseconds since play, the time to first frame.
                    if (!rendering) {
                        if (listener != null) {
                            listener.onDuration(getTime());
                        }
                    }
                    rendering = true;
                    break;
                default:
                    break;
            }

            if (listener != null) {
                // Every info event is forwarded, including codes that change no state here.
                listener.onBuffering(what, rendering, getTime());
            }

            if (rendering && playbackActive) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    // A buffering start opens a stall only if none is open, and reports onStart
                    // only while the player claims to be playing.
                    if (stallTimer == null) {
                        stallTimer = new Stopwatch();
                        if (listener != null) {
                            if (mp.isPlaying()) {
                                listener.onStart();
                            }
                        }
                    }
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    if (stallTimer != null) {
                        if (listener != null) {
                            listener.onEnd();
                        }
                        stallTimer = null;
                    }
                }
            }

            // Only these three codes update curInfo; other info codes leave it unchanged.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START
                    || what == MediaPlayer.MEDIA_INFO_BUFFERING_END
                    || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                curInfo = what;
            }
            return false;
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(android.media.MediaPlayer mediaPlayer) {
            // Playback starts as soon as preparation finishes, and onSeek receives the
            // milliseconds since play.
            mediaPlayer.start();
            if (listener != null) {
                listener.onSeek(getTime());
            }
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // After an error, stall detection stops for this player and the error code goes to
            // onStatus.
            playbackActive = false;
            if (listener != null) {
                listener.onStatus(what);
            }
            LogManager.error("TEST_VIDEO","mVideoViewListener.onError-------");
            // Returning false tells MediaPlayer the error was not handled, which makes it call the
            // completion listener.
            return false;
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {

            LogManager.debug("TEST_VIDEO","mVideoViewListener.onCompletion-------");
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener sizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (listener != null) {
                // onProgress receives the new video width and height along with the milliseconds
                // since play.
                listener.onProgress(width, height, getTime());
            }
        }
    };

    /**
     * Replaces any earlier listener; every callback checks for null, so passing null silences
     * events.
     */
    public void setVideoViewListener(PlaybackCallback listener) {
        this.listener = listener;
    }
}
