/*
 * Fetches the plan list by GET with no parameters and forwards the PlanList, or null on failure,
 * to PlanListManager.onPlanListResult.
 */
package com.pellenex.data.request;

import com.pellenex.common.Config;
import com.pellenex.common.entity.PlanList;
import com.pellenex.data.data.PlanListManager;

public class PlanListRequester extends BaseRequester {
	private static final String PATH = "/channel/v2/hwaEx/planlist";
	
	@Override
	protected void onResponse(boolean success, Object result) {
		PlanList info = (PlanList)result;
		PlanListManager.getInstance().onPlanListResult(success, info);
	}

	@Override
	protected String getUrl() {
		return Config.getInstance().getWeburl() + PATH;
	}

	@Override
	protected Object getParam() {
		// Returns null, so the GET carries only box info and any valid token.
		return null;
	}

	@Override
	protected Class getResponseClass() {
		return PlanList.class;
	}

	@Override
	protected void onFailure() {
		PlanListManager.getInstance().onPlanListResult(false, null);
	}
}
