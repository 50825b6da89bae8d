/*
 * Splits Volley timeouts into connect and read timeouts by wrapping the HTTP stack. The wrapper
 * sees each SocketTimeoutException first, records in a thread-local whether its message mentions
 * "connect", and rethrows. BasicNetwork turns it into a TimeoutError once its retries are used up;
 * performRequest catches that and throws ConnectTimeoutError or SocketTimeoutError instead.
 */
package com.lordara.base.nhttp.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpStack;
import com.lordara.base.nhttp.error.ConnectTimeoutError;
import com.lordara.base.nhttp.error.SocketTimeoutError;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

/**
 * Volley network that tells a timeout while connecting (ConnectTimeoutError) from one while
 * reading (SocketTimeoutError).
 */
public class HttpNetwork extends BasicNetwork {
    /**
     * Thread-local because the stack wrapper and performRequest run on the same dispatcher thread,
     * while other threads run their own requests.
     */
    private static final ThreadLocal<Boolean> CONNECT_TIMEOUT = new ThreadLocal<>();

    public HttpNetwork(final HttpStack stack) {
        super(new HttpStack() {
            @Override
            public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
                    throws IOException, AuthFailureError {
                try {
                    return stack.performRequest(request, additionalHeaders);
                } catch (SocketTimeoutException e) {
                    String message = e.getMessage();
                    // Matches text such as "connect timed out" in any case; a null message counts
                    // as a read timeout. Each retry overwrites the flag, so the last attempt
                    // decides.
                    CONNECT_TIMEOUT.set(message != null && message.toLowerCase().contains("connect"));
                    throw e;
                }
            }
        });
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        // Reset first so a flag left by an earlier request on this thread cannot mark this one.
        CONNECT_TIMEOUT.set(false);
        try {
            return super.performRequest(request);
        } catch (TimeoutError e) {
            // Boolean.TRUE.equals also treats an unset (null) flag as false.
            throw Boolean.TRUE.equals(CONNECT_TIMEOUT.get()) ? new ConnectTimeoutError() : new SocketTimeoutError();
        }
    }
}
