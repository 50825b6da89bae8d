/*
 * Receives a request's RequestOptions once its response is handled.
 */
package com.lordara.base.nhttp.interfaces;

import com.lordara.base.nhttp.options.RequestOptions;

public interface ResponseCallback {

    public void onResponse(RequestOptions options);

}
