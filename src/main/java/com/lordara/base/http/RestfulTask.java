/*
 * Wraps a RestfulRequester with a small state machine that sends a GET or POST and retries it with
 * doubling delays when the response code is HttpRequesterBase.CODE_TIMEOUT. The current State is
 * held as the ChangeNotifier listener. A start from IDLE causes a change that sends the request
 * and moves to WAIT_FOR_RESPONSE; scheduleRetry moves back to IDLE and posts a RetryTask, whose
 * later change resends. A RestfulCallback bound through execute judges each response.
 */
package com.lordara.base.http;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.observer.ChangeListener;
import com.lordara.base.observer.ChangeNotifier;
import com.lordara.base.util.MainThreadHandler;
import com.lordara.base.util.UrlUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 请求任务类，提供重试的逻辑和请求结果回调。
 */
public class RestfulTask extends ChangeNotifier {
    final private static String TAG = "RestfulTask";

    private enum State implements ChangeListener<RestfulTask> {
        IDLE {
            @Override
            public void change(RestfulTask task) {
                task.sendRequest();
                task.setListener(WAIT_FOR_RESPONSE);
            }
        },
        WAIT_FOR_RESPONSE {
            @Override
            public void change(RestfulTask task) {
                // With a retry task set, as scheduleRetry does before notifying, the task returns
                // to IDLE until RetryTask fires; otherwise it moves to WAIT_FOR_NEXT_ROUND, where
                // the next change resends.
                if (task.hasRetryTask()) {
                    task.setListener(IDLE);
                } else {
                    task.setListener(WAIT_FOR_NEXT_ROUND);
                }
            }
        }, WAIT_FOR_NEXT_ROUND {
            @Override
            public void change(RestfulTask task) {
                task.sendRequest();
                task.setListener(WAIT_FOR_RESPONSE);
            }
        }
    }

    /**
     * For a fresh task with maxRetries 5, timeouts are retried after 1000, 2000, 4000, 8000 and
     * 16000 ms, six attempts in all; the 32000 ms cap only matters with more retries.
     */
    private static final int INITIAL_RETRY_INTERVAL = 1000;
    private static final int MAX_RETRY_INTERVAL = 32000;

    private int retryInterval = INITIAL_RETRY_INTERVAL;
    private int retryCount;
    private int maxRetries = 5;

    private String url;
    // 附加的查询参数，以&连接
    private String queryString = "";
    // 请求参数
    private Object params;
    // POST请求的具体类
    private Object body;

    /**
     * Set by scheduleRetry and cleared only by cancel; while set, a change in WAIT_FOR_RESPONSE
     * returns to IDLE.
     */
    private RetryTask retryTask;
    private RestfulRequester client;


    protected RestfulTask(String moreInfo, String body, int connectTimeout) {
        super(State.IDLE);
        client = new RestfulRequester(moreInfo, body, connectTimeout);
    }

    protected RestfulTask() {
        super(State.IDLE);
        client = new RestfulRequester();
    }

    private void startRequest(String uri, Object body) {

        // Invalid URIs are dropped silently, and a start outside IDLE is ignored; only an IDLE
        // task resets the retry count and sends.
        if (!UrlUtils.isValidUrl(uri)) {
            LogManager.debug(TAG, "uri is not valid, no request will process.");
            return;
        }
        if (isIdle()) {
            url = UrlUtils.normalizeUrl(uri);
            this.body = body;
            retryCount = 0;
            notifyChange();
        }
    }

    private void sendRequest() {
        if (body == null) {
            client.request(url, params, queryString);
        } else {
            client.requestWithBody(url, params, queryString, body);
        }
    }

    private boolean isIdle() {
        return getListener() == State.IDLE;
    }

    private boolean isRetryLimitReached() {
        return retryCount >= maxRetries;
    }

    private boolean hasRetryTask() {
        return retryTask != null;
    }

    /**
     * 延时重试，每次重试间隔翻倍，最长32秒
     */
    private void scheduleRetry() {
        retryCount++;
        // 本次重试间隔
        int nextRetryTimeout = retryInterval;
        retryInterval *= 2;
        if (MAX_RETRY_INTERVAL < retryInterval) {
            retryInterval = MAX_RETRY_INTERVAL;
        }

        LogManager.debug(TAG, " " + nextRetryTimeout + " 毫秒后重试");

        retryTask = new RetryTask(this);
        MainThreadHandler.getInstance().postTask(retryTask, nextRetryTimeout);
        // This change moves WAIT_FOR_RESPONSE to IDLE, so RestfulCallback ignores responses that
        // arrive before the retry runs.
        notifyChange();
    }

