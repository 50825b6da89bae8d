/*
 * A menu popup. The main list shows items from a string array. A click compares the item text with
 * fixed labels to open an activity, start an update check, or switch to the general item set.
 * Selecting "Problem" reveals a feedback list. Clicking a feedback row sends a report for the
 * current channel, bundled with the events held by ReportSequencer. The class passes itself as the
 * Lifecycle to FeedbackSubmitter, and its start and stop callbacks show success and failure
 * toasts. refresh shows the window, resets the top-level items and writes the data version time.
 * setChannel must be called before feedback can be sent.
 */
package com.pellenex.ui.common.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyviria.ppcore.PPCore;
import com.lordara.base.util.DateUtils;
import com.lordara.base.util.DeviceInfo;
import com.lordara.base.version.VManager;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.listener.CheckResultListener;
import com.lordara.base.version.listener.DefaultVListener;
import com.lordara.base.version.widget.VDialog;
import com.pellenex.common.entity.Channel;
import com.pellenex.data.lifecycle.Lifecycle;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.data.data.FeedbackSubmitter;
import com.pellenex.data.data.ReportSequencer;
import com.pellenex.data.params.FeedbackChannelParam;
import com.pellenex.data.request.FeedbackChannelBean;
import com.pellenex.ui.base.popup.CommonPopupWindow;
import com.pellenex.ui.common.AccountActivity;
import com.pellenex.ui.common.AppRes;
import com.pellenex.ui.common.ExpenseActivity;
import com.pellenex.ui.common.OrderActivity;
import com.pellenex.ui.common.PasswordActivity;
import com.pellenex.ui.common.RechargeActivity;
import com.pellenex.ui.common.adapter.FeedbackChannelAdapter;
import com.pellenex.ui.common.adapter.MenuAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuPopupWindow extends CommonPopupWindow implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, Lifecycle {

    private static final String TAG = "MenuPopupWindow";
    private String[] menuItems;
    private String[] generalMenuItems;

    private Context context;
    private View contentView;

    private ListView menuList;
    private ListView problemList;

    private MenuAdapter menuAdapter;
    FeedbackChannelAdapter feedbackAdapter;

    TextView snText;
    TextView versionText;
    TextView dataVersionText;

    private List<FeedbackChannelBean> feedbackItems;

    /**
     * Blocks overlapping update checks. Both the onYes and onNo results clear it, so a check that
     * never reports back keeps further checks blocked.
     */
    private boolean checkingUpdate = false;

    /**
     * Created on the first report, with this popup as its Lifecycle.
     */
    FeedbackSubmitter feedbackRequester;
    /**
     * The channel that feedback is about. While it is null, feedback clicks send nothing.
     */
    Channel channel;

    public MenuPopupWindow(Context context, ViewGroup tempContentView) {
        super(tempContentView);

        // A fixed width in pixels.
        setWidth(1000);

        this.context = context;
        menuItems = context.getResources().getStringArray(AppRes.ArrayIds.pop_menu);
        generalMenuItems = context.getResources().getStringArray(AppRes.ArrayIds.pop_menu_general);

        //初始化ContentView
        contentView = LayoutInflater.from(context).inflate(AppRes.LayoutIds.pop_menu, null);
        setContentView(contentView);
        initViews();
    }

    /**
     * Builds a JSON value with the keys report, channel and event. For example, with two queued
     * events a and b the value is {"report":["a","b"],"channel":name,"event":label}, and it is
     * submitted with the channel id and the feedback id.
     */
    private void sendFeedback(FeedbackChannelBean feedBackBean) {
        if (channel == null) {
            return;
        }
        if (feedbackRequester == null) {
            feedbackRequester = new FeedbackSubmitter(this);
        }
        JSONArray values = new JSONArray();
        List<String> eventList = ReportSequencer.getInstance().getEvents();
        // A null event list is treated as empty, so the report array is empty.
        int size = eventList != null ? eventList.size() : 0;
        for (int i = 0; i < size; i++) {
            values.put(eventList.get(i));
        }

        JSONObject value = new JSONObject();
        try {
            value.put("report", values);
            value.put("channel", channel.getName());
            value.put("event", context.getString(feedBackBean.getFeedbackNameRes()));
        } catch (JSONException e) {
            // If a put fails, the partly filled object is still sent below.
            e.printStackTrace();
        }
        // The channel id is parsed as an integer, so an id that is not numeric throws
        // NumberFormatException.
        FeedbackChannelParam params = new FeedbackChannelParam(Integer.valueOf(channel.getId()), feedBackBean.getFeedbackId(), value.toString());
        feedbackRequester.submit(params);
    }

    private void initViews() {
        snText = (TextView) contentView.findViewById(AppRes.Ids.tvSn);
        snText.setText("SN:" + PPCore.getSN());
        versionText = (TextView) contentView.findViewById(AppRes.Ids.tvVersionName);
        versionText.setText(context.getString(AppRes.Strings.apk_version) + ":" + DeviceInfo.getInstance().getVersionName());
        dataVersionText = (TextView) contentView.findViewById(AppRes.Ids.tvDataVersion);
        menuList = (ListView) contentView.findViewById(AppRes.Ids.lvMenu);
        problemList = (ListView) contentView.findViewById(AppRes.Ids.lvProblem);

        menuAdapter = new MenuAdapter(context);
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(this);
        menuList.setOnItemSelectedListener(this);

        initFeedbackList();
    }

    private void initFeedbackList() {
        feedbackItems = new ArrayList<>();
        // The ids are sent with each report; the list order is the order shown in the menu.
        feedbackItems.add(new FeedbackChannelBean(FeedbackChannelBean.FEEDBACK_VIDEO_SLOW, AppRes.Strings.feedback_video_slow));
        feedbackItems.add(new FeedbackChannelBean(FeedbackChannelBean.FEEDBACK_CHANGE_CHANNEL_SLOW, AppRes.Strings.feedback_channel_slow));
        feedbackItems.add(new FeedbackChannelBean(FeedbackChannelBean.FEEDBACK_VIDEO_VOICE_ERROR, AppRes.Strings.feedback_video_voice_error));
        feedbackItems.add(new FeedbackChannelBean(FeedbackChannelBean.FEEDBACK_VIDEO_STATIC, AppRes.Strings.feedback_video_static));
        feedbackItems.add(new FeedbackChannelBean(FeedbackChannelBean.FEEDBACK_VIDEO_CAN_NOT_PLAY, AppRes.Strings.feedback_video_can_not_play));
        feedbackItems.add(new FeedbackChannelBean(FeedbackChannelBean.FEEDBACK_SCREEN_BLACK, AppRes.Strings.feedback_screen_black));
        feedbackItems.add(new FeedbackChannelBean(FeedbackChannelBean.FEEDBACK_VIDEO_EXCEPTION, AppRes.Strings.feedback_video_exception));
        feedbackAdapter = new FeedbackChannelAdapter(context, feedbackItems);
        problemList.setAdapter(feedbackAdapter);
        problemList.setOnItemClickListener(this);
    }

    private void checkUpdate() {
        if (checkingUpdate) {
            return;
        }
        checkingUpdate = true;
        Log.d("kaya", "3 ");
        VManager.INSTANCE.check(new CheckResultListener() {
            @Override
            public void onYes(AppVInfo appVInfo) {
                checkingUpdate = false;
                if (menuAdapter != null) {
                    // Moves the adapter out of the mode 1 that was set when Upgrade was clicked.
                    menuAdapter.setMode(2);
                }
                // The menu closes before the update dialog opens. The context must be an Activity
                // for the cast below.
                dismiss();
                Activity activity = (Activity) context;
                VDialog.create(activity, appVInfo, true,
                        new DefaultVListener(activity)).show();
            }

            @Override
            public void onProgress() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onNo() {
                checkingUpdate = false;
                if (menuAdapter != null) {
                    menuAdapter.setMode(2);
                }
            }
        });
    }

    @Override
    public void start() {
        // In this class the Lifecycle start callback reports success, and stop reports failure.
        Toast.makeText(context, "反馈成功", Toast.LENGTH_SHORT).show();
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    @Override
    public void stop() {
        Toast.makeText(context, "反馈失敗", Toast.LENGTH_SHORT).show();
    }

    public void refresh() {
        // Resetting the items returns to the top-level menu after an earlier switch to the general
        // items. The formatted time is appended directly after the data_version string, with no
        // separator.
        show();
        menuAdapter.setMenuItems(menuItems);
        long lastUpdateTime = ChannelManager.getInstance().getLiveUpdateTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = DateUtils.formatMillisWith(lastUpdateTime, format);
        dataVersionText.setText(context.getString(AppRes.Strings.data_version) + date);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Log.i(TAG, "onItemClick");
        if (adapterView == menuList) {
            // Items are matched by their text, so the entries in the menu string arrays must be
            // exactly these labels for the actions to run.
            if (menuAdapter.getItem(i).equals("Password")) {
                Intent intent = new Intent(context, PasswordActivity.class);
                context.startActivity(intent);
            } else if (menuAdapter.getItem(i).equals("Account")) {
                Intent intent = new Intent(context, AccountActivity.class);
                context.startActivity(intent);
            } else if (menuAdapter.getItem(i).equals("Recharge")) {
                Intent intent = new Intent(context, RechargeActivity.class);
                context.startActivity(intent);
            } else if (menuAdapter.getItem(i).equals("Order")) {
                Intent intent = new Intent(context, OrderActivity.class);
                context.startActivity(intent);
            } else if (menuAdapter.getItem(i).equals("Expense")) {
                Intent intent = new Intent(context, ExpenseActivity.class);
                context.startActivity(intent);
            } else if (menuAdapter.getItem(i).equals("Upgrade")) {
                menuAdapter.setMode(1);
                checkUpdate();
                return;
            } else if (menuAdapter.getItem(i).equals("General")) {
                // Swaps the same list to the general items and moves the selection back to the
                // first row.
                menuAdapter.setMenuItems(generalMenuItems);
                menuList.setSelection(0);
                return;
            }
        } else if (adapterView == problemList) {
            // The feedback bean is read from the row view's tag, so the adapter must set it. A row
            // without a bean sends nothing but still closes the menu.
            Object tag = view.getTag();
            if (tag instanceof FeedbackChannelBean) {
                FeedbackChannelBean feedBack = (FeedbackChannelBean) tag;
                sendFeedback(feedBack);
            }
        } else {
            return;
        }
        dismiss();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Registered only on menuList, so i indexes menuAdapter. The feedback list is visible only
        // while "Problem" is selected.
        if (menuAdapter.getItem(i).equals("Problem")) {
            problemList.setVisibility(View.VISIBLE);
        } else {
            problemList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
