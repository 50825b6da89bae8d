/*
 * Adapts an HttpRequest config into a Volley request and reports both success and failure to one
 * ResponseCallback as a RequestOptions. The constructor builds an error listener and a success
 * listener from the config. Volley passes the raw response to parseNetworkResponse, which accepts
 * only 200 and 304 and decodes the body with the charset from the headers. deliverResponse then
 * hands that string to the success listener. The code seen while parsing is kept in a field so the
 * success listener can report it, and headers, body and timeout all come from the config.
 */
package com.lordara.base.nhttp.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.nhttp.base.HttpRequest;
import com.lordara.base.nhttp.error.ConnectTimeoutError;
import com.lordara.base.nhttp.error.SocketTimeoutError;
import com.lordara.base.nhttp.interfaces.ResponseCallback;
import com.lordara.base.nhttp.options.RequestOptions;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Map;

public class VolleyHttpRequest extends Request {

    private static final String LOG_TAG = "VolleyRequest";
    private HttpRequest mConfig;
    private Response.Listener<String> mResponseListener;
    private int statusCode = HttpURLConnection.HTTP_OK;

    public VolleyHttpRequest(final HttpRequest config, final ResponseCallback callback, String tag) {
        // On failure the callback gets a RequestOptions carrying the config's request type, the
        // error object as its body, and a status code when one can be found.
        super(config.method(), config.reqUrl(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RequestOptions options = new RequestOptions();
                options.setType(config.reqType());
                // A real server status takes priority. Otherwise the fixed codes 598, 599 and 597
                // tell the two timeout error types and a missing connection apart. For any other
                // error without a network response, setCode is not called.
                if (error.networkResponse != null) {
                    options.setCode(error.networkResponse.statusCode);
                }
                else if (error instanceof ConnectTimeoutError) {
                    options.setCode(598);
                }
                else if (error instanceof SocketTimeoutError) {
                    options.setCode(599);
                }
                else if (error instanceof NoConnectionError) {
                    options.setCode(597);
                }

                options.setBody(error);
                callback.onResponse(options);

            }
        });

        mResponseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                RequestOptions options = new RequestOptions();
                // statusCode holds the code recorded by parseNetworkResponse, so a 304 is reported
                // as 304; before any parse it is 200.
                options.setCode(statusCode);
                options.setType(config.reqType());
                // The decoded body travels in the key slot of the options, not the body slot used
                // by the error path.
                options.setKey(response);
                callback.onResponse(options);
            }
        };

        setTag((Object) tag);
        // No retries and a backoff multiplier of 1.0, so the request is tried once with
        // config.timeout() as its timeout.
        setRetryPolicy(new DefaultRetryPolicy(config.timeout(), 0, 1.0F));
        mConfig = config;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        int code = response.statusCode;
        LogManager.debug(LOG_TAG, "status code ：" + code);
        // Any code other than 200 or 304 becomes a VolleyError wrapping the response, so the error
        // listener sees networkResponse set and reports that code.
        if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_NOT_MODIFIED) {
            String result;
            try {
                result = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                // Written before success is returned, so the success listener, which runs after
                // this parse, reads this code.
                statusCode = code;
                return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            }
            catch (UnsupportedEncodingException e) {
                return Response.error(new VolleyError(e));
            }
        }
        else {
            return Response.error(new VolleyError(response));
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        // The cast holds because parseNetworkResponse only returns success with a String.
        onStringResponse((String) response);
    }

    protected void onStringResponse(String response) {
        mResponseListener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null header map in the config falls back to Volley's default headers; otherwise the
        // config's map is used as is.
        if (mConfig.headers() == null) return super.getHeaders();
        else return mConfig.headers();
    }

    @Override
    public String getBodyContentType() {
        return super.getBodyContentType();
    }

    @Override
    public byte[] getBody() {
        // The body bytes come straight from the config's post content and are sent with Volley's
        // default content type.
        return mConfig.postContent();
    }
}
