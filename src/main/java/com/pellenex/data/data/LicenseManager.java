/*
 * Turns a license result into a PPCore login and a LicenseEvent posted on the default EventBus.
 * requestLicense starts a LicenseRequester and sets requesting, which blocks further requests
 * until onLicenseResult clears it. On a successful activation, the key is kept for getKey, and the
 * SN is stored in the preferences, set as the device channel and broadcast.
 */
package com.pellenex.data.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cyviria.ppcore.PPCore;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.provider.SnCodeManager;
import com.lordara.base.util.DeviceInfo;
import com.pellenex.common.Config;
import com.pellenex.common.entity.License;
import com.pellenex.common.event.LicenseEvent;
import com.pellenex.common.log.AppSettings;
import com.pellenex.common.log.LogHelper;
import com.pellenex.data.request.LicenseRequester;

import de.greenrobot.event.EventBus;

public class LicenseManager {

	private static final String TAG = "LicenseManager";

	/* 已激活 */
	public static final int TYPE_ACTIVATED = 1;
	public static final int TYPE_PENDING = 2;
	/* 激活失败 */
	public static final int TYPE_ACTIVATE_FAILED = 3;
	public static final int TYPE_EXPIRED = 4;
	public static final int TYPE_NOT_BOUND = 5;

	private static LicenseManager instance;
	private String key;
	private Context context;
	private boolean requesting = false;

	private LicenseManager(Context context) {
		this.context = context;
	}

	public static synchronized LicenseManager getInstance() {
		if (instance == null) {
			instance = new LicenseManager(BaseApplication.getInstance());
		}
		return instance;
	}

	/**
	 * With code TYPE_ACTIVATED and a license whose own code is 1, this logs in to PPCore. When
	 * Config has no chip id it logs in by key through login5; otherwise it logs in by the SN
	 * number through login4, which also needs the license's chip id or MAC to match this device.
	 * In any other case the event type is the license's code, or the code argument when license is
	 * null.
	 */
	public void onLicenseResult(int code, boolean isSuccess, License license) {
		requesting = false;
		boolean success = false;
		LicenseEvent event = new LicenseEvent(isSuccess, license);
		event.content = license != null ? license.toString() : "null";
		int r, resultCode;
		if (code == TYPE_ACTIVATED && license != null) {
			int licenseCode = license.getCode();
			resultCode = licenseCode;
			if (licenseCode == 1) {
				if (TextUtils.isEmpty(Config.getInstance().getChipId())) {
					key = license.getKey();
					r = PPCore.login5(context, key, 0);
					success = (r == 0);
				} else {
					key = String.valueOf(license.getSn());
					r = PPCore.login4(context, Integer.parseInt(key));
					if (r == 0) {
						success = false;
						String chipid = Config.getInstance().getChipId();
						String mac = DeviceInfo.getInstance().getMacAddress();
						// login4 returning 0 is not enough. Chip ids are compared when both sides
						// have one, otherwise MACs are compared when both have one, and if neither
						// pair is complete, success stays false.
						if (!TextUtils.isEmpty(chipid) && !TextUtils.isEmpty(license.getChipid())) {
							if (chipid.equals(license.getChipid())) {
								success = true;
							}
						} else if (!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(license.getMac())) {
							if (mac.equals(license.getMac()))
								success = true;
						}

					}
				}
				Log.i(TAG, "key:***");
				LogHelper.info("sn", "PPCore激活token***");
				if (success) {// sn激活成功
					SnCodeManager.setCachedSn(String.valueOf(PPCore.getSN()));
					AppSettings.getPrefs().setToken(key);
					AppSettings.getPrefs().setSn(PPCore.getSN());
					DeviceInfo.getInstance().setChannel("" + PPCore.getSN());
					Intent intent = new Intent("com.pellenex.provider.SnContentProvider");
					intent.putExtra("sn", PPCore.getSN() + "");
					intent.setAction("com.pellenex.action.ACTIVATION");
					context.sendBroadcast(intent);
					event.type = TYPE_ACTIVATED;
					event.license = license;
					EventBus.getDefault().post(event);
					LogHelper.info("sn", "PPCore激活成功，SN:" + PPCore.getSN());
				} else {
					LogHelper.error("sn", "PPCore激活失败 r=" + r);
					event.type = TYPE_ACTIVATE_FAILED;
					event.license = license;
					EventBus.getDefault().post(event);
				}
				// Returning here stops the generic post below from sending a second event for the
				// same result.
				return;
			}
		} else {
			resultCode = license != null ? license.getCode() : code;
		}
		event.type = resultCode;
		event.license = license;
		EventBus.getDefault().post(event);
	}

	public void requestLicense() {
		if (requesting)
			return;
		requesting = true;
		new LicenseRequester()
				.execute();
	}

	public String getKey() {
		return key;
	}

}