    /**
     * 对外接口
     */

    public String getUrl() {
        return url;
    }

    public String getFullUri() {
        return client.getUri();
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public void setConnectTimeout(int timeout) {
        client.setConnectTimeout(timeout);
    }

    public void setReadTimeout(int timeout) {
        client.setReadTimeout(timeout);
    }

    public void setChunkSize(int size) {
        client.setChunkSize(size);
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void startGet(String uri) {
        startRequest(uri, null);
    }

    public void startPost(String uri, Object body) {
        startRequest(uri, body);
    }

    /**
     * Appends each entry as &key=value in the map's iteration order, without encoding: {a=1} on an
     * empty query string gives "&a=1". The string keeps growing across calls.
     */
    public void addQueryParams(Map<String, String> options) {
        String temp = "";
        for (String key : options.keySet()) {
            temp += "&" + key + "=" + options.get(key);
        }

        queryString += temp;
    }

    public void addQueryParam(String pairs) {
        queryString += "&" + pairs;
    }

    /**
     * Does nothing when already IDLE; afterwards RestfulCallback ignores late responses and a new
     * start is accepted.
     */
    public void cancel() {
        // Clears the pending retry and returns the state to IDLE.
        if (!isIdle()) {
            MainThreadHandler.getInstance().removeTask(retryTask);
            //释放资源
            if (retryTask != null) {
                retryTask = null;
            }
            setListener(State.IDLE);
        }
    }

    /**
     * Binds the callback to this task first so its onResponse can reach the retry state;
     * exceptions from enqueue are printed and swallowed.
     */
    public void execute(RestfulCallback callback) {
        callback.setTask(this);
        try {
            client.enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重试handler
     */
    class RetryTask extends MainThreadHandler.Task {
        /**
         * Weak, so a queued retry does not keep the task alive; a collected task drops the retry.
         */
        private WeakReference<RestfulTask> taskRef;

        public RetryTask(RestfulTask task) {
            taskRef = new WeakReference<RestfulTask>(task);
        }

        @Override
        protected void onRun() {
            RestfulTask task = taskRef.get();
            if (task != null) {
                task.notifyChange();
            }
        }
    }

    /**
     * 请求结果回调
     */
    abstract public static class RestfulCallback extends RestfulRequester.RestfulResponseHandler {
        private int code = -1;

        private RestfulTask task;

        private void setTask(RestfulTask task) {
            this.task = task;
        }

        public int getCode() {
            return code;
        }

        public String getFullUri() {
            if (task != null) {
                return task.getFullUri();
            }
            return "";
        }

        protected abstract void onTaskFinish(boolean successful, Object result);

        @Override
        protected final void onResponse(int code, Object result) {
            // Responses are ignored when no task is bound or the task is IDLE, as after cancel or
            // while a retry waits.
            if (task == null) {
                return;
            }
            if (task.isIdle()) {
                return;
            }

            this.code = code;
            // 200 and 204 succeed; only CODE_TIMEOUT (599) is retried, and every other code,
            // connect errors included, fails at once.
            if (code == 200 || code == 204) {
                LogManager.debug(TAG, task.getUrl() + " request succeed in No." + (task.retryCount + 1) + " trying, response code is " + code);
                onTaskFinish(true, result);
            } else if (code == HttpRequesterBase.CODE_TIMEOUT) {
                LogManager.debug(TAG, task.getUrl() + " request failed in No." + (task.retryCount + 1) + " trying.");
                if (!task.isRetryLimitReached()) {
                    task.scheduleRetry();
                    // Returning here skips cancel, leaving the retry state in place for RetryTask.
                    return;
                } else {
                    LogManager.debug(TAG, task.getUrl() + " request-times reach limit[" + (task.retryCount + 1) + "], give up.");
                }
                onTaskFinish(false, result);
            } else {
                LogManager.debug(TAG, task.getUrl() + " request failed in No." + (task.retryCount + 1) + " trying, give up.");
                onTaskFinish(false, result);
            }

            task.cancel();
        }
    }
}
