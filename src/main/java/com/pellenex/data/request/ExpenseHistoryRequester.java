/*
 * Requests the expense history by GET and forwards the ExpenseHistoryResp, or null on failure, to
 * ExpenseHistoryManager.onHistoryResult.
 */
package com.pellenex.data.request;

import com.pellenex.common.Config;
import com.pellenex.common.entity.ExpenseHistoryResp;
import com.pellenex.data.data.ExpenseHistoryManager;

import java.util.Objects;

public class ExpenseHistoryRequester extends BaseRequester {
	private static final String TAG = "ExpenseRequester";
	private static final String PATH = "/channel/v2/hwaEx/expenseHistory";

	@Override
	protected void onResponse(boolean success, Object result) {
		ExpenseHistoryResp resp = (ExpenseHistoryResp)result;
		ExpenseHistoryManager.getInstance().onHistoryResult(success, resp);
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
		return ExpenseHistoryResp.class;
	}

	@Override
	protected void onFailure() {
		ExpenseHistoryManager.getInstance().onHistoryResult(false, null);
	}

	/**
	 * Returns null here, so the GET carries only box info and any valid token; subclasses can
	 * override this method to supply a parameter object.
	 */
	protected Objects buildParam(){
		return null;
	}
}
