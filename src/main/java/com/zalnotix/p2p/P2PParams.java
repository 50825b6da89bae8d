/*
 * Value object for a P2P download that crosses processes through Parcel. writeToParcel and the
 * Parcel constructor handle the nine fields in one fixed order, and CREATOR lets Parcel readers
 * build an instance from that stream. A field that is added or moved must be changed in both
 * places, or every later field is read from the wrong bytes.
 */
package com.zalnotix.p2p;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a P2P download needs: the file, its tracker, where to save it and its limits. Gson reads
 * it from the "p2p" object of the server's version info; the fields are also the columns of
 * params_table.
 */
public class P2PParams implements Parcelable {
    public String fileId;
    public String trackIp;
    public int trackId;
    public int trackPort;
    public String path;
    public int noData;
    public int shareTime;
    public long size;
    public int timeout;

    /**
     * Leaves strings null and numbers 0 for callers that fill the fields one by one.
     */
    public P2PParams() {
    }

    public P2PParams(String fileId, String trackIp, int trackId, int trackPort, String path,
                     int noData, int shareTime, long size, int timeout) {
        this.fileId = fileId;
        this.trackIp = trackIp;
        this.trackId = trackId;
        this.trackPort = trackPort;
        this.path = path;
        this.noData = noData;
        this.shareTime = shareTime;
        this.size = size;
        this.timeout = timeout;
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    protected P2PParams(Parcel in) {
        fileId = in.readString();
        trackIp = in.readString();
        trackId = in.readInt();
        trackPort = in.readInt();
        path = in.readString();
        noData = in.readInt();
        shareTime = in.readInt();
        // size is the only long, written with writeLong. Reading it with readInt would shift
        // timeout.
        size = in.readLong();
        timeout = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileId);
        dest.writeString(trackIp);
        dest.writeInt(trackId);
        dest.writeInt(trackPort);
        dest.writeString(path);
        dest.writeInt(noData);
        dest.writeInt(shareTime);
        dest.writeLong(size);
        dest.writeInt(timeout);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<P2PParams> CREATOR = new Creator<P2PParams>() {
        @Override
        public P2PParams createFromParcel(Parcel in) {
            return new P2PParams(in);
        }

        @Override
        public P2PParams[] newArray(int size) {
            return new P2PParams[size];
        }
    };

    @Override
    public String toString() {
        // Lists every field, with strings quoted, for logging.
        return "P2PParams{fileId='" + fileId + "', trackIp='" + trackIp + "', trackId=" + trackId
                + ", trackPort=" + trackPort + ", path='" + path + "', noData=" + noData
                + ", shareTime=" + shareTime + ", size=" + size + ", timeout=" + timeout + '}';
    }
}
