/*
 * Holds one P2P transfer's parameters, state, byte count and timestamps, plus a set of remote
 * listeners, and can be sent across processes as a Parcelable. Callers update the progress fields
 * through the setters and push events to every registered listener through the notify methods.
 * Each notify loop catches a RemoteException per listener, so one failing listener does not stop
 * delivery to the rest. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them.
 */
package com.zalnotix.p2p;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class P2PTask implements Parcelable {

    private P2PParams params;
    private int state;
    /**
     * A copy-on-write list lets the notify loops iterate a snapshot while other threads add or
     * clear listeners, without a ConcurrentModificationException.
     */
    private List<IP2PListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * 下载了多少数据
     */
    private long bytesTransferred;
    /**
     * 开始时间
     */
    private long startTime;
    /**
     * 结束时间
     */
    private long endTime;
    /**
     * 文件最后一次修改时间
     */
    private long lastModified;

    /**
     * Reads params, state, listeners, the byte count and the three timestamps in the same order
     * writeToParcel writes them; changing one side without the other shifts every later field.
     */
    protected P2PTask(Parcel in) {
        params = in.readParcelable(P2PParams.class.getClassLoader());
        state = in.readInt();
        in.readList(listeners, IP2PListener.class.getClassLoader());
        bytesTransferred = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
        lastModified = in.readLong();
    }

    /**
     * Leaves state, the byte count and all timestamps at zero and the listener list empty.
     */
    public P2PTask(P2PParams params) {
        this.params = params;
    }

    public long getBytesTransferred() {
        return bytesTransferred;
    }

    /**
     * Ignores null and any listener already present by equals, and returns this so calls can be
     * chained.
     */
    public P2PTask addListener(IP2PListener rollListener) {
        if (rollListener == null) return this;
        if (!listeners.contains(rollListener))
            listeners.add(rollListener);
        return this;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setBytesTransferred(long bytesTransferred) {
        this.bytesTransferred = bytesTransferred;
    }

    public void notifyPathChanged(String path) {
        for (IP2PListener listener : listeners) {
            try {
                listener.onError(path);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public void notifyMessage(String message) {
        for (IP2PListener listener : listeners) {
            try {
                listener.onFileReady(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void notifyStateChanged(int bytesTransferred) {
        for (IP2PListener listener : listeners) {
            try {
                listener.onProgress(bytesTransferred);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(params, flags);
        dest.writeInt(state);
        dest.writeList(listeners);
        dest.writeLong(bytesTransferred);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(lastModified);
    }

    /**
     * Rebuilds tasks through the Parcel constructor, as the Parcelable contract requires for
     * unmarshalling.
     */
    public static final Creator<P2PTask> CREATOR = new Creator<P2PTask>() {
        @Override
        public P2PTask createFromParcel(Parcel in) {
            return new P2PTask(in);
        }

        @Override
        public P2PTask[] newArray(int size) {
            return new P2PTask[size];
        }
    };

    public P2PParams getParams() {
        return params;
    }

    /**
     * Returns the live list, so changes made through it affect who gets notified.
     */
    public List<IP2PListener> getListeners() {
        return listeners;
    }

    public void clearListeners() {
        listeners.clear();
    }

    public int getState() {
        return state;
    }

    public void notifyStarted() {
        for (IP2PListener listener : listeners) {
            try {
                listener.onStart();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void notifyStopped() {
        for (IP2PListener listener : listeners) {
            try {
                listener.onComplete();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
