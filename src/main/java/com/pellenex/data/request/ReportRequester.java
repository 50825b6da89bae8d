/*
 * Uploads a report by POST to a fixed report URL. The body combines device identifiers, the PPCore
 * serial and the report text collected in ReportInfoHolder, and the outcome is posted on the
 * default EventBus as a ReportEvent, with null data on failure.
 */
package com.pellenex.data.request;

import com.cyviria.ppcore.PPCore;
import com.lordara.base.util.DeviceInfo;
import com.pellenex.common.entity.ReportResult;
import com.pellenex.common.event.ReportEvent;
import com.pellenex.common.param.ReportParam;
import com.pellenex.data.data.ReportInfoHolder;

import de.greenrobot.event.EventBus;

public class ReportRequester extends BaseRequester {

    public ReportRequester() {
        // Switches BaseRequester to POST so that the ReportParam is sent as the body.
        setUseGet(false);
    }

    @Override
	protected void onResponse(boolean success, Object result) {
        EventBus.getDefault().post(new ReportEvent(success, result));
	}

	@Override
	protected String getUrl() {
		return "http://report.example/v2/feedback/report";
	}

	@Override
	protected Object getParam() {

        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        ReportParam param = new ReportParam();
        param.setMac(deviceInfo.getMacAddress());
        param.setModel(deviceInfo.getModel());
        param.setReport("livetv.tv.report");
        param.setSn(PPCore.getSN());
        param.setVendorID(deviceInfo.getUuid());
        param.setWifiMac(deviceInfo.getDeviceId());
        // The content comes from ReportInfoHolder, which LicenseRequester and MyPlanRequester fill
        // as their requests finish.
        param.setContent(ReportInfoHolder.getInstance().getReportInfo());
		return param;
	}

	@Override
	protected Class getResponseClass() {
		return ReportResult.class;
	}

	@Override
	protected void onFailure() {
        EventBus.getDefault().post(new ReportEvent(false, null));
	}
}
