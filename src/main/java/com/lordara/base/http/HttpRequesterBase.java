/*
 * Runs one HTTP request at a time with OkHttp on a new worker thread and reports its progress as
 * Message objects posted to an EventBus2. Registered HttpRequestTask subscribers turn these
 * messages into onPrepare, onDownload, onFinish or onFailure calls. A 200 response produces
 * MSG_PREPARE, then byte chunks of at most chunkSize, then 200; other codes and exceptions produce
 * one failure code. The volatile running and thread fields are shared with the worker: execute
 * sets them, stop clears them, and the worker checks them to know when to stop reading.
 */
package com.lordara.base.http;

import android.os.Looper;
import android.os.Message;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.event.EventBus2;
import com.lordara.base.event.Subscriber2;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

public class HttpRequesterBase {
    private static final String TAG = "HttpClient";
    
    public static final int CODE_OK = 200;
    /**
     * MSG_PREPARE and MSG_DATA share msg.what with status codes, so onNotify treats every value
     * other than these two and 200 as a failure, including the local 498, 499, 598 and 599 codes.
     */
    public static final int MSG_PREPARE = 299;
    public static final int MSG_DATA = 298;
    public static final int CODE_ABORTED = 498;
    public static final int CODE_EXCEPTION = 499;
    public static final int CODE_CONNECT_ERROR = 598;
    public static final int CODE_TIMEOUT = 599;

    /**
     * Bytes are buffered up to this size before each onDownload delivery; setChunkSize keeps the
     * value at least READ_BUFFER_SIZE.
     */
    private static final int DEFAULT_CHUNK_SIZE = 1024 * 1024;
    private static final int READ_BUFFER_SIZE = 2048;

    private HttpRequest request;
    /**
     * Identifies the worker that owns the current request; after stop or a newer execute, an old
     * worker stops reading, skips its last chunk and its 200, and cannot clear running.
     */
    private volatile Thread thread;

    private int connectTimeout = -1;
    private int readTimeout = -1;
    private int chunkSize = DEFAULT_CHUNK_SIZE;
    private volatile boolean running = false;
    private long contentLength = 0;
    private int responseCode = -1;

    private EventBus2 handler = new EventBus2();

    /**
     * Does not abort the network call: the worker sees the cleared fields at its next read-loop
     * check, so at most one more read completes and no success status follows.
     */
    public void stop() {
        running = false;
        thread = null;
    }

