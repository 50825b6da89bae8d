/*
 * Fetches plan info from the snInfo path by GET. Each finished request is logged to Config's text
 * log and saved in ReportInfoHolder as the plan item, and the MyPlan result, or null on failure,
 * goes to PlanManager.onPlanUpdated.
 */
package com.pellenex.data.request;

import com.pellenex.common.Config;
import com.pellenex.common.entity.MyPlan;
import com.pellenex.common.param.ReportInfoItem;
import com.pellenex.data.data.PlanManager;
import com.pellenex.data.data.ReportInfoHolder;

import java.util.Objects;

public class MyPlanRequester extends BaseRequester {
	private static final String TAG = "MyPlayRequester";
	private static final String PATH = "/channel/v2/hwaEx/snInfo";
	
	@Override
	protected void onRequestFinished(String method, int code, String msg, boolean result) {
		super.onRequestFinished(method, code, msg, result);
		// Uses the same format as LicenseRequester, so a success appends
		// "MyPlanRequester\tCode:200\tresult:Success".
		Config.getInstance().mSbLog.append(this.getClass().getSimpleName() + "\t" + "Code:"+ code + "\t" + "result:" + (result? "Success" : "Failed:" + msg) + "\n\n");
		ReportInfoHolder.getInstance().setMyPlan(new ReportInfoItem(method, code, msg));
	}
	
	@Override
	protected void onResponse(boolean success, Object result) {
		MyPlan info = (MyPlan)result;
		PlanManager.getInstance().onPlanUpdated(success, info);
	}

	@Override
	protected String getUrl() {
		return Config.getInstance().getWeburl() + PATH;
	}

	@Override
	protected Object getParam() {
		return buildParam();
	}

	@Override
	protected Class getResponseClass() {
		return MyPlan.class;
	}

	@Override
	protected void onFailure() {
		PlanManager.getInstance().onPlanUpdated(false, null);
	}

	/**
	 * Returns null, so the request carries no parameter object beyond box info and any valid
	 * token.
	 */
	protected Objects buildParam(){
		return null;
	}
}
