/*
 * Sends channel feedback and reports the outcome to a Lifecycle: start on a response with code
 * 200, stop on any other code or an HTTP error. The Lifecycle is held through a weak reference, so
 * the pending request does not keep it alive, and a collected one is simply not called.
 */
package com.pellenex.data.data;

import com.android.volley.VolleyError;
import com.lordara.base.nhttp.interfaces.HttpObserver;
import com.pellenex.data.BaseResponse;
import com.pellenex.data.lifecycle.Lifecycle;
import com.pellenex.data.params.FeedbackChannelParam;
import com.pellenex.data.request.FeedbackChannelRequester;

import java.lang.ref.WeakReference;

public class FeedbackSubmitter implements HttpObserver {
    private WeakReference<Lifecycle> listenerRef;

    public FeedbackSubmitter(Lifecycle lifecycle) {
        listenerRef = new WeakReference<Lifecycle>(lifecycle);
    }

    public void submit(FeedbackChannelParam param) {
        // Passes this object as the observer and BaseResponse as the parse type, so the callbacks
        // below receive the result.
        new FeedbackChannelRequester(param).execute(this, BaseResponse.class);
    }

    @Override
    public void onHttpError(String errorMsg, int statusCode, VolleyError volleyError) {
        if (listenerRef.get() != null) {
            listenerRef.get().stop();
        }
    }

    @Override
    public void onHttpSuccess(String requestId, Object data) {
        // Data of any other type is ignored and neither start nor stop is called.
        if (data instanceof BaseResponse) {
            if (listenerRef.get() != null) {

                if (200 == (((BaseResponse) data).getCode())) {
                    listenerRef.get().start();
                } else {
                    listenerRef.get().stop();
                }
            }
        }
    }
     
}
