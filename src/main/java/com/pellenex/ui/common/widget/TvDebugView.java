/*
 * Debug overlay that shows channel, download and playback details in text views, and feeds sync
 * data polled over HTTP to a DebguSyncView. bindViews must run before the other public methods,
 * which write to the views it looks up. fetchPeerId asks the PPCore HTTP endpoint for a peer id
 * and then starts pollSync. pollSync fetches that peer's sync list, passes it to the sync view and
 * schedules itself again through pollHandler one second later. Attaching and detaching the view
 * start and stop that loop.
 */
package com.pellenex.ui.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyviria.ppcore.PPCore;
import com.lordara.base.util.Stopwatch;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.nhttp.base.GetRequest;
import com.lordara.base.nhttp.base.ReqType;
import com.lordara.base.nhttp.interfaces.HttpObserver;
import com.lordara.tvlayout.TvFrameLayout;
import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.PlayInfo;
import com.lordara.base.util.NetworkUtils;
import com.pellenex.data.serve.ReportServer;
import com.pellenex.ui.common.AppRes;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TvDebugView extends TvFrameLayout {
    private static final long POLL_DELAY_MS = 1000;
    private static final String TAG = "DebugView";
    private static final int MSG_POLL = 1;
    private int sdLevel;
    /**
     * Measures how long the current sd level has held; showPlayInfo resets it whenever the level
     * changes.
     */
    private Stopwatch elapsedTimer = new Stopwatch();
    private Channel channel;
    private String peerId;
    /**
     * pollSync returns early while this is false, so the loop ends after detach even if a request
     * is still in flight.
     */
    private boolean attached;

    static  class DebugEntry {
        String  url;
        String label;
        long progress;
    }

    /**
     * URLs already added, so addDownloadEntry records each URL once and ignores later progress for
     * it.
     */
    private Map<String, Boolean> seenUrls = new HashMap<>();
    private List<DebugEntry> entries = new ArrayList<>();
    TextView  channelNameView;
    TextView  urlView;
    TextView  downloadView;
    TextView  videoInfoView;

    TextView playInfoView;

    DebguSyncView syncView;


    // Field names match the keys of the RlpSync JSON response.
    static class RlpSync implements Serializable {
        /**
         * f, c, n, l and t are tick positions that DebguSyncView draws as successive bar
         * boundaries; a d of 1 hides the row, p is the peer id and r is the rate shown in the last
         * column.
         */
        int c;
        int d;
        int f;
        int l;
        int n;
        String p;
        int r;
        int t;
    }
    private void pushSyncs(List<RlpSync> syncs) {
        // A null list leaves the rows from the previous poll on screen.
        if (syncs == null) return;
        syncView.setSyncs(syncs);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so each
     * poll and the view updates it triggers run there.
     */
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_POLL:
                    pollSync();
                    break;
                default:
                    break;
            }
        }
    };

    private void resetView() {
        urlView.setText("");
        downloadView.setText("");;
        seenUrls.clear();
        entries.clear();
        videoInfoView.setText("");
        playInfoView.setText("");
        syncView.clearSyncs();

        // Only the queued poll is dropped; a reply already in flight still schedules the next one.
        if (pollHandler.hasMessages(MSG_POLL)) {
            pollHandler.removeMessages(MSG_POLL);
        }
    }

    private void pollSync() {
        // Polling stops while peerId is null, which fetchPeerId sets until its reply arrives,
        // and while the view is detached.
        if (peerId == null || !attached) return;

        LogManager.error(TAG,  PPCore.getHttpUrl() + "/RlpSync/" + peerId);
        GetRequest request = new GetRequest() {
            @Override
            public String apiUrl() {
                return PPCore.getHttpUrl() + "/RlpSync/" + peerId;
            }

            @Override
            public ReqType reqType(){
                return ReqType.PLAIN;
            }
        };


        request.setMaxRetry(0);
        request.execute(new HttpObserver() {
            @Override
            public void onHttpSuccess(String url, Object responseObj) {
                String str = ((String)responseObj);

                Gson gson = new Gson();
                Type listType = new TypeToken<List<RlpSync>>(){}.getType();
                try {
                    // The body is parsed as a JSON array of RlpSync objects; a parse failure is
                    // only printed, and polling continues.
                    List<RlpSync> syncs = gson.fromJson(str, listType);
                    pushSyncs(syncs);
                    Log.e(TAG, "size:----" + syncs.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Removing any pending poll before scheduling keeps at most one MSG_POLL queued,
                // so overlapping replies do not speed up polling.
                if (pollHandler.hasMessages(MSG_POLL)) {
                    pollHandler.removeMessages(MSG_POLL);
                }
                pollHandler.sendEmptyMessageDelayed(MSG_POLL, POLL_DELAY_MS);
            }

            @Override
            public void onHttpError(String url, int parsedCode, VolleyError volleyError) {
                if (pollHandler.hasMessages(MSG_POLL)) {
                    pollHandler.removeMessages(MSG_POLL);
                }
                // Errors schedule the next poll in the same way, so the loop keeps running through
                // server failures.
                pollHandler.sendEmptyMessageDelayed(MSG_POLL, POLL_DELAY_MS);
            }
        }, String.class);


    }
    public TvDebugView(Context context) {
        this(context, null);
    }

    public TvDebugView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvDebugView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Polling resumes on reattach only when a peer id is known and no poll is queued, so an
        // attach never starts a second loop.
        if (peerId != null && !pollHandler.hasMessages(MSG_POLL)) {
            pollHandler.sendEmptyMessage(MSG_POLL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        pollHandler.removeMessages(MSG_POLL);
        super.onDetachedFromWindow();
    }


    public void bindViews() {
        // Existing children mean bindViews already ran, so repeat calls keep the current views.
        if (getChildCount() > 0) return;

        View v = LayoutInflater.from(getContext()).inflate(AppRes.LayoutIds.view_debug, this);

        channelNameView = (TextView) v.findViewById(AppRes.Ids.tvChannelName);
        urlView = (TextView) v.findViewById(AppRes.Ids.tvUrl);
        downloadView = (TextView) v.findViewById(AppRes.Ids.tvDownloadInfo);
        videoInfoView = (TextView) v.findViewById(AppRes.Ids.tvDebugVideoInfo);
        syncView = (DebguSyncView) v.findViewById(AppRes.Ids.debugSyncView);

        View tv = v.findViewById(AppRes.Ids.tvPPCoreSn);
        ((TextView)tv).setText("SN:" + PPCore.getSN());

        tv = v.findViewById(AppRes.Ids.tvStbIP);
        ((TextView)tv).setText("IP:" + NetworkUtils.getLocalIp()
                + "  PORT:" + ReportServer.port);

        playInfoView = (TextView) v.findViewById(AppRes.Ids.tvVideoInfo);
    }


    public void showDownload(int p, int r, long t) {
        downloadView.setText("DOWNLOAD:  p:" + p + "  r:" + r
                            + "   t:" + t);
    }

    public void showPlayInfo(PlayInfo info) {
        StringBuilder sb = new StringBuilder();

        if (info != null) {
            // The number in parentheses is whole seconds since sd last changed; the d line is sd
            // minus vd, so 120 and 100 give d:20.
            if (sdLevel != info.getSd()) {
                sdLevel =   info.getSd();
                elapsedTimer.reset();
            }
            sb.append("D:" + info.getSd());
            sb.append("(" + elapsedTimer.elapsedMillis() / 1000L + ")");
            sb.append("\n");

            sb.append("S:" + info.getS());
            sb.append("\n");
            sb.append("V:" + info.getVd());
            sb.append("\n");
            sb.append("I:" + info.getVideoInfo());
            sb.append("\n");
            sb.append("d:" + (info.getSd() - info.getVd()));
            sb.append("\n");
            sb.append("R:" + info.getRate() / 1024 + "KB/s");
            sb.append("\n");
            sb.append("P:" + info.getPer() + " %");
            sb.append("\n");
        }

        // A null info writes an empty string, which clears the panel.
        playInfoView.setText(sb.toString());
    }

    public void addDownloadEntry(String url, String label, long progress) {
        if (seenUrls.containsKey(url)) return;

        DebugEntry entry = new DebugEntry();
        entry.url = url;
        entry.label = label;
        entry.progress = progress;
        entries.add(entry);
        seenUrls.put(url, true);
        StringBuilder sb = new StringBuilder();

        // The whole line is rebuilt from every entry each time, for example "a:10   b:20   ".
        for (int i = 0; i < entries.size(); i ++) {
            DebugEntry d = entries.get(i);
            sb.append(d.label);
            sb.append(":");
            sb.append(d.progress);
            sb.append("   ");
        }
        videoInfoView.setText(sb.toString());

    }

    public void clearPlayInfo() {
        playInfoView.setText("");
    }

    public void fetchPeerId() {
        // Clearing peerId first halts polling until the new id arrives; on an HTTP error it stays
        // null and polling does not resume.
        peerId = null;
        GetRequest request = new GetRequest() {
            @Override
            public String apiUrl() {
                return PPCore.getHttpUrl() + "/RlpSync";
            }

            @Override
            public ReqType reqType(){
                return ReqType.PLAIN;
            }
        };

        request.setMaxRetry(0);
        request.execute(new HttpObserver() {
            @Override
            public void onHttpSuccess(String url, Object responseObj) {
                try {
                    String htmlStr = (String) responseObj;
                    // The id is the text between the first '>' and the next '<', so "<b>abc</b>"
                    // gives "abc"; a missing '<' makes substring throw, which is caught and leaves
                    // peerId null.
                    int from = htmlStr.indexOf(">") + 1;
                    int end = htmlStr.indexOf("<", from);
                    peerId = htmlStr.substring(from, end);
                    pollSync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(String url, int parsedCode, VolleyError volleyError) {

            }
        }, String.class);

    }

    public void setChannel(Channel channel) {
        // Clears the detail views and any queued poll before showing the new channel name; channel
        // must not be null.
        resetView();

        this.channel = channel;
        channelNameView.setText("PLAY:" + channel.getName());
    }

    public void setUrl(String url) {
        urlView.setText("");
    }
}
