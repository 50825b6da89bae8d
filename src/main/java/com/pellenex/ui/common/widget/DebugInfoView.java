/*
 * Builds a debug overlay for playback. initViews inflates a layout, fills the fixed rows (local IP
 * with the debug-server port, distribution channel, PPCore serial and device model) and adds the
 * layout as a child. The update methods then write live values into the inflated text views, so
 * initViews must run before any of them, because those views stay null until it does. Video detail
 * entries are collected once per key and rendered as one line. The play-info update also switches
 * the overlay's background to an error drawable while any drops or errors are reported.
 */
package com.pellenex.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyviria.ppcore.PPCore;
import com.lordara.base.util.DeviceInfo;
import com.lordara.base.util.StringUtils;
import com.pellenex.common.debug.DebugServer;
import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.PlayInfo;
import com.pellenex.player.downloader.DownloadInfo;
import com.pellenex.ui.common.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 调试信息
 */
public class DebugInfoView extends RelativeLayout {
    private Context context;
    LinearLayout debugLayout;
    LinearLayout debugInfoLayout;

    TextView ipText;
    TextView sdkStatusText;
    TextView channelText;
    TextView ppcoreSnText;
    TextView modelText;
    TextView modeText;
    TextView eventText;
    TextView reportText;
    TextView channelNameText;
    TextView urlsChooseText;
    TextView playUrlText;
    TextView videoInfoText;
    TextView videoDetailText;
    TextView downloadText;

    /**
     * Resource id of the current background, with 0 meaning none; it is compared so that the
     * background is reset only when it changes.
     */
    private int backgroundRes = 0;

    /**
     * Keys already added by addVideoInfo; a key stays ignored until clearInfo.
     */
    private Map<String, Boolean> seenKeys = new HashMap<String, Boolean>();

    /**
     * Entries in the order they were first added, rendered together into videoDetailText.
     */
    private List<VideoInfoEntry> videoEntries = new ArrayList<VideoInfoEntry>();

    public DebugInfoView(Context context) {
        this(context, null);
    }

    public DebugInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DebugInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public void initViews() {
        // Inflated without a parent, so the layout root's own layout params are not applied; the
        // addView at the end gives it default ones.
        View view = LayoutInflater.from(context).inflate(R.layout.liveplayer_debug_layout, null);
        debugLayout = (LinearLayout) view.findViewById(R.id.ll_debug_layout);
        debugInfoLayout = (LinearLayout) view.findViewById(R.id.ll_debug_info);

        //ip信息;
        ipText = (TextView) view.findViewById(R.id.tv_debug_info_ip);
        // getLocalIpAddress can return null, which then shows as the text "null".
        ipText.setText("IP:" + getLocalIpAddress() + ":" + DebugServer.port);
        //event信息
        eventText = (TextView) view.findViewById(R.id.tv_debug_info_event);
        //report发送状态
        reportText = (TextView) view.findViewById(R.id.tv_debug_info_report);
        //当前频道
        channelNameText = (TextView) view.findViewById(R.id.tv_debug_channel_name);
        //urls选择
        urlsChooseText = (TextView) view.findViewById(R.id.tv_debug_urls_choose);
        //播放地址
        playUrlText = (TextView) view.findViewById(R.id.tv_debug_playurl);
        //播放信息
        modeText = (TextView) view.findViewById(R.id.tv_debug_info_mode);
        videoInfoText = (TextView) view.findViewById(R.id.tv_debug_info_video);
        videoDetailText = (TextView) view.findViewById(R.id.tv_debug_video_info);
        //下载状态信息
        downloadText = (TextView) view.findViewById(R.id.tv_debug_download_info);
        //频道信息
        channelText = (TextView) view.findViewById(R.id.tv_debug_info_channel);
        //SDK状态
        sdkStatusText = (TextView) view.findViewById(R.id.tv_letvso_status);
        //机器信息
        modelText = (TextView) view.findViewById(R.id.tv_debug_info_model);
        //渠道
        String channel = DeviceInfo.getInstance().getChannel();
        // When the channel is empty, a fixed label is shown instead.
        if (StringUtils.isEmpty(channel)) {
            channel = "公版";
        }
        channelText.setText("渠道:" + channel);
        //ppcoreSn
        ppcoreSnText = (TextView) view.findViewById(R.id.tv_debug_info_ppcore_sn);
        ppcoreSnText.setText("PPCoreSN:" + PPCore.getSN());

        //model信息
        modelText.setText("Model:" + DeviceInfo.getInstance().getModel());

        addView(view);
    }

    public void setPlayUrl(Channel channel) {
        StringBuilder playUrlStr = new StringBuilder();
        playUrlStr.append("播放地址:");

        // A null channel leaves only the label.
        if (channel != null) {
            playUrlStr.append(channel.getPlayUrl());
        }
        playUrlText.setText(playUrlStr.toString());
    }