    public void setConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
    }

    public abstract static class HttpRequestTask extends Subscriber2 {

        @Override
        protected final void onNotify(Message msg) {
            switch (msg.what) {
                case MSG_DATA:
                    onDownload((byte[]) msg.obj);
                    break;
                case MSG_PREPARE:
                    onPrepare();
                    break;
                case CODE_OK:
                    onFinish();
                    break;
                default:
                    onFailure(msg.what);
                    break;
            }
        }

        protected void onPrepare() {
        }

        protected void onDownload(byte[] data) {
        }

        protected void onFailure(int code) {
        }

        protected void onFinish() {
        }
    }

    public void send(HttpRequestTask task) {
        task.setType(1);
        handler.register(task);
    }

    public void send(HttpRequestTask task, int type) {
        task.setType(type);
        handler.register(task);
    }

    /**
     * Ignored while a request is running; otherwise stores the request, resets contentLength and
     * starts a new worker, whose Thread is saved so any earlier worker recognises itself as stale.
     */
    public void execute(HttpRequest task) {
        if (!running) {
            request = task;
            running = true;
            contentLength = 0;
            thread = new Thread(new RequestWorker());
            thread.start();
            LogManager.debug(TAG, "http task " + thread.getId() + " begin | url = " + task.getUrl());
        }
    }

    private class RequestWorker implements Runnable {
        private void performRequest() {
            OkHttpClient httpClient = new OkHttpClient();
            if (readTimeout > 0) {
                httpClient.setReadTimeout(readTimeout, TimeUnit.MILLISECONDS);
            }
            if (connectTimeout > 0) {
                httpClient.setConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            }

            Request.Builder builder = new Request.Builder();
            builder.url(request.getUrl()).header("Connection", "Close");
            // Only TYPE_POST attaches the body, as application/octet-stream; any other type value
            // is sent as a GET.
            if (HttpRequest.TYPE_POST == request.getType()) {
                builder.post(RequestBody.create(MediaType.parse("application/octet-stream"), request.getBody()));
            }

            Response httpResponse = null;
            Request task = builder.build();
            try {
                if (task.isHttps()) {
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    // 使用系统默认的证书校验
                    sslContext.init(null, null, new SecureRandom());
                    httpClient.setSslSocketFactory(sslContext.getSocketFactory());
                }

                httpResponse = httpClient.newCall(task).execute();

                int code = httpResponse.code();
                recordResponseCode(task.urlString(), code);
                // Any code but 200, including 204 and other 2xx codes, is reported as a failure
                // without reading the body.
                if (CODE_OK != code) {
                    notifyStatus(code);
                } else {
                    // Set before MSG_PREPARE so onPrepare can read getContentLength.
                    contentLength = httpResponse.body().contentLength();
                    notifyStatus(MSG_PREPARE);

                    BufferedInputStream reader = new BufferedInputStream(httpResponse.body().byteStream(), chunkSize);

                    int cacheSize = 0;
                    int readSize = 0;
                    byte[] cacheBuffer = new byte[chunkSize];
                    byte[] readBuffer = new byte[READ_BUFFER_SIZE];
                    // The read happens before the flag checks, so the loop ends at end of stream
                    // or on an empty read, or after one more read once stop or a newer execute
                    // intervenes.
                    while ((readSize = reader.read(readBuffer)) > 0 && running && thread == Thread.currentThread()) {
                        // Example: with chunkSize 1048576 and full 2048-byte reads, the cache is
                        // exactly full after 512 reads; the 513th read would overflow it, so those
                        // 1048576 bytes are posted first and the cache restarts.
                        if (cacheSize + readSize > chunkSize) {
                            notifyData(Arrays.copyOf(cacheBuffer, cacheSize));
                            cacheSize = 0;
                        }
                        byte[] readData = Arrays.copyOf(readBuffer, readSize);
                        System.arraycopy(readData, 0, cacheBuffer, cacheSize, readSize);
                        cacheSize += readSize;
                    }
                    if (cacheSize > 0 && thread == Thread.currentThread()) {
                        notifyData(Arrays.copyOf(cacheBuffer, cacheSize));
                    }
                    reader.close();

                    if (running && thread == Thread.currentThread()) {
                        notifyStatus(code);
                    }
                }
            }catch (ConnectException e) {
                // Connect failures and timeouts are recorded as 598 and 599; SSL setup errors and
                // all other exceptions post 499 without changing responseCode.
                LogManager.debug(TAG, "ConnectException when calling " + task.urlString());
                recordResponseCode(task.urlString(), CODE_CONNECT_ERROR);
                notifyStatus(CODE_CONNECT_ERROR);
            }catch (SocketTimeoutException e) {
                LogManager.debug(TAG, "SocketTimeoutException when calling " + task.urlString());
                recordResponseCode(task.urlString(), CODE_TIMEOUT);
                notifyStatus(CODE_TIMEOUT);
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                e.printStackTrace();
                notifyStatus(CODE_EXCEPTION);
            } catch (Exception e) {
                e.printStackTrace();
                notifyStatus(CODE_EXCEPTION);
            } finally {
                if (httpResponse != null) { // 处理空指针
                    try {
                        httpResponse.body().close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        /**
         * Every code except MSG_PREPARE ends the request, so running is cleared and execute can
         * start another; a stale worker skips this so it cannot end a newer worker's request.
         */
        private void notifyStatus(int code) {
            Message msg = new Message();
            msg.what = code;
            handler.post(msg);
            if (MSG_PREPARE != code && thread == Thread.currentThread()) {
                running = false;
            }
            LogManager.debug(TAG, "http task " + Thread.currentThread().getId() + " change status to " + code);
        }

        /**
         * Each chunk is a fresh copy from Arrays.copyOf, so subscribers may keep it while the
         * cache buffer is reused.
         */
        private void notifyData(byte[] data) {
            Message msg = new Message();
            msg.what = MSG_DATA;
            msg.obj = data;
            handler.post(msg);
        }

        @Override
        public void run() {
            Looper.prepare();
            performRequest();
            LogManager.debug(TAG, "http task " + Thread.currentThread().getId() + " finish");
        }
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setReadTimeout(int timeout) {
        this.readTimeout = timeout;
    }

    /**
     * 网络连接异常时返回固定返回码。
     * 其他情况下，返回码与http请求头中返回码相同。
     * @return 当前请求的http返回
     */
    public int getResponseCode() {
        return responseCode;
    }

    public void recordResponseCode(String url, int code) {
        this.responseCode = code;
        LogManager.debug(TAG, "url = " + url + " | response code = " + code);
    }

    public void setChunkSize(int size) {
        // Clamps to READ_BUFFER_SIZE so one read always fits in an emptied cache:
        // setChunkSize(100) gives 2048. The value is read when a 200 response starts streaming.
        this.chunkSize = size < READ_BUFFER_SIZE ? READ_BUFFER_SIZE : size;
    }
}
