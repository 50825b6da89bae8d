/*
 * Runs the startup gate and the two-level type and channel list with a live preview player.
 * checkStartupState walks fixed steps: SN, account registration, token, plan freshness, plan
 * expiry and channel data. Each missing step shows a loading tip, fires one request and returns,
 * and the matching onEvent handler hides the tip and either reruns the check or shows a retry/exit
 * or input dialog. Once the check passes, the lists are filled and channelLoader starts. Moving
 * the channel selection plays that channel through a SingleDownloader, and the last playing one
 * stays paused in previousDownloader until the new stream reports its address. Remote keys arrive
 * through onKeyDown or a broadcast and drive the menu, favorites, locking, sort order and plan
 * refresh.
 */
package com.pellenex.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cyviria.ppcore.PPCore;
import com.lordara.base.util.StringUtils;
import com.lordara.tvlayout.LayoutScaler;
import com.pellenex.common.Config;
import com.pellenex.common.TestBuildNotice;
import com.pellenex.common.activity.BaseHandlerActivity;
import com.pellenex.common.activity.KeyFilter;
import com.pellenex.common.entity.ActiveAccount;
import com.pellenex.common.entity.Channel;
import com.pellenex.common.entity.Token;
import com.pellenex.common.entity.Type;
import com.pellenex.common.event.ActivationEvent;
import com.pellenex.common.event.ActiveAccountEvent;
import com.pellenex.common.event.ChannelInfoEvent;
import com.pellenex.common.event.DataUpdateEvent;
import com.pellenex.common.event.LicenseEvent;
import com.pellenex.common.event.MyPlayUpdateEvent;
import com.pellenex.common.event.TokenEvent;
import com.pellenex.common.log.AppSettings;
import com.pellenex.common.log.LogHelper;
import com.pellenex.data.cache.DataUpdateTask;
import com.pellenex.data.data.ActivationManager;
import com.pellenex.data.data.ActiveAccountManager;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.data.data.LicenseManager;
import com.pellenex.data.data.PlanManager;
import com.pellenex.data.data.TokenManager;
import com.pellenex.data.service.BootService;
import com.pellenex.player.pool.DownloadPool;
import com.pellenex.player.downloader.BaseDownloader;
import com.pellenex.player.downloader.DownloadInfo;
import com.pellenex.player.downloader.DownloadInfoListener;
import com.pellenex.player.downloader.DownloaderListener;
import com.pellenex.player.downloader.SingleDownloader;
import com.pellenex.player.widget.VideoView;
import com.pellenex.ui.base.dialog.BaseAlertDialog;
import com.pellenex.ui.base.dialog.InputDialog;
import com.pellenex.ui.base.widget.TipLayout;
import com.pellenex.ui.common.adapter.ChannelListAdapter;
import com.pellenex.ui.common.adapter.TypeListAdapter;
import com.pellenex.ui.common.popupwindow.MenuPopupWindow;
import com.pellenex.ui.common.popupwindow.PickChannelPopupWindow;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 列表页的基础界面，以后可以抽象的代码全部放这里，需要将业务相关的逻辑放到此类中
 */
