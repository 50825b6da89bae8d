/*
 * Acts as the shared base and factory for the channel-list popups. create reads the configured
 * list type and returns the matching subclass. Subclasses report a chosen channel through
 * notifyChannelSelected, which forwards it to the PlayCallback registered with setPlayCallback.
 */
package com.pellenex.ui.common.popupwindow;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.pellenex.common.Config;
import com.pellenex.ui.base.popup.CommonPopupWindow;

/**
 * 显示频道列表，通过PlayCallback回调播放
 */
public class BaseListPopupWindow extends CommonPopupWindow {
    private static final String TAG = "ListPopupWindowNormal";

    private PlayCallback callback;

    public BaseListPopupWindow(ViewGroup parent) {
        super(parent);
    }

    /**
     * Returns null when the configured type matches neither enum value, so callers must check the
     * result. If getListType returns null, the equals call throws NullPointerException.
     */
    public static BaseListPopupWindow create(final Context context, final ViewGroup parent) {
        String listType = Config.getInstance().getListType();
        if (listType.equals(ListType.NOMARL.mType)) {
            return new NormalListPopupWindow(context, parent);
        } else if (listType.equals(ListType.SCROLL.mType)) {
            return new ChannelScrollPopupWindow(context, parent);
        }
        return null;
    }

    public void selectChannel(int typeIndex, int channelIndex) {
        super.show();
    }

    /**
     * 通过回调通知选中的频道，beginTime乘以1000后传出
     */
    protected void notifyChannelSelected(int typeIndex, int channelIndex, long beginTime) {
        Log.i(TAG, "type:" + typeIndex + " channel:" + channelIndex + " :" + beginTime);
        if (callback != null) {
            // The begin time is scaled by 1000, so 1500 becomes 1500000 and callers passing 0 get
            // 0. Nothing is sent when no callback has been set.
            callback.onPlay(typeIndex, channelIndex, beginTime * 1000);
        }
    }

    public void setPlayCallback(PlayCallback callback) {
        this.callback = callback;
    }

    public interface PlayCallback {
        void onPlay(int typeIndex, int channelIndex, long beginTime);
    }

    /**
     * mType holds the string that create compares against the configured list type.
     */
    enum ListType {
        NOMARL("normal"),
        SCROLL("scroll");
        public String mType;

        ListType(String type) {
            this.mType = type;
        }
    }
}
