/*
 * Creates RestfulTask instances, either with preset key pairs from StringDecoder or with keys the
 * caller supplies.
 */
package com.lordara.base.http;

import com.lordara.base.keys.StringDecoder;

public class RestfulTaskFactory {
    /**
     * Decoded once when the class loads and shared by every task built from them.
     */
    public final static String KEY_4K = StringDecoder.decode(4096);
    public final static String KEY_8K = StringDecoder.decode(8192);
    public final static String KEY_12K = StringDecoder.decode(12288);
    public final static String KEY_16K = StringDecoder.decode(16384);

    public static RestfulTask newDefaultTask() {
        // Default and keyed tasks differ only in key pair; both pass CONTENT_TYPE_AES.
        return new RestfulTask(KEY_12K, KEY_16K, RestfulRequester.CONTENT_TYPE_AES);
    }

    public static RestfulTask newTask(String main, String vice, int contentType) {
        return new RestfulTask(main, vice, contentType);
    }

    public static RestfulTask newKeyedTask() {
        return new RestfulTask(KEY_4K, KEY_8K, RestfulRequester.CONTENT_TYPE_AES);
    }

    public static RestfulTask newEmptyTask() {
        return new RestfulTask();
    }
}
