/*
 * Process-wide registry of live requests, indexed by task id and by observer so either can cancel
 * them. doRequest stamps a new id, then on the shared pool builds a RequestEngine, registers it in
 * both maps and sends it via engine.cancel(); the id returns at once, before the engine exists.
 * Removal cancels Volley work by tag, detaches the engine and drops it from both maps.
 */
package com.lordara.base.nhttp;

import com.lordara.base.nhttp.base.HttpRequest;
import com.lordara.base.nhttp.interfaces.HttpObserver;
import com.lordara.base.nhttp.volley.VolleyHelper;
import com.lordara.base.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public enum RequestManager {

    INSTANCE;
    /**
     * Only the maps are concurrent; the per-observer ArrayList inside observerMap is not, so its
     * changes are made only in synchronized methods.
     */
    private final ConcurrentHashMap<String, RequestEngine> dataEngineMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<HttpObserver, List<RequestEngine>> observerMap = new ConcurrentHashMap<>();

    /**
     * Read by each engine when it sends; true makes requests use bundled demo replies.
     */
    private boolean isDemo = false;

    private void addRequestWithId(String taskId, RequestEngine task) {
        dataEngineMap.put(taskId, task);
    }

    private synchronized void addRequestWithObserver(HttpObserver listener, RequestEngine task) {
        // Tasks with a null observer are never indexed here, so they can be cancelled only by id.
        if (listener == null) {
            return;
        }
        List<RequestEngine> engineList = observerMap.get(listener);
        if (engineList == null) {
            engineList = new ArrayList<>();
            observerMap.put(listener, engineList);
        }
        engineList.add(task);
    }

    private String createTaskId() {
        StringBuilder builder;
        String currentTime;
        String rand;

        // Ids are Task, then 14 digits of the current time to the second, then 5 random digits: 23
        // characters.
        currentTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        Random random = new Random();
        builder = new StringBuilder();
        for (int i = 0; i < 5; i++)
            builder.append(random.nextInt(10));
        rand = builder.toString();

        return "Task" + currentTime + rand;
    }

    /**
     * Volley requests are cancelled under the task id tag before the engine leaves the map, and
     * the engine's listener is detached, so a reply being parsed or a pending retry reaches no one.
     */
    private void removeRequest(RequestEngine engine) {
        String taskId = engine.getTaskId();
        VolleyHelper.INSTANCE.cancelAllRequests(taskId);
        engine.setLoading(false);
        engine.start();
        dataEngineMap.remove(taskId);
    }

    private synchronized void removeRequestsByObserver(HttpObserver listener) {
        if (listener == null) {
            return;
        }
        List<RequestEngine> dataEngines = observerMap.get(listener);
        if (dataEngines != null) {
            // The list is not changed while iterating; the whole entry is dropped after the loop.
            for (RequestEngine engine : dataEngines) {
                if (engine != null) {
                    removeRequest(engine);
                }
            }
        }
        observerMap.remove(listener);
    }

    /**
     * 取消我加入的任务
     *
     * @param listener listener
     */
    public void cancelRequest(HttpObserver listener) {
        removeRequestsByObserver(listener);
    }

    public void cancelRequest(String taskId) {
        removeRequestById(taskId);
    }

    /**
     * 执行一个请求
     *
     * @param listener      listener
     * @param baseRequest   baseRequest
     * @param responseClass responseClass
     * @return taskId
     */
    public String doRequest(final HttpObserver listener, final HttpRequest baseRequest, final Class<?> responseClass) {
        // The id is set before the pool runs, so until the engine is registered, isLoading and
        // cancelRequest(taskId) find no entry.
        baseRequest.setId(createTaskId());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                RequestEngine engine = new RequestEngine(baseRequest, listener, responseClass);
                addRequestWithId(baseRequest.getId(), engine); //保存任务状态
                addRequestWithObserver(listener, engine);
                // Registration precedes sending, so a reply that asks for removal always finds the
                // engine.
                engine.cancel();
            }
        };
        VolleyHelper.INSTANCE.getThreadPool().execute(runnable);

        return baseRequest.getId();
    }

    public boolean isDemo() {
        return isDemo;
    }

    public boolean isLoading(String taskId) {
        if (StringUtils.isEmpty(taskId)) {
            return false;
        }
        RequestEngine dataController = dataEngineMap.get(taskId);
        // True only while the engine is registered and its loading flag is set.
        return dataController != null && dataController.isCanceled();
    }

    /**
     * The listener is read before removeRequest because removal clears it through start(), and it
     * is needed to find the observer's list.
     */
    protected synchronized void removeRequestById(String taskId) {
        if (StringUtils.isEmpty(taskId)) {
            return;
        }
        RequestEngine engine = dataEngineMap.get(taskId);
        if (engine != null) {
            HttpObserver listener = engine.getListener();
            removeRequest(engine);
            if (listener != null) {
                List<RequestEngine> engineList = observerMap.get(listener);
                if (engineList != null) {
                    engineList.remove(engine);
                    // An observer with no tasks left is removed from the map.
                    if (engineList.size() == 0) {
                        observerMap.remove(listener);
                    }
                }
            }
        }
    }

    public void setDemo(boolean demo) {
        isDemo = demo;
    }

}
