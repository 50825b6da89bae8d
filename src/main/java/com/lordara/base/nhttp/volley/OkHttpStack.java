/*
 * Adapts Volley's HttpStack to OkHttp. Each Volley request is rebuilt as an OkHttp request and
 * executed synchronously. The OkHttp response is then converted into an Apache HttpResponse, which
 * Volley's network layer reads. performRequest drives the whole path, and helpers map the method
 * and body, the protocol version and the response entity. The shared client is cloned for each
 * call so the per-request timeouts are set on the copy rather than on the shared client.
 */
package com.lordara.base.nhttp.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.facebook.stetho.okhttp.StethoInterceptor;
import com.lordara.base.app.BaseApplication;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class OkHttpStack implements HttpStack {
	
    private static final String TAG = "OkHttpStack";
	private final OkHttpClient okHttpClient;
	
	public OkHttpStack(OkHttpClient client) {
		okHttpClient = client;
		// This adds to the given client's own interceptor list, so the caller's client is changed
		// as well.
		if(BaseApplication.getInstance().getDebugMode()) {
            okHttpClient.networkInterceptors().add(new StethoInterceptor());
        }
	}
	
	/**
	 * Returns null when the request has no body, and callers pass that null straight on to the
	 * OkHttp builder.
	 */
	private static RequestBody createRequestBody(Request r) throws AuthFailureError {
		byte[] body = r.getBody();
		if (body == null) {
			return null;
		}
		return RequestBody.create(MediaType.parse(r.getBodyContentType()), body);
	}
	
	/**
	 * The entity streams directly from the OkHttp body and is not buffered, and contentLength is
	 * -1 when unknown. Only the media type's main part is copied, so "application/json;
	 * charset=utf-8" becomes "application".
	 */
	private static HttpEntity toHttpEntity(Response response) throws IOException {
        BasicHttpEntity entity = new BasicHttpEntity();
        ResponseBody body = response.body();

        entity.setContent(body.byteStream());
        entity.setContentLength(body.contentLength());
        entity.setContentEncoding(response.header("Content-Encoding"));

        if (body.contentType() != null) {
            entity.setContentType(body.contentType().type());
        }
        return entity;
    }
	
	/**
	 * Builds the status line version, so for example HTTP_2 becomes HTTP/2.0. Any protocol not
	 * listed in the switch falls through to the throw.
	 */
	private static ProtocolVersion toProtocolVersion(Protocol transport) {
        switch (transport) {
            case HTTP_1_0:
                return new ProtocolVersion("HTTP", 1, 0);
            case HTTP_1_1:
                return new ProtocolVersion("HTTP", 1, 1);
            case SPDY_3:
                return new ProtocolVersion("SPDY", 3, 1);
            case HTTP_2:
                return new ProtocolVersion("HTTP", 2, 0);
        }
        throw new IllegalAccessError("Unknown protocol");
    }
	
	/**
	 * POST, PUT and PATCH carry the request body, and the other verbs send none. A method code
	 * that is not mapped here throws IllegalStateException.
	 */
	private static void applyRequestMethod(com.squareup.okhttp.Request.Builder builder, Request<?> request)
			throws AuthFailureError {
		RequestBody body;
		switch (request.getMethod()) {
		case Request.Method.GET:
			builder.get();
			break;
		case Request.Method.POST:
			body = createRequestBody(request);
			builder.post(body);
			break;
		case Request.Method.PUT:
			body = createRequestBody(request);
			builder.put(body);
			break;
		case Request.Method.DELETE:
			builder.delete();
			break;
		case Request.Method.HEAD:
			builder.head();
			break;
		case Request.Method.OPTIONS:
			builder.method("OPTIONS", null);
			break;
		case Request.Method.TRACE:
			builder.method("TRACE", null);
			break;
		case Request.Method.PATCH:
			body = createRequestBody(request);
			builder.patch(body);
			break;
		case Request.Method.DEPRECATED_GET_OR_POST: // decided by the post body
			byte[] _body = request.getPostBody();
			// With a null post body nothing is set, and the builder keeps its default GET.
			if (_body != null) {
				body = RequestBody.create(MediaType.parse(request.getPostBodyContentType()), _body);
				builder.post(body);
			}
			break;
		default:
			throw new IllegalStateException("Unknown method type.");
		}
	}
	
	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		OkHttpClient client = okHttpClient.clone();
		// One Volley timeout bounds each phase separately, so 2500 ms allows 2500 ms to connect
		// and another 2500 ms for each read or write.
		int timeoutMs = request.getTimeoutMs();
		client.setConnectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
		client.setReadTimeout(timeoutMs, TimeUnit.MILLISECONDS);
		client.setWriteTimeout(timeoutMs, TimeUnit.MILLISECONDS);

		com.squareup.okhttp.Request.Builder okHttpRequestBuilder = new com.squareup.okhttp.Request.Builder();
		okHttpRequestBuilder.url(request.getUrl());
		Map<String, String> headers = request.getHeaders();

		// the request's own headers go first, the additional ones after them
		for (String name : headers.keySet()) {
			// addHeader appends instead of replacing, so a name that is present in both maps is
			// sent twice.
			okHttpRequestBuilder.addHeader(name, headers.get(name));
		}

		for (String name : additionalHeaders.keySet()) {
			okHttpRequestBuilder.addHeader(name, additionalHeaders.get(name));
		}
		
		
		applyRequestMethod(okHttpRequestBuilder, request);

        // header() replaces any Connection value from either map, which makes each request use a
        // non-persistent connection.
        okHttpRequestBuilder.header("Connection","Close");
        
        com.squareup.okhttp.Request okHttpRequest = okHttpRequestBuilder.build();

		// This blocks the Volley network thread until the response arrives, and any IOException
		// propagates to Volley.
		Response okHttpResponse = client.newCall(okHttpRequest).execute();
		BasicStatusLine statusLine = new BasicStatusLine(toProtocolVersion(okHttpResponse.protocol()),
				okHttpResponse.code(), okHttpResponse.message());
		BasicHttpResponse response = new BasicHttpResponse(statusLine);
		response.setEntity(toHttpEntity(okHttpResponse));

		Headers responseHeaders = okHttpResponse.headers();
		// Headers are copied by index, so a repeated name keeps each of its values.
		for (int i = 0, len = responseHeaders.size(); i < len; ++i) {
			final String name = responseHeaders.name(i), value = responseHeaders.value(i);
			if (name != null) {
				response.addHeader(new BasicHeader(name, value));
			}
		}

		return response;
	}

}