public class ChannelListActivity extends BaseHandlerActivity
		implements View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * onCreate checks only whether this extra is present, never its value, before skipping the
	 * boot-up screen redirect.
	 */
	public static final String EXTRA_COVER = "cover";
	/**
	 * onActivityResult reruns the startup check for this request code whatever the result code is.
	 */
	public static final int REQUEST_RECHARGE = 1;

	private static final String LOG_TAG = "BaseListActivity";

	/**
	 * 是否正在进行启动校验
	 */
	private Boolean snChecking = false;
	/**
	 * 是否正在加载MyPlay
	 */
	private Boolean myPlayLoading = false;
	/**
	 * 是否忽略账户过期信息
	 */
	private Boolean useExpiredAccount = false;
	/**
	 * 从列表中播放频道的下载器
	 */
	private SingleDownloader currentDownloader;
	/**
	 * 上一个正在播放的下载器
	 */
	private SingleDownloader previousDownloader;
	/**
	 * Stays as the layout defines it until refreshChannelList makes it visible, and that method
	 * checks it for null.
	 */
	View contentView;
	/**
	 * playChannel does nothing while this is null, and onPause releases it.
	 */
	VideoView videoView;
	TextView playerTipView;
	TextView playerSpeedText;
	LinearLayout playerLoadingLayout;
	/**
	 * 用户输入的激活码
	 */
	private String activationCode = "";
	/**
	 * 类别的列表
	 */
	protected AdapterView<ListAdapter> typeListView;
	/**
	 * 频道列表界面
	 */
	protected AdapterView<ListAdapter> channelListView;
	/**
	 * Both adapters come from the overridable create methods in initViews, so a subclass can swap
	 * in its own adapter.
	 */
	TypeListAdapter typeAdapter;
	ChannelListAdapter channelAdapter;
	/**
	 * 上下文，此页面对象
	 */
	private Context activityContext;
	/**
	 * Shown by showLoadingTip before each startup request and hidden by hideLoading at the start
	 * of most event handlers.
	 */
	private TipLayout loadingView;
	/**
	 * 类别
	 */
	private List<Type> types;
	/**
	 * 更新频道数据的数据加载器
	 */
	private DataUpdateTask channelLoader;
	/**
	 * 菜单
	 */
	private MenuPopupWindow menuPopup;
	/**
	 * 选中的频道
	 */
	private Channel currentChannel;
	/**
	 * 是否在本activity中启动了播放器程序
	 */
	private boolean fromItemClick = false;

	/**
	 * Kept so that pressing F3 again while the password dialog is open does not stack a second
	 * one.
	 */
	private InputDialog passwordDialog;
	/**
	 * Starts true, so the registration step is skipped until a nonActivated token reply clears it;
	 * a successful ActiveAccountEvent sets it back.
	 */
	private boolean accountRegistered = true;

	/**
	 * Registered in onStart and unregistered in onStop, so broadcast key codes reach only a
	 * started activity.
	 */
	private BroadcastReceiver keyReceiver;

	protected void onTypeFocusChanged(View v, boolean hasFocus) {
		// do nothing
	}

	protected void onTypeNothingSelected(AdapterView<?> parent) {
		// do nothing
	}

	/**
	 * The position indexes both types and typeAdapter, so types must already be filled by
	 * refreshChannelList.
	 */
	protected void onTypeSelected(AdapterView<?> parent, View view, Type type, int position, int size, long id) {
		channelAdapter.setChannels(types.get(position).getChannelList());
	}

	protected void onChannelSelected(AdapterView<?> parent, View view, Channel channel, int position, int size, long id) {
		// do nothing
	}

	protected void onChannelNothingSelected(AdapterView<?> parent) {
		// do nothing
	}

	protected TypeListAdapter createTypeAdapter() {
		return new TypeListAdapter(this);
	}

	protected ChannelListAdapter createChannelAdapter() {
		return new ChannelListAdapter(this);
	}

	protected void onChannelFocusChanged(View v, boolean hasFocus) {
		// When focus moves into the channel list, the row that is already selected fires no
		// onItemSelected, so this repeats the selection hook and starts its preview; playChannel
		// returns early if it is the channel already playing.
		if (hasFocus) {
			Channel channel = (Channel) channelAdapter.getItem(channelListView.getSelectedItemPosition());
			if (channel != null) {
				onChannelSelected(channelListView, channelListView.getSelectedView(), channel, channelListView.getSelectedItemPosition(), channelAdapter.getCount(), channelListView.getSelectedItemPosition());
				playChannel(channel);
			}
		}
	}

	protected PickChannelPopupWindow createChannelPopup() {
		return new PickChannelPopupWindow(this, (ViewGroup) getWindow().getDecorView());
	}

	protected AdapterView getTypeListView() {
		return typeListView;
	}

	protected AdapterView getChannelListView() {
		return channelListView;
	}

	/**
	 * 更新下载信息
	 */
	private DownloadInfoListener downloadListener = new DownloadInfoListener() {
		// onReady does nothing; the preview reacts only to errors and to the address change below.
		@Override
		public void onReady(BaseDownloader downloader) {

		}

		@Override
		public void onError(BaseDownloader downloader, int errorCode) {
			// On error the tip replaces the loading spinner, and the downloader stays current
			// until the next switchDownloader.
			playerTipView.setVisibility(View.VISIBLE);
			playerLoadingLayout.setVisibility(View.GONE);
		}

		@Override
		public void onInfoUpdated(BaseDownloader downloader, DownloadInfo info, long time) {
			playerSpeedText.setText(0 + "kb/s");
		}

		@Override
		public void onInfoChanged(BaseDownloader downloader, DownloadInfo info, String address, long offset) {
			// The new stream starts here. Only now is the paused previous downloader released, so
			// the old channel keeps its player until the new one has an address.
			videoView.setPlayUrl(address);
			playerLoadingLayout.setVisibility(View.GONE);
			if (previousDownloader != null) {
				previousDownloader.release();
				previousDownloader = null;
			}
		}
	};

	protected MenuPopupWindow createMenuPopup() {
		return new MenuPopupWindow(this, (ViewGroup) getWindow().getDecorView());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from recharge reruns the check without a fresh init, so useExpiredAccount and
		// the other flags keep their values.
		if (requestCode == REQUEST_RECHARGE) {
			//从充值页面返回时不用重新init，直接重新检查
			checkStartupState();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView so the layout is inflated after the scaler is set up.
		LayoutScaler.init(this, 1920, 1080);
		//启动页开关打开且未带cover参数时，打开启动页
		if (Config.getInstance().getShowBootupScreen()) {
			// With the boot-up screen switched on, a launch without the cover extra hands over to
			// BootUpActivity and finishes this one.
			if (!getIntent().hasExtra(EXTRA_COVER)) {
				startActivity(new Intent(this, BootUpActivity.class));
				finish();
			}
		}
		BootService.disabled = true;

		setContentView(AppRes.LayoutIds.activity_list);
		activityContext = this;
		TestBuildNotice.create(this).showTestNotice();

		// Registered before checkStartupState, because the requests that method fires report back
		// only through the onEvent methods below.
		EventBus.getDefault().register(this);
		initViews();

		//加载频道数据，更新频道的数据
		channelLoader = new DataUpdateTask(this);
		//清空当前的频道计划
		PlanManager.getInstance().clearPlan();

		//检查启动状态
		checkStartupState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// The show-locked state that a correct password turns on does not outlive this activity.
		if (ChannelManager.getInstance().isShowLocked()) {
			ChannelManager.getInstance().setShowLocked(false);
		}
		//释放播放器
		if (previousDownloader != null && previousDownloader != currentDownloader) {
			previousDownloader.release();
		}
		previousDownloader = null;
		if (currentDownloader != null) {
			currentDownloader.release();
			currentDownloader = null;
		}
		//停掉频道更新
		channelLoader.stop();
	}

	/**
	 * Type 1 resumes the startup check. Types 10, 4, 6 and 7 give a retry/exit dialog. Every other
	 * type reopens the activation code input, with the tip chosen by types 2, 3 and 5 and
	 * dialog_input_recharge_card otherwise.
	 */
	public void onEvent(ActivationEvent event) {
		hideLoading();
		if (event.type == 1) {
			checkStartupState();
			return;
		}

		if (event.type != 10 && event.type != 4 && event.type != 6 && event.type != 7) {
			int dialogInfo = AppRes.Strings.dialog_input_recharge_card;
			if (event.type == 2) {
				dialogInfo = AppRes.Strings.dialog_tip_rechargecard_error;
			} else if (event.type == 3) {
				dialogInfo = AppRes.Strings.dialog_tip_rechargecard_use_error;
			} else if (event.type == 5) {
				dialogInfo = AppRes.Strings.dialog_input_recharge_card;
			}
			showInputDialog(AppRes.Strings.dialog_title, dialogInfo, AppRes.Strings.dialog_btn_activation, AppRes.Strings.dialog_btn_exit);
			return;
		}
		int errorInfo;
		if (event.type == 10) {
			errorInfo = AppRes.Strings.dialog_tip_open_wifi_error;
		} else if (event.type == 4) {
			errorInfo = AppRes.Strings.dialog_tip_authorize_error;
		} else if (event.type == 7) {
			errorInfo = AppRes.Strings.dialog_tip_authorize_number_error;
		} else {
			errorInfo = AppRes.Strings.dialog_tip_sn_request_error;
		}
		showConfirmDialog(AppRes.Strings.dialog_title, errorInfo, AppRes.Strings.dialog_btn_retry, AppRes.Strings.dialog_btn_exit);
	}

	public void onEvent(ActiveAccountEvent event) {
		hideLoading();
		if (event.isRequestSuccess()) {
			// Code 1 marks the account registered and reruns the check; any other code asks for an
			// activation code, and a failed request gives a retry dialog.
			ActiveAccount account = (ActiveAccount) event.getObject();
			//注册成功
			if (account.getCode() == 1) {
				accountRegistered = true;
				checkStartupState();
			} else {
				showInputDialog(AppRes.Strings.dialog_title, AppRes.Strings.dialog_tip_sn_error, AppRes.Strings.dialog_btn_activation, AppRes.Strings.dialog_btn_exit);
			}
		} else {
			showConfirmDialog(AppRes.Strings.dialog_title, AppRes.Strings.dialog_tip_token_error, AppRes.Strings.dialog_btn_retry, AppRes.Strings.dialog_btn_exit);
		}
	}

	public void onEvent(ChannelInfoEvent event) {
		hideLoading();
		// While the startup check is running, a failure is shown only if no types have been loaded
		// yet; a success or existing types return early and leave myPlayLoading as it is.
		if (snChecking) {
			if (types != null) {
				return;
			}
			if (event.isSuccess) {
				return;
			}
			showConfirmDialog(AppRes.Strings.dialog_title, AppRes.Strings.dialog_channelinfo_error, AppRes.Strings.dialog_btn_retry, AppRes.Strings.dialog_btn_exit);
		}
		// Reached outside the startup check, this ends the F1 plan refresh whether the channel
		// request succeeded or not.
		if (myPlayLoading) {
			myPlayLoading = false;
		}
	}

	public void onEvent(DataUpdateEvent event) {
		// Ignored while the startup check runs. Afterwards it reloads types from ChannelManager
		// and refills the lists, and an empty result leaves the current adapters untouched.
		if (!snChecking) {
			hideLoading();
			types = ChannelManager.getInstance().getTypes();
			if (types != null && types.size() > 0) {
				refreshChannelList();
			}
		}
	}

	public void onEvent(LicenseEvent event) {
		hideLoading();
		// Any type but 1 is logged and mapped to a retry dialog: type 4 gets the wifi text, type 3
		// the SN request text, and everything else the SN error text.
		if (event.type != 1) {
			// The license code is written as the text null when the event carries no license.
			String msg = "LicenseEvent: type_" + event.type + "  code_" + (event.license == null ? "null" : event.license.getCode());
			LogHelper.error("ListActivity", msg);
			//这里也对各种错误进行分类
			int errorInfo = AppRes.Strings.dialog_tip_sn_error;
			if (event.type == 4) {
				errorInfo = AppRes.Strings.dialog_tip_open_wifi_error;
			} else if (event.type == 3) {
				errorInfo = AppRes.Strings.dialog_tip_sn_request_error;
			}
			showConfirmDialog(AppRes.Strings.dialog_title, errorInfo, AppRes.Strings.dialog_btn_retry, AppRes.Strings.dialog_btn_exit);
			return;
		}
		LogHelper.info("ListActivity", "SnEvent sn=" + PPCore.getSN());
		//校验成功后要继续检查
		checkStartupState();
	}

	public void onEvent(MyPlayUpdateEvent event) {
		// During the startup check, success continues to the next step and failure offers a retry.
		// Outside it, a refresh started by F1 is followed by a channel info request, and the later
		// ChannelInfoEvent clears myPlayLoading.
		if (snChecking) {
			hideLoading();
			if (event.isSuccess) {
				checkStartupState();
			} else {
				showConfirmDialog(AppRes.Strings.dialog_title, AppRes.Strings.dialog_tip_myplay_error, AppRes.Strings.dialog_btn_retry, AppRes.Strings.dialog_btn_exit);
			}
		} else if (myPlayLoading) {
			//重新初始频道信息
			showLoadingTip(AppRes.Strings.update_channel_info);
			ChannelManager.getInstance().requestChannelInfo();
		}
	}

	/**
	 * 处理token请求的结果
	 */
	public void onEvent(TokenEvent event) {
		hideLoading();
		Token token = event.token;

		int errorTitle = AppRes.Strings.dialog_title;
		int errorInfo = AppRes.Strings.dialog_tip_token_error;
		// A missing token or an empty result counts as a generic token error.
		if (token == null || StringUtils.isEmpty(token.result)) {
			showConfirmDialog(errorTitle, errorInfo, AppRes.Strings.dialog_btn_retry, AppRes.Strings.dialog_btn_exit);
			return;
		}
		if (token.result.equals("ok")) {
			checkStartupState();
		} else {// forbidRegion、nonActivated
			String reason = token.reason;
			if (reason.equals("forbidRegion")) {
				errorInfo = AppRes.Strings.dialog_tip_token_forbidregion;
				showConfirmDialog(errorTitle, errorInfo, AppRes.Strings.dialog_btn_retry, AppRes.Strings.dialog_btn_exit);
			} else if (reason.equals("nonActivated")) {
				// Only on the first nonActivated while account activation is enabled: clearing
				// accountRegistered sends the next check into the registration step, which starts
				// at once only with auto activation on; otherwise no dialog is shown. A repeat
				// while the flag is already false falls through to the nonActivated dialog.
				if (Config.getInstance().getActiveAccount() && accountRegistered) {
					accountRegistered = false;
					if (Config.getInstance().getAutoActiveAccount()) {
						checkStartupState();
					}
					//不显示弹框
					return;
				}
				errorTitle = AppRes.Strings.dialog_title;
				errorInfo = AppRes.Strings.dialog_tip_token_nonactivated;
				showConfirmDialog(errorTitle, errorInfo, AppRes.Strings.dialog_btn_retry, AppRes.Strings.dialog_btn_exit);
			} else {
				errorTitle = AppRes.Strings.dialog_title;
				errorInfo = AppRes.Strings.dialog_tip_token_error;
				showConfirmDialog(errorTitle, errorInfo, AppRes.Strings.dialog_btn_retry, AppRes.Strings.dialog_btn_exit);
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Both lists share this listener, so the view is routed by identity.
		if (v == typeListView) {
			onTypeFocusChanged(v, hasFocus);
		} else if (v == channelListView) {
			onChannelFocusChanged(v, hasFocus);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The selected type position becomes typeId for the player, and the clicked position is
		// the channel index within that type.
		int type = typeListView.getSelectedItemPosition();
		// A downloader that is neither loading nor playing is dropped through switchDownloader. A
		// loading or playing one is passed to DownloadPool.recycle with its listener cleared, so
		// these callbacks no longer touch the preview views.
		if (currentDownloader != null && currentDownloader.getStatus() != BaseDownloader.Status.LOADING
				&& currentDownloader.getStatus() != BaseDownloader.Status.PLAY) {
			switchDownloader();
		} else if (currentDownloader != null) {
			currentDownloader.setListener((DownloaderListener) null);
			DownloadPool.getInstance().recycle(currentDownloader);
		}
		// Makes the onPause this launch causes skip switchDownloader, so the downloader handed to
		// the pool is left alone.
		fromItemClick = true;
		launchPlayer(type, position);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent == typeListView) {
			onTypeSelected(parent, view, (Type) typeAdapter.getItem(position), position, typeAdapter.getCount(), id);
		} else if (parent == channelListView) {
			Channel channel = (Channel) channelAdapter.getItem(position);
			onChannelSelected(parent, view, channel, position, channelAdapter.getCount(), id);
			// Every change of channel selection moves the preview to that channel.
			playChannel(channel);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		if (parent == typeListView) {
			onTypeNothingSelected(parent);
		} else if (parent == channelListView) {
			onChannelNothingSelected(parent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// F1–F4 and MENU always go to handleRemoteKey and are consumed. Other keys try record
		// handling, then digit channel picking, then the default handling.
		if (keyCode != KeyEvent.KEYCODE_F1 && keyCode != KeyEvent.KEYCODE_F2
				&& keyCode != KeyEvent.KEYCODE_F3 && keyCode != KeyEvent.KEYCODE_F4
				&& keyCode != KeyEvent.KEYCODE_MENU) { // 快捷键与菜单键扩展
			if (KeyFilter.handleRecordKey(this, keyCode, currentChannel)) {
				result = true;
			} else if (handleNumberKey(keyCode)) {
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			return result;
		}
		handleRemoteKey(keyCode);
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Clearing currentChannel makes the playChannel in onResume treat the selected channel as
		// new and restart its preview instead of returning early.
		videoView.release();
		currentChannel = null;
		// Without a player launch the current stream is paused or released here; the flag lasts
		// for a single pause only.
		if (!fromItemClick) {
			switchDownloader();
		}
		fromItemClick = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		int index = channelListView.getSelectedItemPosition();
		// The position is -1 when nothing is selected, and then no preview starts.
		if (index >= 0) {
			Channel channel = (Channel) channelAdapter.getItem(index);
			playChannel(channel);
		}
	}


	/**
	 * 启动播放器
	 *
	 * @param type 类别位置
	 * @param item 播放频道索引
	 */
	private void launchPlayer(int type, int item) {
		Intent intent;
		try {
			// The player screen is looked up by class name at run time. A build without it shows a
			// toast instead of crashing.
			intent = new Intent(activityContext, Class.forName("com.pellenex.tv.TvPanel"));
			intent.putExtra("typeId", type);
			intent.putExtra("itemId", item);
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			Toast.makeText(activityContext, "PlayActivity can not find!", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new receiver is created on each start, so the one that onStop unregisters is always
		// the one registered here.
		keyReceiver = new KeyCodeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lordara.keycode.listener");
		registerReceiver(keyReceiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(keyReceiver);
	}

	/**
	 * 显示可重试的确认对话框
	 */
	private void showConfirmDialog(int titleId, int infoId, int confirmId, int cancelId) {
		// The title id is not applied. Back and the cancel button both finish the activity, and
		// confirm reruns the whole startup check, so any failed step can only be retried or
		// abandoned.
		final BaseAlertDialog dialog = new BaseAlertDialog(this);
		dialog.setBackListener(new BaseAlertDialog.BaseBackListener() {
			@Override
			public boolean onBack(DialogInterface dialogInterface) {
				dialog.dismiss();
				finish();
				return false;
			}
		});
		dialog.setTipText(infoId);
		dialog.addButton(confirmId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				checkStartupState();
			}
		});
		dialog.addButton(cancelId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		dialog.show();
	}

	private void playChannel(Channel channel) {
		if (videoView != null) {
			// The same channel object means it is already playing, so the downloader is not
			// restarted. Without a videoView nothing happens at all.
			if (channel == currentChannel) {
				return;
			}
			currentChannel = channel;
		} else {
			return;
		}
		// A playing downloader is paused into previousDownloader before the new one replaces it,
		// and one that is not playing is released.
		switchDownloader();

		// A channel without a play URL shows the tip instead of the spinner and creates no
		// downloader.
		if (StringUtils.isEmpty(currentChannel.getPlayUrl())) {
			playerTipView.setVisibility(View.VISIBLE);
			playerLoadingLayout.setVisibility(View.GONE);
			return;
		}
		playerTipView.setVisibility(View.GONE);
		playerLoadingLayout.setVisibility(View.VISIBLE);
		playerSpeedText.setText("0" + "kb/s");
		// The paused previous downloader keeps running until this one fires onInfoChanged, which
		// releases it.
		currentDownloader = new SingleDownloader(this);
		currentDownloader.load(channel.getPlayUrl(), channel.getMode());
		currentDownloader.setListener(downloadListener);

	}

	private void showInputDialog(int titleId, int infoId, int confirmId, int cancelId) {
		final InputDialog dialog = new InputDialog(this);
		dialog.setTipText(infoId);
		dialog.setBackListener(new BaseAlertDialog.BaseBackListener() {
			@Override
			public boolean onBack(DialogInterface dialogInterface) {
				dialog.dismiss();
				dialog.hide();
				finish();
				return false;
			}
		});
		dialog.addButton(confirmId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// The trimmed input replaces activationCode, which the SN step sends to
				// ActivationManager on non-STB builds; null input keeps the old code.
				String text = dialog.getInputText();
				if (text != null) {
					activationCode = text.trim();
				}
				checkStartupState();
			}
		});
		dialog.addButton(cancelId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * 默认处理数字键选台
	 */
	private boolean handleNumberKey(int keyCode) {
		// toDigit returns a negative value for keys that are not digits, so those fall through to
		// the default key handling.
		int number = KeyFilter.toDigit(keyCode);
		if (number >= 0) {
			showChannelPopup(number);
			return true;
		}
		return false;
	}

	/**
	 * 显示选择频道弹出框
	 */
	private void showChannelPopup(int number) {
		// Created once and reused. A picked channel opens the player with type position 0 and the
		// index that ChannelManager.getChannelIndex returns.
		if (channelPopup == null) {
			channelPopup = createChannelPopup();
			channelPopup.setPickListener(new PickChannelPopupWindow.OnChannelPickListener() {
				@Override
				public void onChannelPicked(Channel pickedChannel) {
					int itemId = ChannelManager.getInstance().getChannelIndex(pickedChannel);
					launchPlayer(0, itemId);
				}
			});
		}
		channelPopup.showWithChannelNumber(number);
	}

	private PickChannelPopupWindow channelPopup;

	/**
	 * A playing downloader is paused and parked as previous, releasing any older one, while
	 * currentDownloader still points at it. Any other status releases it and clears both fields if
	 * they share it. Example: A plays and B is chosen, so A is parked and B loads, and A is
	 * released when B gets its address. If C is chosen while B is still loading, B is released at
	 * once and A stays parked until C gets its address.
	 */
	private void switchDownloader() {
		if (currentDownloader != null) {
			//如果正在播放，则将其保存到之前的下载器中
			if (currentDownloader.getStatus() == BaseDownloader.Status.PLAY) {
				if (previousDownloader != null) {
					previousDownloader.release();
					previousDownloader = null;
				}
				currentDownloader.pause();
				previousDownloader = currentDownloader;
			} else { //如果不是播放状态，则直接释放即可
				if (previousDownloader == currentDownloader) {
					previousDownloader = null;
				}
				currentDownloader.release();
				currentDownloader = null;
			}
		}
	}

	private void showLoadingTip(int tipId) {
		loadingView.setVisibility(View.VISIBLE);
		// onShowEnd is called before the tip is set, on every show, even when the view is already
		// visible.
		loadingView.onShowEnd();
		loadingView.setTip(tipId);
	}

	private void initViews() {
		//取得view
		contentView = findViewById(AppRes.Ids.tvContent);
		typeListView = (AbsListView) findViewById(AppRes.Ids.alv_types);
		channelListView = (AbsListView) findViewById(AppRes.Ids.alv_channels);
		//创建adapter
		typeAdapter = createTypeAdapter();
		channelAdapter = createChannelAdapter();
		//关联adapter
		typeListView.setAdapter(typeAdapter);
		channelListView.setAdapter(channelAdapter);
		//设置焦点和选择监听
		typeListView.setOnFocusChangeListener(this);
		channelListView.setOnFocusChangeListener(this);
		typeListView.setOnItemSelectedListener(this);
		channelListView.setOnItemSelectedListener(this);
		//点击
		channelListView.setOnItemClickListener(this);
		//加载
		loadingView = (TipLayout) findViewById(AppRes.Ids.lvLoading);
		//播放器
		videoView = (VideoView) findViewById(AppRes.Ids.videoView);
		playerSpeedText = (TextView) findViewById(AppRes.Ids.tvPlayerLoading);
		playerTipView = (TextView) findViewById(AppRes.Ids.tvPlayerTip);
		playerLoadingLayout = (LinearLayout) findViewById(AppRes.Ids.llPlayerLoading);
	}

	private void handleRemoteKey(int keyCode) {
		// Record key handling runs first for every code. Codes other than MENU and F1–F4 do
		// nothing more here, including the default 0 a broadcast without the extra yields.
		KeyFilter.handleRecordKey(this, keyCode, currentChannel);
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showMenu();
			return;
		}
		switch (keyCode) {
			case KeyEvent.KEYCODE_F1: {// 播单replay（逆时）
				initMyPlay();
				break;
			}
			case KeyEvent.KEYCODE_F2: {// 收藏键
				toggleFavorite();
				break;
			}
			case KeyEvent.KEYCODE_F3: { // 锁定键
				toggleLock();
				break;
			}
			case KeyEvent.KEYCODE_F4: {
				toggleSortOrder();
				break;
			}
		}
	}

	private void initMyPlay() {
		// Ignored during the startup check and while an earlier refresh is still pending. The
		// result arrives as a MyPlayUpdateEvent.
		if (snChecking) {
			return;
		}
		if (myPlayLoading) {
			return;
		}
		myPlayLoading = true;
		showLoadingTip(AppRes.Strings.myplay_init);
		PlanManager.getInstance().refreshPlan();
	}

	private void toggleFavorite() {
		int index = channelListView.getSelectedItemPosition();
		AdapterView<?> view = channelListView;
		// Acts only when the channel list has focus and a row is selected; otherwise it asks the
		// user to choose a channel.
		if (!view.hasFocus() || index == AdapterView.INVALID_POSITION) {
			Toast.makeText(this, AppRes.Strings.choose_channel_first, Toast.LENGTH_LONG).show();
			return;
		}
		Channel channel = (Channel) channelAdapter.getItem(index);
		if (channel == null) {
			return;
		}
		int hint;
		if (ChannelManager.getInstance().isFavorite(channel)) {
			ChannelManager.getInstance().removeFavorite(channel);
			hint = AppRes.Strings.fav_remove_channel;
		} else {
			ChannelManager.getInstance().addFavorite(channel);
			hint = AppRes.Strings.fav_add_channel;
		}
		Toast.makeText(this, hint, Toast.LENGTH_LONG).show();
	}

	private void toggleLock() {
		// While locked channels are hidden, F3 asks for the password first; only after a correct
		// password can a channel be locked or unlocked.
		if (!ChannelManager.getInstance().isShowLocked()) {
			showPasswordDialog();
			return;
		}
		int index = channelListView.getSelectedItemPosition();
		AdapterView<?> view = channelListView;
		if (!view.hasFocus() || index == AdapterView.INVALID_POSITION) {
			Toast.makeText(this, AppRes.Strings.choose_channel_first, Toast.LENGTH_LONG).show();
			return;
		}

		Channel channel = (Channel) channelAdapter.getItem(index);
		if (channel == null) {
			return;
		}

		int hint;
		if (ChannelManager.getInstance().isLocked(channel)) {
			ChannelManager.getInstance().removeLockedChannel(channel);
			hint = AppRes.Strings.lock_remove_channel;
		} else {
			ChannelManager.getInstance().addLockedChannel(channel);
			hint = AppRes.Strings.lock_add_channel;
		}
		Toast.makeText(this, hint, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示解锁需要的密码
	 */
	private void showPasswordDialog() {
		// An open dialog is reused, while a closed one is replaced by a new instance.
		if (passwordDialog != null && passwordDialog.isShowing()) {
			return;
		}
		passwordDialog = null;
		passwordDialog = new InputDialog(this);
		passwordDialog.setTipText(AppRes.Strings.dialog_input_password);
		passwordDialog.addButton(AppRes.Strings.dialog_btn_unlock, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String text = passwordDialog.getInputText();
				// Empty input is rejected before it is compared with the password saved in
				// preferences.
				if (!StringUtils.isEmpty(text) && AppSettings.getPrefs().getPassword().equals(text)) {
					ChannelManager.getInstance().setShowLocked(true);
				} else {
					Toast.makeText(activityContext, AppRes.Strings.dialog_tip_password_error, Toast.LENGTH_LONG).show();
				}
			}
		});
		passwordDialog.addButton(AppRes.Strings.dialog_btn_cancel, null);
		passwordDialog.show();
	}

	/**
	 * 使用默认菜单
	 */
	private void showMenu() {
		// The menu is built lazily once and refreshed on every MENU press.
		if (menuPopup == null) {
			menuPopup = createMenuPopup();
		}
		menuPopup.refresh();
	}

	/**
	 * 检查启动状态
	 */
	private synchronized boolean checkStartupState() {
		snChecking = true;

		//第一步校验sn
		if (PPCore.getSN() <= 0) {
			LogHelper.error("ListActivity", "sn为空:" + Config.getInstance().isStbApk());
			showLoadingTip(AppRes.Strings.activate_sn);
			if (Config.getInstance().isStbApk()) {
				LicenseManager.getInstance().requestLicense();
			} else {
				ActivationManager.getInstance().activate(activationCode);
			}
			return false;
		}

		//账号注册逻辑,这个在sn逻辑之后，token之前
		if (!accountRegistered) {
			LogHelper.error("ListActivity", "没有注册");
			showLoadingTip(AppRes.Strings.activate_account);
			ActiveAccountManager.getInstance().refresh();
			return false;
		}

		//下面这个逻辑要在账户逻辑之后
		if (!TokenManager.getInstance().hasValidToken()) {
			LogHelper.error("ListActivity", "token 为空");
			showLoadingTip(AppRes.Strings.token_init);
			//这里触发的场景是没有token
			TokenManager.getInstance().requestTokenIfNeeded();
			return false;
		}

		//再校验MyPlay
		if (!PlanManager.getInstance().hasPlan() || !PlanManager.getInstance().isFresh()) {
			LogHelper.error("ListActivity", "MyPlay 为空或失效");
			showLoadingTip(AppRes.Strings.myplay_init);
			PlanManager.getInstance().refreshPlan();
			return false;
		}

		// 如果不是所有的订单都过期，则不显示过期
		if (useExpiredAccount || !PlanManager.getInstance().isAllExpired()) {
			// Cleared before the channel request so that the reply and later DataUpdateEvents are
			// handled as normal updates.
			snChecking = false;
			if (ChannelManager.getInstance().isTypeListEmpty()) {
				LogHelper.error("ListActivity", "数据 为空");
				//MyPlay有效但是频道信息为空
				showLoadingTip(AppRes.Strings.update_channel_info);
				ChannelManager.getInstance().requestChannelInfo();
				return false;
			} else {
				//有频道信息，则显示
				types = ChannelManager.getInstance().getTypes();
				if (types != null && types.size() > 0) {
					refreshChannelList();
				}
			}
			//开启频道更新
			channelLoader.start();
			return true;
		} else {
			// Only the case where every plan has expired and the user has not chosen to use it
			// anyway reaches the expiry dialog.
			showPlanExpiredDialog();
			return false;
		}
	}

	/**
	 * 显示账号已经过期，可以进行充值
	 */
	private void showPlanExpiredDialog() {
		// Recharge opens RechargeActivity for a result, whose return reruns the check. Use sets
		// useExpiredAccount and reruns the check at once. Back finishes the activity.
		final BaseAlertDialog dialog = new BaseAlertDialog(this);
		dialog.setTipText(AppRes.Strings.dialog_plan_expiry);
		dialog.setBackListener(new BaseAlertDialog.BaseBackListener() {
			@Override
			public boolean onBack(DialogInterface dialogInterface) {
				dialog.dismiss();
				finish();
				return false;
			}
		});
		dialog.addButton(AppRes.Strings.dialog_btn_recharge, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(activityContext, RechargeActivity.class);
				startActivityForResult(intent, REQUEST_RECHARGE);
			}
		});
		dialog.addButton(AppRes.Strings.dialog_btn_use, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				useExpiredAccount = true;
				checkStartupState();
			}
		});
		dialog.show();
	}

	/**
	 * 设置数据
	 */
	private void refreshChannelList() {
		// The content area is made visible once channel data is first shown.
		if (contentView != null) {
			contentView.setVisibility(View.VISIBLE);
		}
		// The current type selection is clamped into range: -1 or 0 become 0, and with 5 types a
		// position of 7 becomes 4. types must not be empty, which both callers check.
		int position = typeListView.getSelectedItemPosition();
		if (position <= 0) {
			position = 0;
		}
		if (position >= types.size()) {
			position = types.size() - 1;
		}
		typeAdapter.setTypes(types);
		// The channel list follows the clamped type, so a shrunk type list never leaves stale
		// channels on screen.
		channelAdapter.setChannels(types.get(position).getChannelList());
	}

	/**
	 * 隐藏加载显示
	 */
	private void hideLoading() {
		loadingView.onHideStart();
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * 切换频道排序方式
	 */
	private void toggleSortOrder() {
		// The preference flips between number and name order, and the toast shows the order now in
		// use.
		boolean sort = !AppSettings.getPrefs().getSortNumber();
		AppSettings.getPrefs().setSortNumber(sort);
		int hint = sort ? AppRes.Strings.sort_by_number : AppRes.Strings.sort_by_name;
		Toast.makeText(activityContext, hint, Toast.LENGTH_LONG).show();
		//排序及时修改后重新刷新
		ChannelManager.getInstance().refreshTypes();

		// After the re-sort, the row at the same index may hold a different channel, so the hook
		// runs again and playChannel switches the preview only if the channel object changed.
		int index = channelListView.getSelectedItemPosition();
		if (index < 0) {
			return;
		}
		Channel channel = (Channel) channelAdapter.getItem(index);
		onChannelSelected(channelListView, null, channel, index, channelAdapter.getCount(), 0L);
		playChannel(channel);
	}

	class KeyCodeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing KeyCode extra reads as 0.
			int keyCode = intent.getIntExtra("KeyCode", 0);
			handleRemoteKey(keyCode);
		}
	}
}