    public void updatePlayInfo(PlayInfo playInfo, int droppedCount, int errorCount) {
        StringBuilder videoInfoStr = new StringBuilder();
        // A null playInfo blanks the text, but the background below is still updated from the
        // counts.
        if (playInfo != null) {
            videoInfoStr.append("D:" + playInfo.getSd());
            videoInfoStr.append("\n");
            videoInfoStr.append("S:" + playInfo.getS());
            videoInfoStr.append("\n");
            videoInfoStr.append("V:" + playInfo.getVd());
            videoInfoStr.append(" (" + errorCount + ")");
            videoInfoStr.append("\n");
            // d is the D value minus the V value, shown with the dropped count.
            videoInfoStr.append("d:" + (playInfo.getSd() - playInfo.getVd()) + " (" + droppedCount + ")");
            videoInfoStr.append("\n");
            videoInfoStr.append("R:" + (playInfo.getRate() / 1024) + "KB/s");
            videoInfoStr.append("\n");
            videoInfoStr.append("P:" + playInfo.getPer() + " %");
        }
        videoInfoText.setText(videoInfoStr.toString());
        int newResId = 0;
        // Any dropped frame or error selects the error background; with both counts at zero the id
        // stays 0 and the background is cleared. Example: counts (0, 2) set the error background,
        // a repeated (0, 2) changes nothing, and a later (0, 0) removes it.
        if (droppedCount > 0 || errorCount > 0) {
            newResId = R.drawable.liveplayer_debug_error_bg;
        }
        if (newResId != backgroundRes) {
            backgroundRes = newResId;
            if (backgroundRes > 0) {
                setBackgroundResource(backgroundRes);
            } else {
                setBackgroundDrawable(null);
            }
        }
    }

    public void updateDownloadInfo(DownloadInfo downloadInfo, long preloadTime, long readyTime) {
        // A null info leaves the previous download text in place.
        if (downloadInfo == null) {
            return;
        }

        int position = downloadInfo.getPosition();
        String downloadSpeed = (downloadInfo.getDuration() / 1024) + " KB/s";
        String preloadStr = "就绪:" + readyTime;
        downloadText.setText("进度:" + position + "%  速率:" + downloadSpeed + "  " + preloadStr + "   完成:" + preloadTime);
    }

    public void setEvent(String event) {
        eventText.setText(event);
    }

    public void addVideoInfo(String key, String value, long time) {
        // A repeated key is dropped even if its value or time differs, so each key keeps its first
        // reported value.
        if (seenKeys.containsKey(key)) {
            return;
        }

        VideoInfoEntry entry = new VideoInfoEntry();
        entry.name = key;
        entry.value = value;
        entry.timestamp = time;
        videoEntries.add(entry);
        seenKeys.put(key, true);

        // The whole line is rebuilt from all entries on every call; "a"/"1" at 5 and "b"/"2" at 7
        // render as "a1:5   b2:7   ".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < videoEntries.size(); i++) {
            VideoInfoEntry e = videoEntries.get(i);
            sb.append(e.name).append("").append(e.value).append(":").append(e.timestamp)
                    .append("   ");
        }
        videoDetailText.setText(sb.toString());
    }

    public void clearInfo() {
        // Resets both the key set and the list so keys can be reported again; the event, report,
        // channel name and mode rows are not touched.
        seenKeys.clear();
        videoEntries.clear();
        videoDetailText.setText("");
        playUrlText.setText("");
        downloadText.setText("");
    }

    public void setReport(String reportStr) {
        reportText.setText(reportStr);
    }

    public void show() {
        // Both layouts are shown here, while hide changes only debugLayout and leaves
        // debugInfoLayout's visibility as it was.
        debugLayout.setVisibility(VISIBLE);
        debugInfoLayout.setVisibility(VISIBLE);
    }

    public void setChannelName(String channelName) {
        channelNameText.setText("正在播放:" + channelName);
    }

    public void hide() {
        // Guarded because it can run before initViews has inflated the layout.
        if (debugLayout != null) {
            debugLayout.setVisibility(GONE);
        }
    }

    public void setSdkStatus(String sdkStatus) {
        sdkStatusText.setText(sdkStatus);
    }

    public void setMode(String mode) {
        modeText.setText("播放:" + mode);
    }

    public boolean isInfoVisible() {
        // Checks debugLayout for null because initViews assigns both layouts together, then
        // reports debugInfoLayout's own visibility.
        return debugLayout != null && debugInfoLayout.getVisibility() == VISIBLE;
    }

    public void setUrlsChoose(String choose) {
        urlsChooseText.setText("  (" + choose + ")");
    }

    public boolean isShowing() {
        return debugLayout != null && debugLayout.getVisibility() == VISIBLE;
    }

    /**
     * Holds one addVideoInfo report: the key, its value and the time the caller passed.
     */
    static class VideoInfoEntry {
        String name;
        String value;
        long timestamp;
    }

    /**
     * Returns the first non-loopback address without "::" found on an interface named eth0 or
     * wlan0, in the order the interfaces are enumerated; other interfaces are skipped. Returns
     * null when nothing matches or the interface list cannot be read.
     */
    public String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            for (; en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                if (intf.getName().toLowerCase().equals("eth0") || intf.getName().toLowerCase().equals("wlan0")) {
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            String ipaddress = inetAddress.getHostAddress().toString();
                            if (!ipaddress.contains("::")) {// 跳过ipV6的地址
                                return ipaddress;
                            }
                        }
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }
}
