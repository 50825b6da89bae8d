/*
 * Base for one-shot HTTP requesters: a subclass supplies the URL, the parameter object, the
 * response class and the success and failure callbacks, and execute() builds a GET or POST request
 * from them, adds a token query when one is required and held, and sends it. Every reply comes
 * back through the shared listener, which clears the in-flight flag and records the outcome in
 * Config's list unless the result is a ChannelInfo, PlayReport or Epg. It then calls
 * onRequestFinished and onResponse on success, or resets the token on a 403 and calls onFailure on
 * error.
 */
package com.pellenex.data.request;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.bean.BoxIDInfo;
import com.lordara.base.nhttp.base.GetRequest;
import com.lordara.base.nhttp.base.HttpRequest;
import com.lordara.base.nhttp.base.PostRequest;
import com.lordara.base.nhttp.interfaces.HttpObserver;
import com.lordara.base.util.NetworkUtils;
import com.lordara.base.util.StringUtils;
import com.pellenex.common.Config;
import com.pellenex.common.activity.BaseHandler;
import com.pellenex.common.entity.ChannelInfo;
import com.pellenex.common.entity.Epg;
import com.pellenex.common.entity.PlayReport;
import com.pellenex.common.log.LogHelper;
import com.pellenex.data.data.TokenManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequester extends BaseHandler {
	public static final String TAG = "Requester";
	/**
	 * Timeout and retry count handed to each request in execute(), so their setters must be called
	 * before execute() to take effect.
	 */
	private int timeout = 5000;
	private int socketTimeout = 5000;
	private int maxRetry = 2;
	/**
	 * Chooses GetRequest (the default) or PostRequest in execute().
	 */
	private boolean useGet = true;
	/**
	 * URL captured when execute() runs; the anonymous request's apiUrl() reads this field.
	 */
	private String url;
	/**
	 * Identifier returned by request.execute() for the request in flight.
	 */
	public String task;
	/**
	 * Set in execute() and cleared first thing in handleResult, so a second execute() while a
	 * request is in flight returns without sending anything.
	 */
	protected boolean requesting = false;
	
	/**
	 * One callback object per requester; both outcomes funnel into handleResult.
	 */
	private HttpObserver listener = new HttpObserver() {
		@Override
		public void onHttpSuccess(String requestId, Object result)
		{
			// Every success is recorded with code 200.
			handleResult(true, result, 200);
		}
		
		@Override
		public void onHttpError(String requestId, int code, VolleyError error)
		{
			System.err.println("code:" + code);
			// The error code goes to Config.domainMethod before the result is handled.
			Config.getInstance().domainMethod(code);
			handleResult(false, error, code);
		}
		
		// Clears requesting first so callbacks may call execute() again, re-reads the URL through
		// getUrl() rather than the stored field, logs the outcome, then dispatches on result.
		private void handleResult(boolean result, Object obj, int code) {
			requesting = false;

			String sendUrl = getUrl();

			// Any other result becomes a JSON entry {url, content, code}, where content is the
			// VolleyError itself, the result's Gson JSON, or the text "null".
			if (!(obj instanceof ChannelInfo) && !(obj instanceof PlayReport) && !(obj instanceof Epg)) {

				JSONObject json=new JSONObject();
				try {
					json.put("url",sendUrl);
					if (obj != null) {
						if (obj instanceof com.android.volley.VolleyError) {
							json.put("content", ((VolleyError) obj));
						} else {
							String content=new Gson().toJson(obj);
							json.put("content", content);
						}
					} else {
						json.put("content", "null");
					}

					json.put("code", code);

				} catch (JSONException exception) {
					exception.printStackTrace();
				}

				// The entry is appended only when Config's list exists.
				if (null!=Config.getInstance().list&&null !=json){
					Config.getInstance().list.put(json);

				}

			}

			// On success onRequestFinished receives the result serialized as JSON, then the
			// subclass's onResponse receives the parsed object.
			if (result) {
				onRequestFinished(sendUrl, code, new Gson().toJson(obj), result);
                onResponse(result, obj);
			} else {
				// On failure onRequestFinished is called only when the error object is a
				// VolleyError, with its message as the text.
				if (obj != null && obj instanceof VolleyError) {
					VolleyError error = (VolleyError)obj;
					onRequestFinished(sendUrl, code, error.getMessage(), false);
				}
			//check while get 403 error,clear the token,propose get authorize
				if(code==403&& !StringUtils.isBlank(sendUrl) ){
					Config.getInstance().mSbLog.append("FullUrl:" + sendUrl + "\n\n code == 403");
					TokenManager.getInstance().clearToken();
					LogHelper.error("http", "token失效，后台返回403");
					TokenManager.getInstance().requestTokenIfNeeded();
				}
				// onFailure runs for every failure, after any 403 token reset; a 403 with a blank
				// URL skips the reset.
				onFailure();
			}
		}
	};

    /**
     * Passes the application instance to BaseHandler; execute() later reads context from it for
     * the MAC and box info.
     */
    public BaseRequester() {
        super(BaseApplication.getInstance());
    }

    /**
     * Used only for logging: Gson JSON with every double quote removed, so {"day":1} logs as
     * {day:1}.
     */
    private String toJsonString(Object object)
	{
		return new Gson().toJson(object).replace("\"", "");
	}
	
	/**
	 * Hook that receives the URL, the status code and a message (the result JSON or the error
	 * message) before onResponse; empty here and overridden by requesters that record diagnostics.
	 */
	protected void onRequestFinished(String method, int code, String msg, boolean result) {
		
	}
	
	public void setUseGet(boolean useGet) {
        this.useGet = useGet;
    }
	
	protected abstract void onResponse(boolean success, Object result);

	/**
	 * When true and TokenManager holds a valid token, execute() adds it as the "token" query
	 * parameter; LicenseRequester returns false.
	 */
	public boolean isTokenRequired()
	{
		return true;
	}

    protected abstract String getUrl();
	protected abstract Object getParam();
	protected abstract Class getResponseClass();
	protected abstract void onFailure();
	
	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	/**
	 * Sends at most one request at a time; the response arrives later on the listener.
	 */
	public void execute() {
		if (requesting) {
			return;
		}
		
		requesting = true;
		// A null URL sends nothing and goes straight to onFailure.
		url = getUrl();
		if (url != null) {
			HttpRequest request = null;
			
			// The GET path attaches box identity, with the Ethernet MAC, plus the parameter
			// object; the POST path sends the parameter object as the body.
			if (useGet) {
				request = new GetRequest() {
					@Override
					public String apiUrl()
					{
						return url;
					}
				};
				BoxIDInfo boxIDInfo = BoxIDInfo.newInstance(context);
					boxIDInfo.mac = NetworkUtils.getEthMac(context);
				// Outside the STB build, and only while the pass-error-MAC flag is set, an empty
				// or all-zero MAC is replaced by a fixed one before it is sent.
				if (!Config.getInstance().isStbApk() && Config.getInstance().isPassErrorNetMac()) {
					if (TextUtils.isEmpty(boxIDInfo.mac) || "00:00:00:00:00:00".equals(boxIDInfo.mac)) {
						boxIDInfo.mac = "a1:b2:c3:d4:e5:f6";
					}
				}
				((GetRequest)request).setBoxIDInfo(boxIDInfo);

				((GetRequest)request).setParamObject(getParam());
				LogHelper.info(TAG, "get:" + url + " param：" + toJsonString(getParam()));

			} else {
				request = new PostRequest() {
					@Override
					public String apiUrl()
					{
						return url;
					}
				};
				((PostRequest)request).setPostObject(getParam());

				LogHelper.info(TAG, "post:" + url + " param:" + toJsonString(getParam()));
			}

			if (isTokenRequired() && TokenManager.getInstance().hasValidToken())
			{
				request.addExtraQuery("token", TokenManager.getInstance().getTokenValue());
			}
			request.setMaxRetry(maxRetry);
			request.setTimeout(timeout);
			// The response is parsed into the getResponseClass() type before it reaches the
			// listener.
			task = request.execute(listener, getResponseClass());
		} else {
			onFailure();
		}
	}
	
	public void setMaxRetry(int maxRetry) {
		this.maxRetry = maxRetry;
	}
}
