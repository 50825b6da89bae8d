/*
 * Custom view that draws a table: a yellow header row, then one row per sync record given to
 * setSyncs, showing a masked peer id, a timeline bar, a health number and a rate number. onDraw
 * first scans the records for the earliest nonzero f and the latest t, and that tick window is
 * shared by the header label and every row's bar. initLayout runs in each constructor and sets all
 * sizes, paints and column offsets, scaled by LayoutScaler.scale. setSyncs and clearSyncs only
 * swap the list and invalidate.
 */
package com.pellenex.ui.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.tvlayout.LayoutScaler;

import java.util.List;

public class DebguSyncView extends View {

    List<TvDebugView.RlpSync> syncs;

    private static final String PEER_ID_LABEL = "PeerId";
    private static final String HEALTH_LABEL = "Health";
    private static final String RATE_LABEL = "Rate";

    int peerColumnWidth;
    int barColumnWidth;
    int healthColumnWidth;
    int rateColumnWidth;
    int columnGap;
    int rowHeight;
    int textSize;
    int smallTextSize;

    Paint textPaint;
    Paint smallPaint;


    int[] columnX;

    /**
     * Upper bounds for the health buckets: a health of 140 is above 128 but not above 256, so
     * bucketIndex gives 1 and it is drawn cyan.
     */
    int[] healthLimits = new int[] {128, 256, 512};
    int[] healthColors = new int[] {Color.GREEN, Color.CYAN, Color.YELLOW, Color.RED};

    /**
     * A rate of 70 first fits under 80, giving index 2 and cyan; a rate of 250 exceeds every
     * bound, so bucketIndex returns 5 and it is drawn yellow.
     */
    int[] rateLimits = new int[] {40, 60, 80, 120, 150, 200};
    int[] rateColors = new int[] {Color.RED, Color.YELLOW, Color.CYAN, Color.GREEN, Color.CYAN, Color.YELLOW, Color.RED};

    // Index of the first limit the value does not exceed, or the last index.
    private int bucketIndex(int value, int[] limits) {
        for (int i = 0; i < limits.length; i++) {
            if (value <= limits[i]) return i;
        }

        return limits.length - 1;
    }

    public DebguSyncView(Context context) {
        super(context);
        initLayout();
    }

    /**
     * Fills four yellow header cells on row 0 and centres each label in its column; for a window
     * from tick 100 to 300 the bar column reads "100 | <- 200 -> | 300".
     */
    private void drawHeader(Canvas canvas, int tickBase, int tickEnd) {
        Paint paint = new Paint();
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawRect(columnX[0], 0, peerColumnWidth, rowHeight, paint);
        int w = (int) textPaint.measureText(PEER_ID_LABEL);

        canvas.drawText(PEER_ID_LABEL, (peerColumnWidth - w) / 2, textSize, textPaint);

        canvas.drawRect(columnX[1], 0, columnX[1] + barColumnWidth, rowHeight, paint);
        String text = tickBase +  " | <- " + (tickEnd - tickBase) + " -> | " + tickEnd;
        w = (int) textPaint.measureText(text);
        canvas.drawText(text, columnX[1] + (barColumnWidth - w) / 2, textSize, textPaint);

        canvas.drawRect(columnX[2], 0, columnX[2] + healthColumnWidth, rowHeight, paint);
        w = (int) textPaint.measureText(HEALTH_LABEL);
        canvas.drawText(HEALTH_LABEL, columnX[2] + (healthColumnWidth - w) / 2, textSize, textPaint);

        canvas.drawRect(columnX[3], 0, columnX[3] + rateColumnWidth, rowHeight, paint);
        w = (int) textPaint.measureText(RATE_LABEL);
        canvas.drawText(RATE_LABEL, columnX[3] + (rateColumnWidth - w) / 2, textSize, textPaint);

    }

    private void drawBar(Canvas canvas, int x, int y, int width, int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawRect(x, y + 4, x + width, y + rowHeight - 4, paint);
        LogManager.error("TvDebugView", x + ":" + y + ":" + width);
    }

