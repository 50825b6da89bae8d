/*
 * Wraps HTTP calls of HttpRequesterBase: byte handlers are sent with their own thread mode, and
 * plain GET or POST requests are built as HttpRequest objects and executed.
 */
package com.lordara.base.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class HttpRequester extends HttpRequesterBase {
    private static final String TAG = "HttpRequester";

    /**
     * Collects each downloaded chunk in one buffer and hands the whole body to onFinish(code,
     * content). On completion it passes 200 with the bytes; on failure it discards the buffer and
     * passes the failure code with null.
     */
    public static abstract class ByteResponseHandler extends HttpRequestTask {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        /**
         * Thread mode that enqueue passes to send; subclasses may override it.
         */
        protected int getThreadMode() {
            return 1;
        }

        @Override
        protected void onPrepare() {
        }

        @Override
        protected final void onDownload(byte[] buffer) {
            try {
                baos.write(buffer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected final void onFailure(int code) {
            baos.reset();
            onFinish(code, null);
        }

        @Override
        protected void onFinish() {
            byte[] content = baos.toByteArray();
            baos.reset();
            onFinish(200, content);

            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        protected abstract void onFinish(int code, byte[] content);
    }

    public void enqueue(ByteResponseHandler handler) {
        send(handler, handler.getThreadMode());
    }

    public void enqueueGet(String uri) {
        HttpRequest task = new HttpRequest(uri);
        execute(task);
    }

    public void enqueuePost(String uri, byte[] content) {
        HttpRequest task = new HttpRequest(uri);
        // TYPE_POST sends the body as a POST
        task.setType(HttpRequest.TYPE_POST);
        task.setBody(content);
        execute(task);
    }
}
