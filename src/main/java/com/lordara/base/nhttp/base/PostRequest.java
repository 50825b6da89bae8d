/*
 * Fixes the verb to Volley's POST and builds the body from getPostObject: encrypted by JsonCipher
 * for V2, plain Gson JSON otherwise.
 */
package com.lordara.base.nhttp.base;

import com.android.volley.Request;
import com.lordara.base.nhttp.codec.JsonCipher;

public abstract class PostRequest extends HttpRequest {

    @Override
    public int method() {
        return Request.Method.POST;
    }

    @Override
    public byte[] postContent() {
        byte[] content = new byte[0];
        try {
            if (getPostObject() != null) {
                ReqType type = reqType();
                switch (type) {
                    case V2:
                        content = JsonCipher.encryptJsonBytesSecond(getPostObject());
                        break;
                    default:
                        content = JsonCipher.toJsonBytes(getPostObject());
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }
}
