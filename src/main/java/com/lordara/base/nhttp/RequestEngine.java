/*
 * Runs one HTTP request and delivers its outcome to one observer on the main thread. cancel()
 * sends through Volley, loads a bundled demo reply, or builds a 999 error for a bad URL; each
 * reply enters onResponse, which parses it on the shared pool and posts MSG_RESPONSE to the
 * main-looper handler. That handler stores the response, reports it, clears loading and calls
 * stop(), which either schedules MSG_RETRY (calling cancel() again) for 500-599 with attempts
 * left, or notifies the observer and asks RequestManager to drop the task.
 */
package com.lordara.base.nhttp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.nhttp.base.HttpRequest;
import com.lordara.base.nhttp.base.ReqType;
import com.lordara.base.nhttp.interfaces.HttpObserver;
import com.lordara.base.nhttp.interfaces.HttpTask;
import com.lordara.base.nhttp.interfaces.ResponseCallback;
import com.lordara.base.nhttp.interfaces.TaskController;
import com.lordara.base.nhttp.options.RequestOptions;
import com.lordara.base.nhttp.impl.ResponseParser;
import com.lordara.base.nhttp.volley.VolleyHelper;
import com.lordara.base.nhttp.volley.VolleyHttpRequest;
import com.lordara.base.reporter.UDPEvent;
import com.lordara.base.util.FileUtil;
import com.lordara.base.util.UrlUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class RequestEngine implements HttpTask, TaskController, ResponseCallback {

    private static final String TAG = "a";
    private HttpObserver listener;
    private HttpRequest request;
    private RequestOptions response;
    private Class<?> responseClass;
    /**
     * Set by cancel() and cleared on the main thread when the reply is handled; isCanceled returns
     * it.
     */
    private boolean loading = false;

    /**
     * Each message carries a RequestOptions in obj except MSG_RETRY, which is sent empty.
     */
    private static final int MSG_RESPONSE = 256;
    private static final int MSG_DEMO_DATA = 512;
    private static final int MSG_RETRY = 768;

    private Handler handler;

    /**
     * 请求初始化
     *
     * @param request request
     * @param listener listener
     * @param responseClass responseClass
     */
    public RequestEngine(HttpRequest request, HttpObserver listener, Class<?> responseClass) {
        addObserver(listener);
        this.request = request;
        this.responseClass = responseClass;
        // Main looper, so stop() and the observer callbacks run on the main thread even though
        // RequestManager builds the engine on a pool thread.
        handler = new ResponseHandler(this, Looper.getMainLooper());
    }

    /**
     * handler 消息接收
     */
    private static class ResponseHandler extends Handler {
        /**
         * Weak, so a delayed retry or demo message does not keep a discarded engine alive; such
         * messages are dropped once it is collected.
         */
        private WeakReference<RequestEngine> engine;

        public ResponseHandler(RequestEngine engine, Looper looper) {
            super(looper);
            this.engine = new WeakReference<>(engine);
        }

        @Override
        public void handleMessage(Message msg) {
            RequestEngine requestEngine = engine.get();
            if (requestEngine == null) {
                return;
            }
            // obj is null for MSG_RETRY; that case never reads it.
            RequestOptions optional = (RequestOptions) msg.obj;
            switch (msg.what) {
                case MSG_RESPONSE:
                    //请求结果为即将埋点添加参数
                    requestEngine.setResponse(optional);
                    requestEngine.reportStatus(optional.getCode());
                    // Loading must be cleared before stop(), because a retry re-enters cancel(),
                    // which throws while it is set.
                    requestEngine.setLoading(false);
                    requestEngine.stop();
                    break;
                case MSG_RETRY: //重试
                    requestEngine.cancel();
                    break;
                // Demo replies take the same parse-then-MSG_RESPONSE path as network replies.
                case MSG_DEMO_DATA:
                    requestEngine.onResponse(optional);
                    break;
            }
        }
    }

    /**
     * 埋点统计---调用埋点
     *
     * @param value value
     */
    private void reportStatus(int value) {
        // The status is narrowed to short and sent with the URL path only.
        new UDPEvent(UDPEvent.TYPE_COMMON_HTTP)
                .addValues(UrlUtils.getPath(request.reqUrl()), (short) value)
                .report();
    }

    /**
     * 模拟调试数据
     * 文件读取放在线程池中，读取完封装成message 发送到主线程中
     * 为了模拟网络数据返回的效果，再加了一个延迟
     *
     * @param params params
     */
    private void loadDemoData(final HttpRequest params) {
        // Example: a request class named UserInfoRequest reads the asset userinforequest.json.
        final String fileName = params.getClass().getSimpleName().toLowerCase() + ".json";
        VolleyHelper.INSTANCE.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                RequestOptions optional = new RequestOptions();
                optional.setCode(200);
                optional.setType(ReqType.PLAIN);
                optional.setBody(FileUtil.readAssetText(VolleyHelper.INSTANCE.getContext(), fileName));
                Message msg = new Message();
                msg.what = MSG_DEMO_DATA;
                msg.obj = optional;
                // The 500 ms delay imitates network latency before the reply re-enters onResponse.
                handler.sendMessageDelayed(msg, TimeUnit.MILLISECONDS.toMillis(500));
            }
        });
    }

    /**
     * 请求是否成功
     *
     * @return true false
     */
    private boolean isResponseSuccess() {
        // Success needs a body that is present and not a VolleyError plus code 200 or 304; code
        // 200 with a VolleyError body still fails.
        int code = response.getCode();
        Object body = response.getBody();
        boolean bodyError = body == null || body instanceof VolleyError;

        return !bodyError && (code == 200 || code == 304);
    }

    /**
     * 请求数据
     */
    public void cancel() {
        // Sends the request; MSG_RETRY calls it again after a 500-599 reply.
        if (request == null) {
            throw new IllegalStateException("request is null");
        }

        // A second call while a reply is outstanding throws instead of sending twice.
        if (isCanceled()) {
            throw new IllegalStateException(TAG + ": " +"正在请求数据!");
        }
        setLoading(true);

        //访问方式
        String method = request.method() == Request.Method.POST ? "POST" : "GET";
        LogManager.debug(TAG, method + "：" + request.reqUrl());

        //模拟调试数据
        if (RequestManager.INSTANCE.isDemo()) {
            loadDemoData(request);
        } else if (UrlUtils.isValidUrl(request.reqUrl())) {
            // The task id goes with the Volley request so RequestManager can cancel it by that id.
            VolleyHttpRequest volleyHttpRequest = new VolleyHttpRequest(request, this, getTaskId());
            VolleyHelper.INSTANCE.addRequest(volleyHttpRequest);
        } else {
            RequestOptions options = new RequestOptions();
            // Code 999 with a VolleyError body fails isResponseSuccess and lies outside 500-599,
            // so it reaches onHttpError without a retry.
            options.setCode(999);
            options.setType(request.reqType());
            options.setBody(new VolleyError("bad url"));
            onResponse(options);
        }
    }

    /**
     * @param response response
     *                 请求数据回来,开始解析数据
     */
    @Override
    public void onResponse(final RequestOptions response) {
        VolleyHelper.INSTANCE.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Parsing stays off the main thread, which only receives the finished response.
                ResponseParser.parse(response, responseClass);

                handler.obtainMessage(MSG_RESPONSE, response).sendToTarget();

            }
        });

    }

    @Override
    public void addObserver(HttpObserver listener) {
        this.listener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean isCanceled() {
        // RequestManager.isLoading relies on this returning the loading flag.
        return loading;
    }

    @Override
    public String getTaskId() {
        return request.getId();
    }

    @Override
    public void start() {
        // start() detaches the listener and drops a pending retry or demo reply, so stop() will
        // not deliver any callback and nothing is sent again.
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public void setResponse(RequestOptions response) {
        this.response = response;
    }

    @Override
    public void stop() {
        // With no listener, nothing happens: no retry, callback or removal.
        if (listener != null) {
            if (!isResponseSuccess()) {
                int code = response.getCode();
                // Example: a 503 with attempts left bumps the counter, waits retryInterval ms and
                // returns early, so the task stays registered.
                if (code >= 500 && code <= 599 && request.hasAttemptRemaining()) { //服务器错误，重试
                    request.increaseRetryCounter();
                    long retryInterval = request.retryInterval();
                    LogManager.warn(TAG, "retry after " + TimeUnit.MILLISECONDS.toSeconds(retryInterval) + " seconds : " + request.reqUrl());
                    handler.sendEmptyMessageDelayed(MSG_RETRY, retryInterval);
                    return;
                }

                VolleyError error = (VolleyError) response.getBody();
                // A missing body still gives the observer a non-null error.
                if (error == null) {
                    error = new VolleyError("unknown error");
                }

                //打印错误日志
                LogManager.warn(TAG, LogManager.stackTraceToString(error));

                listener.onHttpError(getTaskId(), response.getCode(), error);

            } else  {
                listener.onHttpSuccess(getTaskId(), response.getBody());
            }
            // Runs after either callback; RequestManager cancels the Volley work under this task
            // id and detaches this engine.
            RequestManager.INSTANCE.removeRequestById(request.getId()); //移除该任务
        }
    }

    public HttpObserver getListener() {
        return listener;
    }

    public RequestOptions getResponse() {
        return response;
    }
}
