/*
 * Keeps a single AudioManager handle for the music stream and offers two ways to change its
 * volume: a system step with the volume UI shown, or a manual one-step change clamped to the
 * stream's range.
 */
package com.pellenex.ui.common.volume;

import android.content.Context;
import android.media.AudioManager;

import com.lordara.base.app.BaseApplication;

public class VolumeController {

    private Context context;
    private static VolumeController instance;
    private AudioManager audioManager;
    private int maxVolume;
    private int minVolume;

    private VolumeController(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        minVolume = 0;
    }

    /**
     * Lazily creates the single instance from the application context; synchronization keeps two
     * threads from creating two.
     */
    public synchronized static VolumeController getInstance() {
        if (instance == null) {
            instance = new VolumeController(BaseApplication.getInstance());
        }
        return instance;
    }

    /**
     * The system picks the step size and shows its volume UI.
     */
    public void adjustVolume(boolean increase) {
        if (increase) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        } else {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * Moves one step from the current volume, clamped to 0 and the stream maximum, with no UI.
     * Example: at maximum 15, raising stays 15.
     */
    public void stepVolume(boolean increase) {
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        if (increase) {
            volume += 1;
        } else {
            volume -= 1;
        }

        if (volume > maxVolume) {
            volume = maxVolume;
        } else if (volume < minVolume) {
            volume = minVolume;
        }

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
}
