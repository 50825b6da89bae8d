/*
 * Shared reporter that sends one feedback report at a time: submit starts a
 * FeedbackProblemRequester with this object as its observer, and the submitting flag stays set
 * until onHttpError or onHttpSuccess clears it.
 */
package com.pellenex.data.data;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.nhttp.interfaces.HttpObserver;
import com.pellenex.data.BaseResponse;
import com.pellenex.data.params.FeedbackProblemParam;
import com.pellenex.data.request.FeedbackProblemRequester;

public class FeedbackReporter implements HttpObserver {

	private static FeedbackReporter instance;
	private boolean submitting = false;

	public static synchronized FeedbackReporter getInstance() {
		if (instance == null) {
			instance = new FeedbackReporter();
		}
		return instance;
	}

	public void submit(FeedbackProblemParam params) {
		// Reports passed in while a request is still in flight are discarded, not queued.
		if (submitting)
			return;

		submitting = true;
		new FeedbackProblemRequester(params)
				.execute(this, BaseResponse.class);
	}

	@Override
	public void onHttpError(String requestTag, int errCode, VolleyError volleyError) {
		submitting = false;
		Toast.makeText(BaseApplication.getInstance(), "成功失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onHttpSuccess(String requestTag, Object response) {
		// A successful response only clears the flag; nothing is shown to the user.
		submitting = false;
		if (response instanceof BaseResponse) {
			((BaseResponse) response).getCode();
		}
	}

}
