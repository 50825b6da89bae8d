/*
 * Drives the player's on-screen overlay from playback events: callers pick a showX method for each
 * state, which toggles the tip text and the info strip, while setChannel fills the channel line
 * and refresh pulls the current programme from EpgManager. The info strip and the tip are handled
 * separately, so hide touches only the strip and the tip changes only through showTip or the calls
 * that set it GONE. The channel field is shared by setChannel and refresh, so refresh does nothing
 * until a channel has been set. Every method writes to the views that initView looks up, so
 * initView has to run before any of them.
 */
package com.pellenex.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.Epg;
import com.pellenex.data.data.EpgManager;
import com.pellenex.player.downloader.DownloadInfo;
import com.pellenex.ui.base.widget.TimedOverlay;
import com.pellenex.ui.common.R;

import java.util.List;

/**
 * Full-screen play overlay: the channel info strip (name, current programme, download progress),
 * which shows for a while and hides itself, the playback state tip and the time-shift mark.
 */
public class BasePlayView extends TimedOverlay {

    /**
     * The strip that holds the channel, programme and download text. show and hide change the
     * visibility of this box, not of tipText or timeShiftText.
     */
    private View infoBox;
    private TextView channelText;
    private TextView programText;
    private TextView downloadText;
    private TextView tipText;
    private TextView timeShiftText;
    /**
     * The last channel passed to setChannel. refresh reads it and returns early while it is null.
     */
    private Channel channel;

    public BasePlayView(Context context) {
        super(context);
    }

    public BasePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_play, this);
        infoBox = findViewById(R.id.llPlayInfo);
        channelText = (TextView) findViewById(R.id.tvChannelName);
        programText = (TextView) findViewById(R.id.tvProgram);
        downloadText = (TextView) findViewById(R.id.tvDownloadInfo);
        tipText = (TextView) findViewById(R.id.tvPlayerTip);
        timeShiftText = (TextView) findViewById(R.id.tvTimeshift);
    }

    @Override
    public void setChannel(Channel channel) {
        this.channel = channel;
        // Shows the sort number, a dot and the name, e.g. sort 12 and name News give "12.News".
        channelText.setText(channel.getSort() + "." + channel.getName());
        refresh();
    }

    /**
     * Shows the current programme of the channel, or nothing when the EPG has none.
     */
    @Override
    public void refresh() {
        if (channel == null) {
            return;
        }
        // The first entry of the list from now on is taken as the current programme, and a null or
        // empty list blanks the line.
        List<Epg.Programs> programs = EpgManager.getInstance().getProgramsFromNow(channel.getId());
        programText.setText(programs != null && programs.size() > 0 ? programs.get(0).name : "");
    }

    @Override
    public void reset() {
        downloadText.setText("");
    }

    @Override
    public void release() {
        hide();
    }

    /**
     * pos is the download percent, total the speed in kb/s.
     */
    @Override
    public void updateProgress(int pos, int total) {
        // E.g. pos 45 and total 320 read "45% 320kb/s".
        downloadText.setText(pos + "% " + total + "kb/s");
    }

    /**
     * Shows the info strip; showTemporarily starts its hide timer.
     */
    @Override
    public void show() {
        super.show();
        infoBox.setVisibility(VISIBLE);
    }

    /**
     * Hides the info strip only; the state tip stays as it is.
     */
    @Override
    public void hide() {
        infoBox.setVisibility(GONE);
    }

    public void showPlayInfo() {
        show();
        // The order matters: the strip is made visible before the timer that hides it starts.
        showTemporarily();
    }

    public void hideChannelInfo() {
        hide();
    }

    public void showLiveMode() {
        timeShiftText.setVisibility(GONE);
    }

    public void showTimeShiftMode() {
        timeShiftText.setVisibility(VISIBLE);
    }

    public void showLoading() {
        // Clears the old speed text so a new stream does not show the previous one's numbers, then
        // shows the loading tip and the strip.
        reset();
        showTip(R.string.play_loading);
        show();
    }

    public void showBuffering() {
        // Unlike showLoading, this keeps the download text and leaves the strip as it is.
        showTip(R.string.play_loading);
    }

    public void showPlayStart() {
        tipText.setVisibility(GONE);
        // Starts the hide timer without calling show, so the timer acts on whatever is already
        // visible.
        showTemporarily();
    }

    public void showPlaying() {
        tipText.setVisibility(GONE);
        showPlayInfo();
    }

    public void showResumed() {
        tipText.setVisibility(GONE);
    }

    public void showError() {
        showTip(R.string.play_error);
    }

    public void showTimeShiftInfo() {
        showTip(R.string.play_loading);
    }

    public void hideTimeShiftLoading() {
        tipText.setVisibility(GONE);
    }

    public void updateDownloadInfo(DownloadInfo info) {
        // Hands the info's position and duration to updateProgress as its percent and speed.
        updateProgress(info.getPosition(), info.getDuration());
    }

    public void updateTimeShiftDownloadInfo(DownloadInfo info) {
        // Writes the loading text plus the percent into the tip, e.g. position 40 appends " 40%".
        // It does not change the tip's visibility.
        tipText.setText(getResources().getString(R.string.play_loading) + " " + info.getPosition() + "%");
    }

    /**
     * The only method in this class that makes the tip visible.
     */
    private void showTip(int resId) {
        tipText.setText(resId);
        tipText.setVisibility(VISIBLE);
    }
}
