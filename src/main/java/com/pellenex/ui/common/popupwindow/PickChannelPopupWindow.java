/*
 * Lets the user pick a channel by typing its number with the remote's digit keys. onKey appends
 * digits to an input field that opens no soft keyboard. Each change fires the TextWatcher, which
 * parses the number, asks ChannelManager for matching channels and fills the list with its first
 * row selected. A channel is reported through OnChannelPickListener on a click, or for the
 * selected row when the hide timer fires. Typing a fixed debug code posts OpenDebugEvent instead.
 */
package com.pellenex.ui.common.popupwindow;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.pellenex.common.entity.Channel;
import com.pellenex.common.event.OpenDebugEvent;
import com.pellenex.common.activity.KeyFilter;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.data.device.DigitsOnlyUsernameFilter;
import com.pellenex.ui.base.popup.CommonPopupWindow;
import com.pellenex.ui.common.AppRes;
import com.pellenex.ui.common.adapter.PickChannelAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 数字选台弹窗，pickListener是回调
 */
public class PickChannelPopupWindow extends CommonPopupWindow implements View.OnKeyListener, AdapterView.OnItemClickListener {
    private static final String LOG_TAG = "BasePickChannelPop";
    private static final String DEBUG_CODE = "898989";
    /**
     * Auto-hide delay in milliseconds, passed to scheduleHide.
     */
    private static final int TIMEOUT_MS = 2500;
    private ChannelManager dataManager = ChannelManager.getInstance();
    private PickChannelAdapter channelAdapter;
    private Context context;
    private OnChannelPickListener pickListener;
    private View contentView;
    private ListView channelListView;
    private EditText numberInput;
    // 通过showWithChannelNumber显示时为true
    private boolean forcedSelect = false;
    /**
     * The last parsed number, updated only for inputs of one to nine digits.
     */
    private int pickedNumber;
    /**
     * 数字TextWatcher监听
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The upper bound keeps parseInt in range, since nine digits never exceed
            // Integer.MAX_VALUE while ten could. An empty field leaves pickedNumber and the list
            // unchanged.
            if (s.length() > 0 && s.length() < 10) {
                // 长度为1-9
                pickedNumber = Integer.parseInt(s.toString());
                refreshChannels();
            }
            // The timer is cancelled on every change, deletions included.
            cancelHide();
        }
    };

    public PickChannelPopupWindow(final Context context, final ViewGroup parent) {
        super(parent);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(AppRes.LayoutIds.pop_channel_number_pick, null);
        setContentView(contentView);
        initViews();
        scheduleHide(TIMEOUT_MS);
    }

    private void setForcedAndDismiss(Boolean forced) {
        forcedSelect = forced;
        // After a click this resets forcedSelect to false while closing the window.
        dismiss();
    }

    // 左键删除最后一位数字
    private boolean handleDelete(int keyCode) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Left on an empty field returns false, so the key falls through to the rest of onKey.
            if (numberInput.length() > 0) {
                // Setting the shorter text fires the TextWatcher, so 123 becomes 12 and channels
                // for 12 are queried. Removing the last digit leaves the list as it was.
                numberInput.setText(numberInput.getText().subSequence(0, numberInput.length() - 1));
                numberInput.setSelection(numberInput.length());
                return true;
            }
        }
        return handled;
    }

    @Override
    protected void onScheduledHide(long autoHideMs) {
        super.onScheduledHide(autoHideMs);
        int position = channelListView.getSelectedItemPosition();
        // The position is -1 when the list is empty or nothing is selected, and then no channel is
        // reported.
        if (position >= 0) {
            notifyChannelPicked((Channel) channelAdapter.getItem(position));
        }
    }

    private void initViews() {
        channelListView = (ListView) contentView.findViewById(AppRes.Ids.lvChannels);
        numberInput = (EditText) contentView.findViewById(AppRes.Ids.etChannelNum);
        numberInput.addTextChangedListener(textWatcher);
        numberInput.setOnKeyListener(this);
        // TYPE_NULL keeps the soft keyboard closed, so digits arrive only through onKey.
        numberInput.setInputType(InputType.TYPE_NULL);
        // 限制只能输入数字
        DigitsOnlyUsernameFilter digitsOnlyUsernameFilter = new DigitsOnlyUsernameFilter();
        numberInput.setFilters(new DigitsOnlyUsernameFilter[]{digitsOnlyUsernameFilter});
        channelAdapter = createAdapter();
        channelListView.setAdapter(channelAdapter);
        channelListView.setOnKeyListener(this);
        channelListView.setOnItemClickListener(this);
    }

    protected PickChannelAdapter createAdapter() {
        return new PickChannelAdapter(context);
    }

    /**
     * 设置playchannel对应的显示数字
     *
     * @param number 频道号码
     */
    public void showWithChannelNumber(int number) {
        forcedSelect = true;
        // setText fires the TextWatcher, so the list is filled for this number before the window
        // shows. cancelHide then stops the timer.
        numberInput.setText("" + number);
        numberInput.setSelection(numberInput.length());
        super.show();
        cancelHide();
    }

    protected void notifyChannelPicked(Channel channel) {
        if (pickListener != null) {
            pickListener.onChannelPicked(channel);
        }
    }

    public void setPickListener(OnChannelPickListener pickListener) {
        this.pickListener = pickListener;
    }

    public void refreshChannels() {
        // 根据查询结果刷新频道数据列表
        List<Channel> channels = dataManager.getChannelsBySort(pickedNumber);
        channelAdapter.setChannels(channels);
        // Selecting the first row makes it the row that onScheduledHide reports when the timer
        // fires.
        channelListView.setSelectionFromTop(0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        notifyChannelPicked((Channel) channelAdapter.getItem(position));
        // hide and setForcedAndDismiss both close the window; the second call also resets
        // forcedSelect.
        hide();
        setForcedAndDismiss(false);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events are handled. Key-up returns false, so each press is processed once.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }
        cancelHide();
        if (v == numberInput) {
            String result = numberInput.getText().toString();
            Log.i(LOG_TAG, "result444:" + result);
            // The pressed key's digit is appended before comparing, so the code matches on its
            // final key press, before that digit reaches the field.
            if (DEBUG_CODE.equals(result + KeyFilter.toDigit(keyCode))) {
                EventBus.getDefault().post(new OpenDebugEvent());
                hide();
                return true;
            }
            if (handleDelete(keyCode)) {
                return true;
            }
        }

        // Keys for which toDigit returns a negative value are not handled here.
        int digit = KeyFilter.toDigit(keyCode);
        if (digit >= 0) {
            Log.i(LOG_TAG, "result:" + digit);
            // Appending fires the TextWatcher, which refreshes the list and cancels the hide
            // timer.
            numberInput.append("" + digit);
            numberInput.setSelection(numberInput.length());
            return true;
        }
        return false;
    }

    public interface OnChannelPickListener {
        void onChannelPicked(Channel channel);
    }

}
