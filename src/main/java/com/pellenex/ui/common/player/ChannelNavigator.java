/*
 * Turns remote-control keys into channel choices over a list of types, each holding its own
 * channel list, and hands each choice to a ChannelSelectListener with the type index, the channel
 * index and a start offset. typeIndex and channelIndex hold the current position; handlers change
 * them first and then call findChannel, which wraps them into range and skips types without data.
 * A saved position (the one before the last change) and a pending position let the back keys
 * toggle between the last two channels. Enter opens a list popup and number keys open a pick
 * popup, and both report picks back into the same index fields. With no types set, findChannel
 * returns null and no key plays anything.
 */
package com.pellenex.ui.common.player;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.debug.logger.LogManager;
import com.pellenex.common.activity.KeyFilter;
import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.Type;
import com.pellenex.common.event.OpenDebugEvent;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.ui.common.popupwindow.BaseListPopupWindow;
import com.pellenex.ui.common.popupwindow.PickChannelPopupWindow;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ChannelNavigator {

    private ChannelSelectListener listener;

    /**
     * Index into types of the current type; handlers may leave it out of range, and findChannel
     * wraps it.
     */
    int typeIndex;

    /**
     * Index into the current type's channel list; the up and down keys step it by one before
     * findChannel resolves it, even past either end.
     */
    int channelIndex;


    /**
     * Position before the most recent change, or -1 when there is none; only saveCurrentPosition
     * sets it.
     */
    int savedTypeIndex = -1;
    int savedChannelIndex = -1;

    /**
     * Position to return to on the next back key after a jump to the saved position; the -1 pair
     * means there is none.
     */
    int pendingTypeIndex = -1;
    int pendingChannelIndex = -1;

    private Activity activity;

    private BaseListPopupWindow popupWindow;

    private List<Type> types;

    public ChannelNavigator(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns null when types is null, empty, or no type has data; otherwise it updates typeIndex
     * and channelIndex to the position it lands on, so callers read the fields afterwards.
     * Forward, a type without data or with channelIndex past its end moves to the next type,
     * wrapping to 0, at channel 0. Backward, the same or a negative index moves to the previous
     * type, wrapping to the last one, at its last channel. Example: sizes [3, 2], typeIndex 0,
     * channelIndex 3 forward gives type 1, channel 0.
     */
    private Channel findChannel(Boolean forward) {

        if (types == null) {
            return null;
        }

        if (types.size() == 0) {
            return null;
        }

        boolean hasData = false;

        for (int index = 0; index < types.size(); ++index) {
            if (types.get(index)
                    .hasData()) {
                hasData = true;
                break;
            }
        }

        if (!hasData) {
            return null;
        } else {
            // Only the type index is wrapped here; an out-of-range channel index is handled by the
            // walks below.
            if (typeIndex >= types.size()) {
                typeIndex = 0;
            } else if (typeIndex < 0) {
                typeIndex = types.size() - 1;
            }

            Channel channel = null;
            if (forward) {
                while (channel == null) {
                    Type type = types.get(typeIndex);
                    if (!type.hasData() || type.getSize() <= channelIndex) {
                        ++typeIndex;
                        if (typeIndex >= types.size()) {
                            typeIndex = 0;
                        }

                        channelIndex = 0;
                    } else {
                        channel = (Channel) type.getChannelList()
                                .get(channelIndex);
                    }
                }
            } else {
                while (channel == null) {
                    Type type = types.get(typeIndex);
                    if (!type.hasData() || type.getSize() <= channelIndex || channelIndex <= -1) {
                        --typeIndex;
                        if (typeIndex < 0) {
                            typeIndex = types.size() - 1;
                        }

                        channelIndex = types.get(typeIndex)
                                .getSize() - 1;
                    } else {
                        channel = (Channel) type.getChannelList()
                                .get(channelIndex);
                    }
                }
            }

            return channel;
        }
    }


    /**
     * Zero offset starts the channel from the beginning of its stream.
     */
    private void playChannel(Channel channel) {
        playChannelAt(channel, 0L);
    }

    /**
     * Sends the indexes as findChannel left them, so the listener gets the resolved position, not
     * the stepped one.
     */
    private void playChannelAt(Channel channel, long offset) {
        this.listener.onChannelSelected(channel, this.typeIndex, this.channelIndex, offset);

    }

    /**
     * A non-negative result from KeyFilter.toDigit counts as a number key and opens the pick popup
     * with that digit; anything else returns false so onKeyDown tries its other checks.
     */
    private boolean handleNumberKey(int keyCode) {
        int digit = KeyFilter.toDigit(keyCode);
        // this special code opens the debug view
        if (digit == 898989) {
            EventBus.getDefault().post(new OpenDebugEvent());
        }
        if (digit >= 0) {
            showTypePopup(digit);
            return true;
        }
        return false;
    }

    public int getTypeIndex() {
        LogManager.error("HAHAHA", "getCurTypeId频道 curTypeId:" + this.typeIndex);
        return typeIndex;
    }

    /**
     * Stores the position without playing or checking it; the next findChannel call brings it into
     * range.
     */
    public void setPosition(int typeIndex, int channelIndex) {
        this.channelIndex = channelIndex;
        this.typeIndex = typeIndex;
    }

    /**
     * Resolves the position forward and plays it at the offset; nothing happens when no channel is
     * found or no listener is set.
     */
    public void setPositionAndPlay(int typeIndex, int channelIndex, long offset) {
        this.channelIndex = channelIndex;
        this.typeIndex = typeIndex;

        Channel channel = findChannel(Boolean.valueOf(true));
        if (channel == null) {
            return;
        }

        if (this.listener != null) {
            playChannelAt(channel, offset);
        }
    }

    public void setChannelSelectListener(ChannelSelectListener listener) {
        this.listener = listener;
    }

    public void setTypes(List<Type> types) {
        this.types = types;
    }

    /**
     * Checks run in order: enter, number keys, up, down, back, record. A consumed key returns
     * true. A back key with neither a saved nor a pending position falls through and ends with
     * false.
     */
    public boolean onKeyDown(int keyCode) {

        if (KeyEvent.KEYCODE_ENTER == keyCode || KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
            showChannelPopup();
            return true;
        }

        if (handleNumberKey(keyCode)) {
            return true;
        }

        // Up saves the current position and steps forward. Example: at channel 2 of a
        // three-channel type 0, the index becomes 3 and findChannel moves to type 1, channel 0.
        if (KeyEvent.KEYCODE_DPAD_UP == keyCode || KeyEvent.KEYCODE_CHANNEL_UP == keyCode) {
            saveCurrentPosition(typeIndex, channelIndex);
            channelIndex += 1;
            Channel channel = findChannel(true);
            if (channel != null) {
                playChannel(channel);
            }
            return true;
        }

        // Down at channel 0 gives -1, which makes findChannel move to the previous type's last
        // channel.
        if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode || KeyEvent.KEYCODE_CHANNEL_DOWN == keyCode) {
            saveCurrentPosition(typeIndex, channelIndex);
            channelIndex -= 1;
            Channel channel = findChannel(false);
            if (channel != null) {
                playChannel(channel);
            }
            return true;
        }

        // Back alternates between two channels. After A then B, saved is A: the first press plays
        // A and sets pending to B, and the second press plays B and clears pending. Saved stays A,
        // because neither branch calls saveCurrentPosition, so a third press goes back to A.
        if (KeyEvent.KEYCODE_DEL == keyCode
                || KeyEvent.KEYCODE_F11 == keyCode) {
            if (pendingTypeIndex != -1 && pendingChannelIndex != -1) {
                typeIndex = pendingTypeIndex;
                channelIndex = pendingChannelIndex;
                Channel channel = findChannel(true);
                if (channel != null) {
                    playChannel(channel);
                }
                setPendingPosition(-1, -1);
                return true;
            } else if (savedChannelIndex != -1 && savedTypeIndex != -1) {
                setPendingPosition(typeIndex, channelIndex);
                typeIndex = savedTypeIndex;
                channelIndex = savedChannelIndex;
                Channel channel = findChannel(true);
                if (channel != null) {
                    playChannel(channel);
                }
                return true;
            }
        }

        // The current channel, which may be null, is resolved and passed to
        // KeyFilter.handleRecordKey.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_RECORD) {
            Channel channel = this.findChannel(Boolean.valueOf(true));
            KeyFilter.handleRecordKey(BaseApplication.getInstance(), keyCode, channel);
            return true;
        }

        return false;
    }

    public int getChannelIndex() {
        LogManager.error("HAHAHA", "getCurItemId频道 curItemId:" + this.channelIndex);
        return channelIndex;
    }

    /**
     * Clearing the pending position here means a new channel change restarts the back-key toggle
     * from the new saved position.
     */
    public void saveCurrentPosition(int typeId, int itemId) {
        this.savedTypeIndex = typeId;
        this.savedChannelIndex = itemId;
        setPendingPosition(-1, -1);
    }

    /**
     * typeId and itemId receive the navigator's typeIndex and channelIndex.
     */
    public interface ChannelSelectListener {
        void onChannelSelected(
                Channel channel,
                int typeId,
                int itemId,
                long offset);
    }

    /**
     * Attached to the activity's decor view; subclasses can override this to supply another list
     * popup.
     */
    protected BaseListPopupWindow createPopupWindow() {
        return BaseListPopupWindow.create(activity,
                (ViewGroup) activity.getWindow()
                        .getDecorView());
    }

    public void setPendingPosition(int typeIndex, int channelIndex) {
        this.pendingTypeIndex = typeIndex;
        this.pendingChannelIndex = channelIndex;
    }

    /**
     * Resolves forward, so it can move the stored indexes when they are out of range.
     */
    public Channel getCurrentChannel() {
        return findChannel(true);
    }

    private PickChannelPopupWindow typePopup;

    protected PickChannelPopupWindow createTypePopup() {
        return new PickChannelPopupWindow(activity,
                (ViewGroup) activity.getWindow()
                        .getDecorView());
    }

    /**
     * The popup and its listener are created once and reused. A pick saves the current position,
     * then stores the position as type 0 with the ChannelManager index of the channel, and plays
     * it at offset 0.
     */
    private void showTypePopup(int number) {
        if (typePopup == null) {
            typePopup = createTypePopup();
            typePopup.setPickListener(new PickChannelPopupWindow.OnChannelPickListener() {
                @Override
                public void onChannelPicked(final Channel channel) {
                    saveCurrentPosition(typeIndex, channelIndex);
                    channelIndex = ChannelManager.getInstance()
                            .getChannelIndex(channel);
                    typeIndex = 0;

                    playChannel(channel);
                }
            });
        }
        typePopup.showWithChannelNumber(number);
    }

    /**
     * The popup is created once. Its callback ignores a pick of the current position at time 0.
     * Any other pick saves the current position, moves to the picked one, resolves it forward and
     * plays it at the given time. Each open highlights the current position.
     */
    private void showChannelPopup() {
        if (popupWindow == null) {
            popupWindow = createPopupWindow();
            popupWindow.setPlayCallback(new BaseListPopupWindow.PlayCallback() {
                @Override
                public void onPlay(int typeIndex, int channelIndex, long time) {
                    if (channelIndex == ChannelNavigator.this.channelIndex &&
                            typeIndex == ChannelNavigator.this.typeIndex &&
                            time == 0L) {
                        return;
                    }
                    saveCurrentPosition(ChannelNavigator.this.typeIndex, ChannelNavigator.this.channelIndex);
                    ChannelNavigator.this.channelIndex = channelIndex;
                    ChannelNavigator.this.typeIndex = typeIndex;
                    Channel channel = ChannelNavigator.this.findChannel(true);
                    if (channel == null) {
                        return;
                    }

                    if (ChannelNavigator.this.listener != null) {
                        playChannelAt(channel, time);
                    }
                }
            });
        }

        popupWindow.selectChannel(typeIndex, channelIndex);
    }
}
