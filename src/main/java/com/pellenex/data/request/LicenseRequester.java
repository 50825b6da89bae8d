/*
 * Fetches the license, sending the chip id as its only parameter, without a token and with no
 * retries. Each finished request is appended to Config's text log and stored in ReportInfoHolder
 * as the license item. Results go to LicenseManager.onLicenseResult with code 1 on success and the
 * error code on failure.
 */
package com.pellenex.data.request;

import android.text.TextUtils;

import com.lordara.base.http.RestfulEntity;
import com.pellenex.common.Config;
import com.pellenex.common.entity.License;
import com.pellenex.common.log.LogHelper;
import com.pellenex.common.param.ReportInfoItem;
import com.pellenex.data.data.LicenseManager;
import com.pellenex.data.data.ReportInfoHolder;

public class LicenseRequester extends BaseRequester {
	private static final String TAG = "LicenseRequester";
	private static final String PATH = "/channel/v2/hwaEx/license";
	private int errorCode = 0;
	
	public LicenseRequester() {
		// With zero retries, a failed license call is reported at once.
		setMaxRetry(0);
	}

	@Override
	protected void onRequestFinished(String method, int code, String msg, boolean result) {
		super.onRequestFinished(method, code, msg, result);
		// A 403, for example, appends "LicenseRequester\tCode:403\tresult:Failed:" followed by the
		// error message.
		Config.getInstance().mSbLog.append(this.getClass().getSimpleName() + "\t" + "Code:"+ code + "\t" + "result:" + (result? "Success" : "Failed:" + msg) + "\n\n");
		ReportInfoHolder.getInstance().setLicense(new ReportInfoItem(method, code, msg));
	}
	
	@Override
	protected void onResponse(boolean success, Object result) {
		//Debug
		License license = (License)result;
		if(license!=null){
			LogHelper.info("Requester", "code=" + license.getCode());
		}
		//Debug
		LicenseManager.getInstance().onLicenseResult(1, success, (License)result);
	}
	
	@Override
	public boolean isTokenRequired()
	{
		return false;
	}

	@Override
	protected String getUrl() {
		return Config.getInstance().getWeburl() + PATH;
	}

	@Override
	protected Object getParam() {
		LicenseParam param = new LicenseParam();
        param.chipid = Config.getInstance().getChipId();
		// An empty chip id sends no parameter object at all, rather than one with an empty field.
		if (TextUtils.isEmpty(param.chipid)) {
			return null;
		}
		return param;
	}

	@Override
	protected Class getResponseClass() {
		return License.class;
	}

	@Override
	protected void onFailure() {
		// A code still at 0 becomes 5, so a failure with no code set is reported as 5.
		if (errorCode == 0) {
			errorCode = 5;
		}
		LicenseManager.getInstance().onLicenseResult(errorCode, false, null);
	}
	
	private static class LicenseParam implements RestfulEntity {
        String chipid;
	}
}
