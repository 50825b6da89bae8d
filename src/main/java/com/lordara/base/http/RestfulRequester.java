/*
 * Sends REST-style requests whose query parameters and bodies are RestfulEntity objects serialized
 * to JSON, and decodes replies back into a response class. When built with keys, a requester holds
 * an AesCipher; parameters and POST bodies are then AES-encrypted and Base64-encoded, and replies
 * are decoded in reverse when the content type is AES. Hosts containing a /vN/ segment take the
 * encrypted path, which also adds device info with a random prefix. The last built URL is kept in
 * uri. Each handler holds a soft reference back to its requester so it can read the cipher and
 * content type when the reply arrives.
 */
package com.lordara.base.http;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.crypto.AesCipher;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.reporter.UDPEvent;
import com.lordara.base.util.DeviceInfo2;
import com.lordara.base.util.StringUtils;
import com.lordara.base.util.UrlUtils;

import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RestfulRequester extends HttpRequester {

    public static final int CONTENT_TYPE_AES = 0;
    public static final int CONTENT_TYPE_PLAIN = 1;

    /**
     * Turns the raw body delivered by ByteResponseHandler into an object of classOfResponse and
     * reports it through onResponse.
     */
    public static abstract class RestfulResponseHandler<T> extends ByteResponseHandler {
        /**
         * A soft reference means the handler does not keep its requester alive; if the reference
         * has been cleared, onFinish reports nothing.
         */
        private SoftReference<RestfulRequester> restfulRequesterWeakReference;

        private void setRestfulRequester(RestfulRequester requester) {
            restfulRequesterWeakReference = new SoftReference<>(requester);
        }

        @Override
        protected void onFinish(int code, byte[] content) {
            LogManager.debug(TAG, "code = " + code);
            RestfulRequester requester = restfulRequesterWeakReference.get();
            // A non-200 code is passed on with null. A 200 with null content, or any decode or
            // parse error, becomes 498 with null. An unrecognised content type with a cipher
            // returns without calling onResponse.
            if (requester != null) {
                if (200 == code) {
                    if (content != null) {
                        try {
                            Gson gson = new Gson();
                            int readContentType = requester.contentType;
                            LogManager.debug(TAG, "contentType = " + readContentType);
                            Object response;
                            // without a cipher the content is always read as plain JSON
                            if (readContentType != CONTENT_TYPE_PLAIN && requester.cipher != null) {
                                if (readContentType != CONTENT_TYPE_AES) {
                                    LogManager.debug(getClass().getName(), "Unknown content type = " + readContentType);
                                    return;
                                }
                                // Reverses the encrypt path: Base64 text becomes AES bytes, which
                                // are then decrypted to the JSON string.
                                byte[] aesBytes = Base64.decode(content, Base64.DEFAULT);
                                byte[] decoded64 = requester.cipher.decrypt(aesBytes);
                                LogManager.debug(TAG, "aesDecodedRaw = " + new String(decoded64));
                                response = gson.fromJson(new String(decoded64), classOfResponse());
                            } else {
                                LogManager.debug(TAG, "content = " + new String(content));
                                response = gson.fromJson(new String(content), classOfResponse());
                            }
                            onResponse(code, response);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    onResponse(498, null);
                    return;
                }
                onResponse(code, null);
            }
        }

        protected abstract Class classOfResponse();

        protected abstract void onResponse(int code, Object response);
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String TAG = "RestfulRequester";

    /**
     * Null when built with the no-argument constructor; then every parameter is only URL-encoded,
     * every body is sent as plain JSON, and every reply is read as plain JSON.
     */
    private AesCipher cipher;
    private int contentType = CONTENT_TYPE_PLAIN;
    /**
     * Last URL built by a request method. It is assigned step by step, so a failure part-way
     * leaves a partial value.
     */
    private String uri;

    public RestfulRequester() {

    }

    public RestfulRequester(String main, String vice, int contentType) {
        cipher = new AesCipher(main, vice);
        this.contentType = contentType;
    }

    /**
     * Returns a value ready for a query string. Without a cipher that is URL-encoded text; with
     * one, the AES bytes are Base64-encoded without line breaks and then URL-encoded, since Base64
     * can contain '+', '/' and '='. Any error yields an empty string.
     */
    private String encodeParam(String source, AesCipher cipher) {
        String ret = "";
        try {
            if (cipher == null) {
                ret = URLEncoder.encode(source, "UTF-8");
            } else {
                byte[] data = cipher.encrypt(source.getBytes());
                byte[] b64 = Base64.encode(data, Base64.NO_WRAP);
                ret = URLEncoder.encode(new String(b64), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = "";
        }

        return ret;
    }

    private boolean isRestfulEntity(Class classOfT) {
        return RestfulEntity.class.isAssignableFrom(classOfT);
    }

    /**
     * Appends info=<encoded JSON of param>, using '&' if the host already has a query and '?'
     * otherwise, then appends extraPath verbatim. For example, host "h/list?x=1" gives
     * "h/list?x=1&info=..." plus extraPath. A param that is not a RestfulEntity throws; the
     * exception is caught and printed, so nothing is sent.
     */
    private void requestGet(String host, Object param, String extraPath) {
        try {
            uri = host;
            if (param != null) {
                if (isRestfulEntity(param.getClass())) {
                    uri += (UrlUtils.hasQueryParams(host) ? "&" : "?") + "info=" + encodeParam(GSON.toJson(param), cipher);
                } else {
                    throw new NotRestfulEntityException();
                }
            }
            if (!StringUtils.isEmpty(extraPath)) {
                uri += extraPath;
            }
            enqueueGet(uri);
            LogManager.debug(TAG, "full uri = " + uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestPost(String host, Object param, String extraPath, Object postBody) {
        try {
            uri = host;
            if (param != null) {
                if (isRestfulEntity(param.getClass())) {
                    uri += (UrlUtils.hasQueryParams(host) ? "&" : "?") + "info=" + encodeParam(GSON.toJson(param), cipher);
                } else {
                    throw new NotRestfulEntityException();
                }
            }
            if (!StringUtils.isEmpty(extraPath)) {
                uri += extraPath;
            }
            // postBody must be a RestfulEntity. A null postBody also fails inside the try, so no
            // request is sent.
            byte[] postContent = null;
            if (isRestfulEntity(postBody.getClass())) {
                String postJson = GSON.toJson(postBody);
                if (cipher == null) {
                    postContent = postJson.getBytes();
                } else {
                    byte[] aesRaw = cipher.encrypt(postJson.getBytes());
                    postContent = Base64.encode(aesRaw, Base64.NO_WRAP);
                }
            } else {
                throw new NotRestfulEntityException();
            }

            enqueuePost(uri, postContent);
            LogManager.debug(TAG, "full uri = " + uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches a version segment with slashes on both sides: "h/v2/list" matches, but "h/v2" does
     * not.
     */
    private boolean containsVersion(String host) {
        Pattern pattern = Pattern.compile("/v[0-9]+/");
        Matcher m = pattern.matcher(host);
        return m.find();
    }

    private void requestGetEncrypted(String host, Object param, String extraPath) {
        try {
            uri = host;
            // Four random characters are prefixed before encoding, so the i value differs between
            // calls even for the same device info.
            String wrappedParam = StringUtils.randomString(4) + DeviceInfo2.getBoxInfoJson(BaseApplication.getInstance());
            uri += (UrlUtils.hasQueryParams(host) ? "&" : "?") + "i=" + encodeParam(wrappedParam, cipher);
            if (param != null) {
                if (isRestfulEntity(param.getClass())) {
                    String wrappedInfo = StringUtils.randomString(4) + GSON.toJson(param);
                    // Unlike requestGet, the entity goes in e and always follows i, so '&' is
                    // used.
                    uri += "&e=" + encodeParam(wrappedInfo, cipher);
                } else {
                    throw new NotRestfulEntityException();
                }
            }
            if (!StringUtils.isEmpty(extraPath)) {
                uri += extraPath;
            }
            enqueueGet(uri);
            LogManager.debug(TAG, "full uri = " + uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestPostEncrypted(String host, Object param, String extraPath, Object postBody) {
        try {
            uri = host;
            String wrappedParam = StringUtils.randomString(4) + DeviceInfo2.getBoxInfoJson(BaseApplication.getInstance());
            uri += (UrlUtils.hasQueryParams(host) ? "&" : "?") + "i=" + encodeParam(wrappedParam, cipher);
            if (param != null) {
                if (isRestfulEntity(param.getClass())) {
                    String wrappedInfo = StringUtils.randomString(4) + GSON.toJson(param);
                    uri += "&e=" + encodeParam(wrappedInfo, cipher);
                } else {
                    throw new NotRestfulEntityException();
                }
            }

            if (!StringUtils.isEmpty(extraPath)) {
                uri += extraPath;
            }
            byte[] postContent = null;
            if (isRestfulEntity(postBody.getClass())) {
                String postJson = GSON.toJson(postBody);
                if (cipher == null) {
                    postContent = postJson.getBytes();
                } else {
                    byte[] aesRaw = cipher.encrypt(postJson.getBytes());
                    postContent = Base64.encode(aesRaw, Base64.NO_WRAP);
                }
            } else {
                throw new NotRestfulEntityException();
            }
            enqueuePost(uri, postContent);
            LogManager.debug(TAG, "full uri = " + uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The response class must be a RestfulEntity. The requester is attached before sending so
     * onFinish can read its cipher and content type.
     */
    public void enqueue(RestfulResponseHandler handler) throws NotRestfulEntityException {
        if (isRestfulEntity(handler.classOfResponse())) {
            handler.setRestfulRequester(this);
            enqueue((ByteResponseHandler) handler);
        } else {
            throw new NotRestfulEntityException();
        }
    }

    @Override
    public void recordResponseCode(String path, int code) {
        super.recordResponseCode(path, code);
        // Also sends the code as a UDP event keyed by the URL path; the cast to short keeps HTTP
        // codes such as 404 intact.
        new UDPEvent(UDPEvent.TYPE_COMMON_HTTP)
                .addValues(UrlUtils.getPath(path), (short) code)
                .report();
    }

    /**
     * Chooses the encrypted form for versioned hosts such as "h/v3/items", and the plain form
     * otherwise.
     */
    public void request(String host, Object param, String extraPath) {
        if (containsVersion(host)) {
            requestGetEncrypted(host, param, extraPath);
        } else {
            requestGet(host, param, extraPath);
        }
    }

    /**
     * Makes the same choice as request, for a POST with a body.
     */
    public void requestWithBody(String host, Object param, String extraPath, Object postBody) {
        if (containsVersion(host)) {
            requestPostEncrypted(host, param, extraPath, postBody);
        } else {
            requestPost(host, param, extraPath, postBody);
        }
    }


    public String getUri() {
        return uri;
    }
}
