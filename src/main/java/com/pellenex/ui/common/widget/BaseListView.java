/*
 * A TV screen layout that pairs a category list with a channel list and a video area, and turns
 * remote-control focus and selection into listener callbacks. Selecting a category or channel only
 * posts a delayed message to the shared handler, so rapid D-pad movement produces one callback
 * after the cursor rests; the handler then reloads channels or reports the channel. initViews
 * inflates the layout and wires the listeners, and setTypeList must supply the categories before
 * selections can load anything. Full screen swaps videoBox's layout params and hides the lists,
 * and selectPosition restores them. When the layout has a password box, a type with id -2 can hide
 * the channels behind it until unlocked.
 */
package com.pellenex.ui.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordara.base.util.StringUtils;
import com.lordara.tvlayout.TvRelativeLayout;
import com.pellenex.common.Config;
import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.Type;
import com.pellenex.common.event.UnlockEvent;
import com.pellenex.common.log.AppSettings;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.player.downloader.DownloadInfo;
import com.pellenex.player.widget.LivetvVideoView;
import com.pellenex.ui.common.AppRes;
import com.pellenex.ui.common.adapter.ChannelListAdapter;
import com.pellenex.ui.common.adapter.TypeListAdapter;
import com.pellenex.ui.common.dialog.ChannelMenuDialog;
import com.pellenex.ui.common.dialog.ChannelOptionsDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 视图变量说明:
 * typeView:频道类别列表,包含所有类别数据{@link #typeView}
 * channelView:频道列表,根据当前选中的频道类别更改其数据显示{@link #channelView}
 * loadingBox:播放器载入提示布局{@link #loadingBox}
 * loadingText:载入播放信息的Text,显示下载网速{@link #loadingText}
 * playerTip:播放器信息tip提示{@link #playerTip}
 * videoBox:播放区域容器,全屏时更新其LayoutParams{@link #videoBox}
 * videoContainer:播放器容器.{@link #videoContainer}
 * videoView:视频View
 */
public class BaseListView extends TvRelativeLayout implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener {
    private static final String TAG = "BaseListView";
    /**
     * Message codes for the handler; each kind is debounced by removing any pending copy before a
     * new one is posted.
     */
    private static final int MSG_SELECT_TYPE = 1;
    private static final int MSG_SELECT_CHANNEL = 2;
    /**
     * Set by onEnterFullPlay and cleared by selectPosition; while true, channel selection posts no
     * delayed channel callback.
     */
    public boolean fullScreen = false;
    public List<Type> typeList;
    /**
     * Its isShowLocked flag decides in updateChannels whether the password box may replace the
     * channel list.
     */
    public ChannelManager dataManager;
    /**
     * 频道类别列表.
     */
    protected AdapterView<ListAdapter> typeView;
    /**
     * 列表频道ListView
     */
    protected AdapterView<ListAdapter> channelView;
    public TypeListAdapter typeAdapter;
    public ChannelListAdapter channelAdapter;
    public View listBox;
    /**
     * 播放容器Box.
     */
    public LinearLayout videoBox;
    /**
     * 播放器View.
     */
    public LivetvVideoView videoView;
    public TextView playerTip;
    public TextView loadingText;
    public LinearLayout loadingBox;
    /**
     * 播放器容器Box.
     */
    public LinearLayout videoContainer;
    /**
     * originalParams is captured on the first onEnterFullPlay, and fullParams is built once then
     * reused; selectPosition applies originalParams, which is null until onEnterFullPlay has run.
     */
    public LinearLayout.LayoutParams originalParams;
    public LinearLayout.LayoutParams fullParams;
    /**
     * These password widgets are looked up only when the layout has rlPasswordInput; a null
     * passwordBox disables the lock screen in updateChannels and setUnlock.
     */
    RelativeLayout passwordBox;
    ImageView upArrow;
    ImageView downArrow;
    EditText passwordInput;
    Button unlockButton;
    public ListViewListener listener;
    /**
     * Category whose channels are loaded; starting at -1 makes the first debounced type message
     * always differ and load channels.
     */
    public int selectedTypePos = -1;
    /**
     * Created on the thread that constructs the view and handles both debounced selections.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Fires 350 ms after the last type selection; reloading is skipped when the rested
            // position equals the loaded one, e.g. moving down from category 3 and back up within
            // the delay does nothing.
            if (msg.what == MSG_SELECT_TYPE) {
                int pos = typeView.getSelectedItemPosition();
                if (selectedTypePos != pos) {
                    Type type = (Type) typeAdapter.getItem(pos);
                    updateChannels(type, pos);
                    selectedTypePos = pos;
                    if (listener != null) {
                        listener.onTypeSelected(selectedTypePos);
                    }

                }
            } else if (msg.what == MSG_SELECT_CHANNEL) {
                // Fires 500 ms after the last channel selection; listener is not checked here
                // because onChannelItemSelected only posts this message while a listener is set.
                int pos = channelView.getSelectedItemPosition();
                Channel channel = (Channel) channelAdapter.getItem(pos);
                if (channel != null) {
                    listener.onChannelClick(channel, pos);
                }
            }
        }
    };

    /**
     * Each constructor calls initViews, so a subclass override runs before the subclass's own
     * field initializers; fields assigned there must not also have initializers, or those would
     * overwrite them.
     */
    public BaseListView(Context context) {
        super(context);
        initViews();
    }

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BaseListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 1,显示密码界面.2,channelAdapter.setChannels(typeList.get(pos).getChannelList());
     */
    private void updateChannels(Type type, int selectedPos) {
        // The lock screen is possible only when the layout has a password box and the manager is
        // not showing locked channels; otherwise the else branch just swaps the channel data.
        if (passwordBox != null && !dataManager.isShowLocked()) {
            // A type with id -2 shows the password box in place of the channel list and loads no
            // channels.
            if (type.getId() == -2) {
                passwordBox.setVisibility(VISIBLE);
                channelView.setVisibility(GONE);
                return;
            }
            //Channel data
            channelAdapter.setChannels(typeList.get(selectedPos).getChannelList());
            // Coming back from the password box, the channel list is set INVISIBLE and made
            // VISIBLE in a post to its queue, which also returns focus to the type list.
            if (channelView.getVisibility() == GONE) {
                passwordBox.setVisibility(GONE);
                channelView.setVisibility(INVISIBLE);
                channelView.post(new Runnable() {
                    @Override
                    public void run() {
                        channelView.setVisibility(VISIBLE);
                        typeView.requestFocus();
                    }
                });
            }
        } else {
            //Channel data
            int selectId = channelView.getSelectedItemPosition();
            // If the old channel selection lies past the end of the new category, e.g. index 9 in
            // a category of 5 channels (5 < 10), the selection is cleared before the data changes.
            if (typeList.get(selectedPos).getSize() < selectId + 1) {
                channelView.setSelection(AdapterView.INVALID_POSITION);
            }
            channelAdapter.setChannels(typeList.get(selectedPos).getChannelList());
        }
    }

    /**
     * Factory hook for subclasses; initViews calls it before attaching the adapter.
     */
    protected ChannelListAdapter createChannelAdapter() {
        return new ChannelListAdapter(getContext());
    }

    /**
     * Leaves full screen: shows the lists, restores videoBox and moves the selection. If both
     * positions are already selected nothing else changes; if only the channel differs just the
     * channel selection moves; otherwise channels for typePos are loaded directly, bypassing the
     * type debounce, and the chosen channel is reported.
     */
    public void selectPosition(int typePos, int channelPos) {
        typeView.setVisibility(INVISIBLE);
        listBox.setVisibility(VISIBLE);
        typeView.setVisibility(VISIBLE);
        videoBox.setLayoutParams(originalParams);
        int curTypePos = typeView.getSelectedItemPosition();
        int curChannelPos = channelView.getSelectedItemPosition();
        if (typePos == curTypePos && channelPos == curChannelPos) {
            fullScreen = false;
            return;
        }
        if (typePos == curTypePos) {
            channelView.setSelection(channelPos);
            fullScreen = false;
            return;
        }
        selectedTypePos = typePos;
        channelAdapter.setChannels(typeList.get(typePos).getChannelList());
        typeView.setSelection(typePos);
        channelView.setSelection(channelPos);
        // fullScreen must be cleared before notifySelectedChannel, or onChannelItemSelected would
        // not post the channel message.
        fullScreen = false;
        notifySelectedChannel();
    }

    /**
     * Gaining focus re-reports the current channel; losing it reports the loaded category through
     * onTypeSelected.
     */
    protected void onChannelListoutofFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            notifySelectedChannel();
        } else {
            if (listener != null) {
                listener.onTypeSelected(selectedTypePos);
            }
        }
    }

    protected void onTypeNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Sets the up/down arrows beside the type list from its scroll state. It does nothing without
     * both arrows, a view, or nonzero heights, and skips all arrow logic when every type is laid
     * out as a child and there are at most 8 of them.
     */
    public void updateScrollArrows(AdapterView<?> parent, View view, int pos, long id) {
        if (upArrow == null || downArrow == null) {
            return;
        }
        if (view == null) {
            return;
        }
        int totalHeight = typeView.getHeight();
        int itemHeight = view.getHeight();
        if (totalHeight == 0 || itemHeight == 0) {
            return;
        }
        Log.i(TAG, "type selected:" + typeView.getChildCount() + "+" + typeAdapter.getCount());
        if (!(typeView.getChildCount() == typeAdapter.getCount() && typeAdapter.getCount() <= 8)) {
            // showCount ends as the number of whole items that fit: with totalHeight 500 and
            // itemHeight 60, 499/60+1 = 9, and 9*60 = 540 > 500 drops it to 8; with 480 it stays
            // 8.
            int showCount = (totalHeight - 1) / itemHeight + 1;
            if (showCount * itemHeight > totalHeight) {
                showCount--;
            }
            int total = typeView.getAdapter().getCount();
            // When every item fits, the arrows keep their current visibility.
            if (showCount >= total) {
                return;
            }
//            补偿2px
            Log.i(TAG, "pos:" + typeView.getFirstVisiblePosition() + "  y:" + typeView.getChildAt(0).getY());
            int y = (int) typeView.getChildAt(0)
                    .getY();
            // At the top, tolerating the first child up to 2 px above the edge, only the down
            // arrow shows.
            if (typeView.getFirstVisiblePosition() == 0 && y >= -2) {
                upArrow.setVisibility(View.INVISIBLE);
                downArrow.setVisibility(View.VISIBLE);
                return;
            }
            // total becomes the last index; selecting the last category shows only the up arrow.
            total--;
            if (pos == total) {
                upArrow.setVisibility(View.VISIBLE);
                downArrow.setVisibility(View.INVISIBLE);
                return;
            }
            // Otherwise the up arrow shows whenever the list is scrolled at all, by position or by
            // a partly hidden first child.
            if (typeView.getFirstVisiblePosition() > 0 || typeView.getChildAt(0).getY() < 0) {
                upArrow.setVisibility(View.VISIBLE);
            } else {
                upArrow.setVisibility(View.INVISIBLE);
            }
            // The down arrow hides only when the last item is visible and its bottom is at most 10
            // px past the list height, e.g. y 450 and height 60 give 500, not above 500, so it
            // hides.
            if (typeView.getLastVisiblePosition() != total) {
                downArrow.setVisibility(View.VISIBLE);
            } else {
                View lastItem = typeView.getChildAt(typeView.getChildCount() - 1);
                int tempY = (int) lastItem.getY();
                if (lastItem.getHeight() + tempY - 10 > totalHeight) {
                    downArrow.setVisibility(View.VISIBLE);
                } else {
                    downArrow.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Debounces channel selection: each call replaces any pending message, so the listener's
     * onChannelClick fires 500 ms after the cursor stops, and never in full screen or without a
     * listener.
     */
    protected void onChannelItemSelected(AdapterView<?> parent, View view, Channel channel, int position, int count, long id) {
        if (listener != null) {
            if (fullScreen == false) {
                handler.removeMessages(MSG_SELECT_CHANNEL);
                handler.sendEmptyMessageDelayed(MSG_SELECT_CHANNEL, 500);
            }
        }
    }

    /**
     * Restarts the 350 ms type timer; the handler later reads typeView's selected position rather
     * than the type passed here.
     */
    protected void onTypeItemSelected(AdapterView<?> parent, View view, Type type, int position, int count, long id) {
        if (handler.hasMessages(MSG_SELECT_TYPE)) {
            handler.removeMessages(MSG_SELECT_TYPE);
        }
        handler.sendEmptyMessageDelayed(MSG_SELECT_TYPE, 350);
    }

    /**
     * Puts the value of info.getDuration() with a kb/s suffix into the loading text shown by
     * showLoading and showBuffering.
     */
    public void updateDownloadInfo(DownloadInfo info) {
        int speed = info.getDuration();
        loadingText.setText(speed + "kb/s");
    }

    /**
     * Inflates the list layout into this view, looks up the widgets and registers this object as
     * focus, selection, click and long-click listener. Both lists are cast to AbsListView, so the
     * layout must provide alv_types and alv_channels of that type.
     */
    protected void initViews() {
        dataManager = ChannelManager.getInstance();
        LayoutInflater.from(getContext()).inflate(AppRes.LayoutIds.activity_main_list, this);
        typeView = (AbsListView) findViewById(AppRes.Ids.alv_types);
        channelView = (AbsListView) findViewById(AppRes.Ids.alv_channels);
        typeAdapter = createTypeAdapter();
        channelAdapter = createChannelAdapter();
        typeView.setAdapter(typeAdapter);
        channelView.setAdapter(channelAdapter);
        typeView.setOnFocusChangeListener(this);
        channelView.setOnFocusChangeListener(this);
        typeView.setOnItemSelectedListener(this);
        channelView.setOnItemSelectedListener(this);
        channelView.setOnItemLongClickListener(this);
        channelView.setOnItemClickListener(this);
        videoBox = (LinearLayout) findViewById(AppRes.Ids.videoBox);
        videoView = (LivetvVideoView) findViewById(AppRes.Ids.videoView);
        videoContainer = (LinearLayout) findViewById(AppRes.Ids.llVideoBox);
        channelView.setNextFocusUpId(AppRes.Ids.btn_timeshift);
        listBox = findViewById(AppRes.Ids.llListBox);
        playerTip = (TextView) findViewById(AppRes.Ids.tvPlayerTip);
        loadingBox = (LinearLayout) findViewById(AppRes.Ids.llPlayerLoading);
        loadingText = (TextView) findViewById(AppRes.Ids.tvPlayerLoading);
        upArrow = (ImageView) findViewById(AppRes.Ids.ivListUpIcon);
        downArrow = (ImageView) findViewById(AppRes.Ids.ivListDownIcon);
        passwordBox = (RelativeLayout) findViewById(AppRes.Ids.rlPasswordInput);
        if (passwordBox != null) {
            passwordInput = (EditText) findViewById(AppRes.Ids.etPassword);
            // Password input is limited to 15 characters.
            passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            unlockButton = (Button) findViewById(AppRes.Ids.btnUnlock);
            unlockButton.setOnFocusChangeListener(this);
            unlockButton.setOnClickListener(this);
            passwordInput.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Left on key down acts as backspace, removing the last character and keeping
                    // the cursor at the end; with empty text it returns false so the key falls
                    // through to normal focus movement.
                    if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                        int length = passwordInput.getText().toString().length();
                        if (length == 0)
                            return false;
                        passwordInput.setText(passwordInput.getText().toString().substring(0, length - 1));
                        passwordInput.setSelection(length - 1);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    protected void onChannelNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Opens ChannelMenuDialog when Config's isRiyadh2 flag is set, otherwise ChannelOptionsDialog,
     * for the long-pressed channel.
     */
    protected void onChannelLongClick(AdapterView<?> parent, View view, Channel channel, int position, int count, long id) {
        Context context = getContext();
        if (Config.getInstance().isRiyadh2()) {
            new ChannelMenuDialog(context, channel).show();
        } else {
            new ChannelOptionsDialog(context, channel).show();
        }
    }

    protected void onTypeFocusChange(View v, boolean hasFocus) {
    }

    /**
     * Factory hook for subclasses; initViews calls it before attaching the adapter.
     */
    protected TypeListAdapter createTypeAdapter() {
        return new TypeListAdapter(getContext());
    }

    /**
     * If this moves focus, onFocusChange routes it to onChannelListoutofFocus, which reports the
     * selected channel.
     */
    public void onChannelListLoaded() {
        channelView.requestFocus();
    }

    /**
     * Routes the current channel through onChannelItemSelected as if just selected, so the same
     * debounce and full-screen rule apply. Nothing happens without a listener, a channel at the
     * selected position, or a laid-out selected view.
     */
    public void notifySelectedChannel() {
        int pos = channelView.getSelectedItemPosition();
        Channel channel = (Channel) channelAdapter.getItem(pos);
        if (channel != null && listener != null) {
            if (channelView.getSelectedView() != null) {
                int count = channelAdapter.getCount();
                onChannelItemSelected(channelView, channelView.getSelectedView(), channel, channelView.getSelectedItemPosition(), count, channelView.getSelectedView().getId());
            }
        }
    }

    /**
     * Enlarges videoBox and hides the list, loading and tip views. For a ScrollLayout container
     * the box takes this view's size with a negative left margin: leftMargin 20, video width 800
     * and rightMargin 20 give 840, so on a 1920 px wide view the margin is 840 - 1920 = -1080.
     * fullParams is built from the sizes at the first call and reused afterwards.
     */
    public void onEnterFullPlay() {
        if (originalParams == null) {
            originalParams = (LinearLayout.LayoutParams) videoBox.getLayoutParams();
        }
        if (fullParams == null) {
            if (videoContainer instanceof ScrollLayout) {
                int margin = originalParams.leftMargin + videoView.getWidth() + originalParams.rightMargin;
                fullParams = new LinearLayout.LayoutParams(getWidth(), getHeight());
                fullParams.leftMargin = margin - getWidth();
            } else {
                fullParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
        }
        videoBox.setLayoutParams(fullParams);
        listBox.setVisibility(View.GONE);
        loadingBox.setVisibility(View.GONE);
        playerTip.setVisibility(View.GONE);
        fullScreen = true;
    }

    public void showLoading() {
        playerTip.setVisibility(View.GONE);
        loadingBox.setVisibility(View.VISIBLE);
        loadingText.setText("");
    }

    public void showBuffering() {
        playerTip.setVisibility(View.GONE);
        loadingBox.setVisibility(View.VISIBLE);
        loadingText.setText("");
    }

    protected AdapterView getAdapterChannelView() {
        return channelView;
    }

    protected AdapterView getAdapterTypeView() {
        return typeView;
    }

    /**
     * Selected channel position, with no selection (-1) reported as 0, the same as the first item.
     */
    public int getCurItemId() {
        int pos = channelView.getSelectedItemPosition();
        if (pos > 0) {
            return pos;
        }
        return 0;
    }

    /**
     * Tip: cannot get selectChannel when cannot get focus.
     */
    public Channel getCurSelectChannel() {
        int index = channelView.getSelectedItemPosition();
        // hasFocus is also true while a child of the channel list holds focus.
        if (channelView.hasFocus()) {
            if (index == -1) {
                return null;
            }
            Channel channel = (Channel) channelAdapter.getItem(index);
            if (channel == null) {
                return null;
            } else {
                return channel;
            }
        }
        return null;
    }

    /**
     * Selected category position, with no selection (-1) reported as 0.
     */
    public int getCurTypeId() {
        int id = typeView.getSelectedItemPosition();
        if (id > 0) {
            return id;
        }
        return 0;
    }

    /**
     * Channel count, or 0 when the channel view is missing.
     */
    public int getCurrentCount() {
        int count = 0;
        if (channelView != null) {
            int temp = channelView.getCount();
            if (temp > 0) {
                count = temp;
            }
        }
        return count;
    }

    public LivetvVideoView getVideoView() {
        return videoView;
    }

    public void showResumed() {
        loadingBox.setVisibility(View.GONE);
    }

    public void stopPreview() {
        videoView.release();
    }

    public void showError() {
        playerTip.setVisibility(View.VISIBLE);
        loadingBox.setVisibility(View.GONE);
    }

    public void showPlayStart() {
        playerTip.setVisibility(View.GONE);
        loadingBox.setVisibility(View.GONE);
    }

    public void showPlaying() {
        playerTip.setVisibility(View.GONE);
        loadingBox.setVisibility(View.GONE);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i(TAG, "onAttachedToWindow");
    }

    /**
     * With empty text or text unequal to the AppSettings password, an error toast shows. On a
     * match, a second toast shows when the text also equals Config's password; then focus returns
     * to the type list, the channel list replaces the password box, setChannelLocked(true, null)
     * is called and an UnlockEvent is posted on the default EventBus.
     */
    public void onClick(View v) {
        if (v == unlockButton) {
            String text = passwordInput.getText().toString();
            if (StringUtils.isEmpty(text) || !AppSettings.getPrefs().getPassword().equals(text)) {
                Toast.makeText(getContext(), AppRes.Strings.dialog_tip_password_error, Toast.LENGTH_LONG).show();
            } else {
                if (text.equals(Config.getInstance().getPassword())) {
                    Toast.makeText(getContext(), AppRes.Strings.dialog_tip_password_original, Toast.LENGTH_LONG).show();
                }
                typeView.requestFocus();
                passwordBox.setVisibility(View.GONE);
                channelView.setVisibility(View.VISIBLE);
                ChannelManager.getInstance().setChannelLocked(true, (Channel) null);
                EventBus.getDefault().post(new UnlockEvent());
            }
        }
    }

    /**
     * Pending selection messages are dropped so no debounced callback runs after the view leaves
     * the window.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeMessages(MSG_SELECT_TYPE);
        handler.removeMessages(MSG_SELECT_CHANNEL);
        Log.i(TAG, "onDetachedFromWindow");
    }

    /**
     * Type and channel lists go to their hooks; the unlock button scales to 1.4x around its center
     * when focused and back to 1x when not, over 500 ms, keeping the end state through fillAfter.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == typeView) {
            onTypeFocusChange(v, hasFocus);
        } else if (v == channelView) {
            onChannelListoutofFocus(v, hasFocus);
        } else if (v == unlockButton) {
            ScaleAnimation sa = null;
            if (hasFocus == true) {
                sa = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                sa.setFillAfter(true);
                v.startAnimation(sa);
            } else {
                sa = new ScaleAnimation(1.4f, 1.0f, 1.4f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                sa.setFillAfter(true);
            }
            sa.setDuration(500);
            v.startAnimation(sa);
        }
    }

    /**
     * A click while a channel selection is still pending cancels it and reports the clicked
     * channel at once. If the cursor rested longer than 500 ms, onChannelClick has already fired,
     * and only onListItemClick follows with the type and channel positions.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            if (handler.hasMessages(MSG_SELECT_CHANNEL)) {
                handler.removeMessages(MSG_SELECT_CHANNEL);
                Channel channel = (Channel) channelAdapter.getItem(position);
                if (channel != null) {
                    listener.onChannelClick(channel, position);
                }
            }
            int pos = typeView.getSelectedItemPosition();
            listener.onListItemClick(pos, position);
        }
    }

    /**
     * Only channel long presses are handled; returning true consumes the event so no item click
     * follows.
     */
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == channelView) {
            Channel channel = (Channel) channelAdapter.getItem(position);
            onChannelLongClick(parent, view, channel, position, channelAdapter.getCount(), id);
            return true;
        }
        return false;
    }

    /**
     * Type selections first refresh the scroll arrows, then restart the type debounce; channel
     * selections go to onChannelItemSelected.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == typeView) {
            Type type = (Type) typeAdapter.getItem(position);
            updateScrollArrows(parent, view, position, id);
            onTypeItemSelected(parent, view, type, position, typeAdapter.getCount(), id);
        } else if (parent == channelView) {
            Channel channel = (Channel) channelAdapter.getItem(position);
            onChannelItemSelected(parent, view, channel, position, channelAdapter.getCount(), id);
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
        if (parent == typeView) {
            onTypeNothingSelected(parent);
        } else if (parent == channelView) {
            onChannelNothingSelected(parent);
        }
    }

    public void setListViewListener(ListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the list, clamps the current type selection into range, fills both adapters and
     * records the loaded category. A null list is stored but leaves the adapters unchanged.
     */
    public void setTypeList(List<Type> list) {
        typeList = list;
        if (list == null) {
            return;
        }
        int pos = typeView.getSelectedItemPosition();
        // The position is clamped to [0, size-1]. An empty list leaves -1, so it returns before
        // typeList.get.
        if (pos <= 0) {
            pos = 0;
        }
        if (pos >= typeList.size()) {
            pos = typeList.size() - 1;
        }
        // Types are set before the empty check, so an empty list clears the type list while the
        // channel adapter keeps its old data.
        typeAdapter.setTypes(typeList);
        if (typeList.isEmpty()) {
            return;
        }
        //Channel data
        channelAdapter.setChannels(typeList.get(pos).getChannelList());
        // Recording pos here makes the later debounced type message see no change, so it does not
        // reload the same channels.
        selectedTypePos = pos;
        // 首个类别已有数据时通知当前选中的频道
        if (list.get(0).hasData()) {
            // notifySelectedChannel needs the channel list to have a selected view, so it runs 100
            // ms after the new data is set.
            typeView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    notifySelectedChannel();
                }
            }, 100);
        } else {
            // show the type list even though its data isn't loaded yet
            typeView.setVisibility(View.VISIBLE);
        }
        View parent = typeView;
        // After 200 ms the arrows are recomputed using the third child as the reference item; when
        // every type is laid out as a child and the count is not 8, both arrows are hidden.
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, typeView.getChildCount() + ":" + typeAdapter.getCount());
                int pos = typeView.getSelectedItemPosition();
                if (typeView.getCount() > 2) {
                    updateScrollArrows(typeView, typeView.getChildAt(2), pos, 0);
                }
                if (typeView.getChildCount() == typeAdapter.getCount()) {
                    if (typeAdapter.getCount() != 8) {
                        Log.i(TAG, "icon gone");
                        if (downArrow != null) {
                            downArrow.setVisibility(View.INVISIBLE);
                            upArrow.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }, 200);
    }

    /**
     * Only true has an effect: a showing password box is replaced by the channel list and focus
     * goes to the type list, without the lock-flag and event steps of onClick.
     */
    public void setUnlock(boolean unlock) {
        if (!unlock)
            return;
        if (passwordBox != null && passwordBox.getVisibility() != View.GONE) {
            typeView.requestFocus();
            passwordBox.setVisibility(View.GONE);
            channelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callbacks to the host: onTypeSelected after the type debounce or when the channel list loses
     * focus, onChannelClick after the channel debounce or on an early click, and onListItemClick
     * on each channel click while a listener is set.
     */
    public static interface ListViewListener {
        /**
         * 点击频道列表项
         *
         * @param typePos  类别位置
         * @param position 频道位置
         */
        public void onListItemClick(int typePos, int position);

        /**
         * 选中,点击相应频道.
         *
         * @param channel  被点击的频道对象
         * @param position 频道在列表中的位置
         */
        public void onChannelClick(Channel channel, int position);

        /**
         * 类别选中
         *
         * @param pos 类别位置
         */
        public void onTypeSelected(int pos);
    }
}
