/*
 * Contract for a task's outcome, keyed by task id: a response object on success, or a code and
 * VolleyError on failure.
 */
package com.lordara.base.nhttp.interfaces;

import com.android.volley.VolleyError;

public interface HttpObserver {

    public void onHttpSuccess(String taskId, Object response);

    public void onHttpError(String taskId, int errorCode, VolleyError error);

}
