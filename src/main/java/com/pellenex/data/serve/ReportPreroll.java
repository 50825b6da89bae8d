/*
 * A preroll report record with the kind "preroll_report" that adds load, parse, open, close,
 * buffering, render and prepare timings plus decode size, progress and rate to the base fields.
 * Callers fill these in through the setters and use canReport to decide whether enough data has
 * been collected to send the record.
 */
package com.pellenex.data.serve;

public class ReportPreroll extends ReportBase{

    long load_time;

    long parse_time;

    long open_time;

    long close_time;

    /**
     * The explicit zeros match Java's default for long. canReport treats 0 in decode_size,
     * render_start and buffer_end as "not recorded".
     */
    long buffer_start = 0;

    long buffer_end = 0;

    long decode_size = 0;

    long render_start = 0;

    long prepare_time = 0;

    int progress;

    int rate; //速率

    public ReportPreroll() {
        super("preroll_report");//缓存汇报
    }

    /**
     * Needs a positive decode size and at least one of render_start or buffer_end to be positive.
     * For example, decode_size 2048 with render_start 0 and buffer_end 1500 gives true. With
     * decode_size 0 the result is false whatever the other two fields hold.
     */
    public boolean canReport(){
        return this.decode_size > 0 && ( render_start > 0 || buffer_end > 0);
    }


    public long getBuffer_end() {
        return buffer_end;
    }

    public long getBuffer_start() {
        return buffer_start;
    }

    public long getClose_time() {
        return close_time;
    }

    public long getDecode_size() {
        return decode_size;
    }

    public long getLoad_time() {
        return load_time;
    }

    public long getOpen_time() {
        return open_time;
    }

    public long getParse_time() {
        return parse_time;
    }

    public long getPrepare_time() {
        return prepare_time;
    }

    public int getProgress() {
        return progress;
    }

    public int getRate() {
        return rate;
    }

    public long getRender_start() {
        return render_start;
    }

    public void setBuffer_end(long buffer_end) {
        this.buffer_end = buffer_end;
    }

    public void setBuffer_start(long buffer_start) {
        this.buffer_start = buffer_start;
    }

    public void setClose_time(long close_time) {
        this.close_time = close_time;
    }

    public void setDecode_size(long decode_size) {
        this.decode_size = decode_size;
    }

    public void setLoad_time(long load_time) {
        this.load_time = load_time;
    }

    public void setOpen_time(long open_time) {
        this.open_time = open_time;
    }

    public void setParse_time(long parse_time) {
        this.parse_time = parse_time;
    }

    public void setPrepare_time(long prepare_time) {
        this.prepare_time = prepare_time;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setRender_start(long render_start) {
        this.render_start = render_start;
    }
}
