/*
 * An HttpObserver that only logs each callback through LogManager and does nothing else with the
 * result. The success log also records the current thread id, which shows which thread delivered
 * the response.
 */
package com.lordara.base.nhttp.impl;

import com.android.volley.VolleyError;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.nhttp.interfaces.HttpObserver;

public class SimpleHttpObserver implements HttpObserver {
    private static final String TAG = "SimpleHttpObserver";

    @Override
    public void onHttpError(String taskId, int respCode, VolleyError error) {
        LogManager.debug(TAG, "taskId = " + taskId + " | code = " + respCode
                + " | error = " + error);
    }

    @Override
    public void onHttpSuccess(String taskId, Object response) {
        LogManager.debug(TAG, "taskId = " + taskId + " | body = " + response
                + " | current thread = " + Thread.currentThread().getId());
    }
}