    private void drawRow(Canvas canvas, TvDebugView.RlpSync sync, int tickBase, int tickEnd, int tickRange, int rowNumber) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);

        // Row 0 is the header, so callers number rows from 1; at scale 1, row 1 starts at 36 px.
        int rowTop = rowNumber * (rowHeight + columnGap);

        canvas.drawRect(columnX[0], rowTop, peerColumnWidth, rowTop + rowHeight, paint);

        String peerId = sync.p.trim();
        int len = peerId.length();

        // mask the middle part of the peer id
        if (len > 5) {
            // Ids of length 8 or 10 lose a fixed four-character middle, and other lengths lose
            // index 2 up to the last character: "abcdefgh" becomes "ab****gh" and "abcdef" becomes
            // "ab****f". String.replace swaps every occurrence of that slice.
            String t = "";
            if (peerId.length() == 8) {
                t = peerId.substring(2, 6);
            } else if (peerId.length() == 10) {
                t = peerId.substring(3, 7);
            } else {
                t = peerId.substring(2, peerId.length() - 1);
            }
            peerId = peerId.replace(t, "****");
        }


        int w = (int) smallPaint.measureText(sync.p);
        smallPaint.setColor(Color.WHITE);
        canvas.drawText(peerId, (peerColumnWidth - w ) / 2, rowTop + smallTextSize + 2, smallPaint);


        // bar
        canvas.drawRect(columnX[1], rowTop, columnX[1] + barColumnWidth, rowTop + rowHeight, paint);
        canvas.drawRect(columnX[2], rowTop, columnX[2] + healthColumnWidth, rowTop + rowHeight, paint);
        canvas.drawRect(columnX[3], rowTop, columnX[3] + rateColumnWidth, rowTop + rowHeight, paint);


        // Records without an f keep their empty outlined cells and get no bar, health or rate.
        if (sync.f == 0) return;

        int barX = columnX[1];

        // Offsets are tick differences times barColumnWidth over tickRange; with tickBase 100,
        // tickRange 200 and a 600 px column, f = 100 starts at 0 and c = 150 gives a 150 px green
        // segment.
        int left = (sync.f - tickBase) * barColumnWidth / tickRange;
        int startWidth = (sync.c - sync.f) * barColumnWidth / tickRange;
        drawBar(canvas, barX + left, rowTop, startWidth, Color.GREEN);

        left += startWidth;
        // left steps past each one-pixel black separator so the next segment does not cover it.
        drawBar(canvas, barX + left, rowTop, 1, Color.BLACK);
        left++;

        int readyWidth = (sync.n - sync.c) * barColumnWidth / tickRange;
        drawBar(canvas, barX + left, rowTop, readyWidth, Color.CYAN);
        left += readyWidth;
        drawBar(canvas, barX + left, rowTop, 1, Color.BLACK);

        left++;
        // Red runs from n to l - 7, and gray starts where red stopped with width t + 7 - l, so
        // together they span t - n ticks.
        int playWidth = (sync.l - sync.n - 7) * barColumnWidth / tickRange;
        drawBar(canvas, barX + left, rowTop, playWidth, Color.RED);
        left += playWidth;
        drawBar(canvas, barX + left, rowTop, 1, Color.BLACK);

        left++;
        int endWidth = (sync.t + 7 - sync.l) * barColumnWidth / tickRange;
        drawBar(canvas, barX + left, rowTop, endWidth, Color.GRAY);
        left += endWidth;
        drawBar(canvas, barX +  left, rowTop, 1, Color.BLACK);

        // weighted sum of the segment lengths
        int health = (sync.n - sync.c) +
                     (sync.l - sync.n - 7) * 2 +
                     (sync.t + 7 - sync.l) * 3;
        // Later segments weigh more: cyan, red and gray lengths of 10, 20 and 30 ticks give 10 +
        // 40 + 90 = 140.
        String str = String.valueOf(health);
        w = (int) textPaint.measureText(str);
        smallPaint.setColor(healthColors[bucketIndex(health, healthLimits)]);
        canvas.drawText(str, columnX[2] + (healthColumnWidth - w) / 2, rowTop + textSize, smallPaint);

        str = String.valueOf(sync.r);
        w = (int) textPaint.measureText(str);
        smallPaint.setColor(rateColors[bucketIndex(sync.r, rateLimits)]);
        canvas.drawText(str, columnX[3] + (rateColumnWidth - w) / 2, rowTop + textSize, smallPaint);

    }

    /**
     * Each size is design pixels times LayoutScaler.scale, and the columns are laid out left to
     * right with a gap between them; at scale 1, columnX is 0, 166, 772 and 858.
     */
    private void initLayout() {
        peerColumnWidth = (int)(160 * LayoutScaler.scale);
        barColumnWidth = (int)(600 * LayoutScaler.scale);
        healthColumnWidth = (int)(80 * LayoutScaler.scale);
        rateColumnWidth = (int)(80 * LayoutScaler.scale);
        columnGap = (int)(6 * LayoutScaler.scale);
        rowHeight = (int)(30 * LayoutScaler.scale);
        textSize = (int)(24 * LayoutScaler.scale);
        smallTextSize = (int)(20 * LayoutScaler.scale);

        textPaint = new Paint();
        textPaint.setStrokeWidth(1);
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        smallPaint = new Paint();
        smallPaint.setStrokeWidth(1);
        smallPaint.setColor(Color.BLACK);
        smallPaint.setAntiAlias(true);
        smallPaint.setTextSize(smallTextSize);


        columnX = new int[4];
        columnX[0] = 0;
        columnX[1] = columnX[0] + peerColumnWidth + columnGap;
        columnX[2] = columnX[1] + barColumnWidth + columnGap;
        columnX[3] = columnX[2] + healthColumnWidth + columnGap;

    }

    public DebguSyncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public void clearSyncs() {
        syncs = null;
        invalidate();
    }

    public void setSyncs(List<TvDebugView.RlpSync> arg) {
        syncs = arg;
        invalidate();
    }

    public DebguSyncView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (syncs == null) return;
        if (syncs.size() == 0) return;

        // s starts at Integer.MAX_VALUE and e at 0, so the first qualifying record replaces both;
        // records with t of 0 are ignored, and those with f of 0 can still raise e.
        int s = Integer.MAX_VALUE;
        int e = 0;

        for (TvDebugView.RlpSync sync : syncs) {
            if (sync == null) continue;
            if (sync.t == 0)
                continue;

            if (e < sync.t)
                e = sync.t;

            if (sync.f == 0) continue;
            if (s > sync.f)
                s = sync.f;

        }

        int bars = 0;
        drawHeader(canvas, s, e);
        // Eight ticks are added to the span, so tickBase 100 and tickEnd 300 give a range of 208
        // ticks across the bar column.
        int tickRange = e + 8 - s;
        for (TvDebugView.RlpSync sync : syncs) {
            if (sync == null) continue;
            // Records are skipped when t is 0, d is 1, or the peer id is "client" or "new"; bars
            // counts only drawn rows, so rows stack without gaps.
            if (sync.t == 0 || sync.d == 1)
                continue;

            if (sync.p.equals("client")) continue;
            if (sync.p.equals("new")) continue;

            bars++;

            drawRow(canvas, sync, s, e, tickRange, bars);
        }

    }
}
