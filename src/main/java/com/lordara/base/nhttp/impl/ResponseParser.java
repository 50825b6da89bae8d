/*
 * Turns the raw response text held in a RequestOptions into the body the caller asked for, and
 * writes the result back into the same options object. The text is read from the options key. A
 * null or String target class keeps the text as it is. Other classes go through JsonCipher, and
 * the V2 request type uses its second decryption path. Failures end as a VolleyError stored as the
 * body, and a body that is already a VolleyError is left untouched.
 */
package com.lordara.base.nhttp.impl;

import com.android.volley.VolleyError;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.nhttp.base.ReqType;
import com.lordara.base.nhttp.codec.JsonCipher;
import com.lordara.base.nhttp.options.RequestOptions;
import com.lordara.base.util.StringUtils;

public class ResponseParser {

    private static final String TAG = "RespParser";

    private ResponseParser() {
    }

    public static void parse(final RequestOptions options, Class<?> clazz) {
        Object body = options.getBody();

        // an earlier error is kept as it is
        if (body != null && body instanceof VolleyError) {
            return;
        }

        String response = options.getKey();

        LogManager.debug(TAG, "response content ：" + response);

        // A null class is treated like String, so the raw text is returned unparsed.
        if (clazz == null || clazz.equals(String.class)) {
            body = response;
            options.setBody(body);
            return;
        }

        if (StringUtils.isEmpty(response)) {
            String err = "RespParser error : You want to get an instance of "
                    + clazz.getSimpleName() + ", but the response content is empty.";
            body = new VolleyError(err);
            options.setBody(body);
            return;
        }

        ReqType type = options.getType();

        LogManager.debug(TAG, "parse thread = " + Thread.currentThread().getId());

        try {
            // A null type makes this switch throw inside the try, so it also ends as a VolleyError
            // body.
            switch (type) {
                case V2:
                    body = JsonCipher.decryptJsonSecond(response, clazz);
                    break;
                default:
                    body = JsonCipher.parseJson(response, clazz);
                    break;
            }
        } catch (Exception e) {
            // Here body is still the value read from the options at the start, so a non-null
            // earlier body survives a failed parse and the exception is dropped.
            if (body == null) {
                String err = "RespParser error : '" + response.trim() + "' cannot be decrypt to an instance of "
                        + clazz.getSimpleName();
                if (e == null) {
                    body = new VolleyError(err);
                } else {
                    body = new VolleyError(err, e);
                }
            }
        } finally {
            // This covers a parser that returns null without throwing. Setting the body in finally
            // means the options get a result on success and on failure alike.
            if (body == null) {
                String err = "RespParser error : '" + response.trim() + "' cannot be decrypt to an instance of "
                        + clazz.getSimpleName();
                body = new VolleyError(err);
            }
            options.setBody(body);
        }
    }

}
