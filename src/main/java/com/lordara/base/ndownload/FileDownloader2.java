package com.lordara.base.ndownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.ndownload.error.CancelError;
import com.lordara.base.ndownload.error.IOError;
import com.lordara.base.ndownload.error.MD5Error;
import com.lordara.base.ndownload.error.PackageError;
import com.lordara.base.ndownload.error.StorageError;
import com.lordara.base.ndownload.error.URLError;
import com.lordara.base.ndownload.storage.FileFinder;
import com.lordara.base.ndownload.storage.FileInspector;
import com.lordara.base.ndownload.storage.FileLocator;
import com.lordara.base.reporter.UDPEvent;
import com.lordara.base.util.FileUtil;
import com.lordara.base.util.StringUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.zalnotix.p2p.IP2PListener;
import com.zalnotix.p2p.P2PDownloader;
import com.zalnotix.p2p.P2PParams;
import com.zalnotix.p2p.P2PTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class FileDownloader2 {

    private static final int MSG_UPDATE = 0x100;
    private static final int MSG_VERIFY = 0x101;
    private static final int MSG_SUCCESS = 0x102;
    private static final int MSG_FAILURE = 0x103;

    private static final String TAG = "FileDownloader";

    // the states of the task
    // 任务等待中
    private static final int STATE_WAIT = 0x00;
    // 任务下载中
    private static final int STATE_DOWNLOADING = 0x01;
    // 任务已结束
    private static final int STATE_OVER = 0x02;

    // the success source code
    // 本地已有文件
    private static final int SOURCE_EXIST = 0x00;
    // 通过P2P下载成功
    private static final int SOURCE_P2P = 0x01;
    // 通过HTTP下载成功
    private static final int SOURCE_HTTP = 0x02;

    // context is required to find a storage space for the file
    private Context context;
    // the http call and its response body, kept to cancel and to close them
    private Call httpCall = null;
    private ResponseBody body = null;
    // handler is needed to switch task to the main looper so the listener use it
    private Handler handler;
    // the net client use for make the http call
    private OkHttpClient httpClient;
    private P2PParams params;

    // buffer size to read data from the network
    private int bufferSize = 2 * 1024;

    // the state of the task, also read by the http thread
    private volatile int state = STATE_WAIT;

    // the last reported progress in percent
    private volatile int progress = 0;

    private final List<DownloadListener> listeners = new ArrayList<>();

    // the task that execute in P2P
    private P2PTask p2pTask;

    // the url of the task
    private String url;

    // the name of the save file, derived from the url and the p2p params
    private String fileName;

    // the save directory, looked up by free space when not set
    private String saveDir;

    // needed to verify
    private String md5;

    // needed to verify
    private String packageName;

    /******* this part is reserved for statistics *******/

    // the content length of the file
    private long contentLength = 0;

    // the status code of the http response
    private int statusCode;

    // the time the http response arrived
    private long startTime;

    // the milliseconds it takes to download the file via http
    private int elapsedMillis = 0;

    // the speed of downloading
    // count by contentLength * 1000 / elapsedMillis
    private int speed = 0;

    protected FileDownloader2(Context context, OkHttpClient httpClient) {
        this.context = context;
        this.httpClient = httpClient;
        // All listener callbacks and state changes driven by messages run on the main looper of
        // the context.
        handler = new DownloadHandler(context.getMainLooper(), this);
    }

    private void sendMessage(int what, int arg1, int arg2, Object obj) {
        handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }

    private void sendMessage(int what, Object obj) {
        sendMessage(what, 0, 0, obj);
    }

    private void closeBody(ResponseBody body) {
        if (body != null) {
            try {
                body.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * if the task success, call this method
     * post the state of the task and try to perform the share task
     * notice that it is called by #handler, thread safe
     */
    private void onDownloadSuccess(File file, int sourceCode) {
        updateProgress(100);
        state = STATE_OVER;

        String source = sourceCode == SOURCE_HTTP ? "HTTP" :
                sourceCode == SOURCE_P2P ? "P2P" :
                        sourceCode == SOURCE_EXIST ? "EXIST" : "";

        LogManager.debug(TAG, "download success ：" + file.getAbsolutePath() + ", with " + source);

        if (sourceCode == SOURCE_HTTP) {
            // Speed is bytes per second, e.g. 4,000,000 bytes in 2000 ms gives 2,000,000; the
            // elapsed check avoids dividing by zero.
            elapsedMillis = (int) (System.currentTimeMillis() - startTime);
            if (elapsedMillis > 0) {
                speed = (int) (contentLength * 1000 / elapsedMillis);
            }

            // if the task is executed by http and with a task id, share it by p2p
            if (null != p2pTask) {
                // The downloaded file path is handed to the p2p task so the finished file can be
                // shared from where http saved it.
                p2pTask.getParams().path = file.getAbsolutePath();
                P2PDownloader.INSTANCE.executeShare(p2pTask);
            }
        }
        // finishTask runs before the listeners, so the next queued task is scheduled and
        // statistics reported even if a listener throws.
        finishTask();
        for (DownloadListener l : listeners) {
            l.onSuccess(this, file);
        }
    }

    /**
     * if the task fail, call this method
     * post the state of the task trying to perform the next task
     * notice that it is called by #handler, thread safe
     */
    private void onDownloadFailure(Exception e) {

        if (state == STATE_OVER) {
            return;
        }

        LogManager.debug(TAG, url + " fail because " + e.getMessage());

        // Setting STATE_OVER here also stops a running http copy loop, which then deletes its
        // partial file.
        state = STATE_OVER;

        if (null != p2pTask) {
            P2PDownloader.INSTANCE.cancel(p2pTask);
        }
        // Skip cancelling an already cancelled call; a call that has finished is still cancelled,
        // which has no effect on the saved file.
        if (null != httpCall && !httpCall.isCanceled()) {
            httpCall.cancel();
        }
        finishTask();
        for (DownloadListener l : listeners) {
            l.onFailure(this, url, e);
        }

    }

    /**
     * update the progress of this task
     * notice that it is called by #handler, thread safe
     */
    private void updateProgress(int newProgress) {
        progress = newProgress;
        for (DownloadListener l : listeners) {
            l.onUpdate(this, progress);
        }
    }

    /**
     * verify file that downloaded
     * notice that it is called by #handler, thread safe
     */
    private void verifyFile(final File file, final int sourceCode) {
        // Md5 takes priority: when both md5 and packageName are set only md5 is checked; with
        // neither set the file passes unchecked.
        FileDownloader.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean check = true;

                if (null != md5) {
                    check = FileInspector.checkMd5(file, md5);
                    if (!check) {
                        sendMessage(MSG_FAILURE, new MD5Error());
                    }
                } else if (null != packageName) {
                    check = FileInspector.checkPackage(context, file, packageName);
                    if (!check) {
                        sendMessage(MSG_FAILURE, new PackageError());
                    }
                }

                if (check) {
                    sendMessage(MSG_SUCCESS, sourceCode, 0, file);
                }
            }
        });
    }

    /**
     * start the download with p2p when the p2p params are valid, otherwise with http
     */
    private void startDownload() {

        state = STATE_DOWNLOADING;

        // P2p is used only when it has a file id, a positive size and a positive track id;
        // otherwise http is used and the save dir is found from the content length instead.
        if (null != params &&
                !StringUtils.isEmpty(params.fileId) &&
                params.size > 0 && params.trackId > 0) {

            if (null == saveDir) {
                // not yet, find a dir whose remains space is enough
                saveDir = FileLocator.findDirWithSpace(context, params.size);
            }

            if (null != saveDir) {
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Checked after mkdirs so the free space is measured on the directory that will
                // hold the file, including a saveDir given by the caller.
                if (!FileInspector.hasEnoughSpace(saveDir, params.size)) {
                    sendMessage(MSG_FAILURE, new StorageError());
                    return;
                }
                params.path = new File(saveDir, fileName).getAbsolutePath();

                LogManager.debug(TAG, url + " | save path = " + params.path);
                downloadWithP2p();

            } else {
                // post fail if the save dir can not be found
                sendMessage(MSG_FAILURE, new StorageError());
            }


        } else {
            // if p2p params is invalid, download directly
            downloadWithHttp();
        }
    }

    /**
     * download file directly with http
     * the downloaded file is verified afterwards by md5 or package name if given
     */
    private void downloadWithHttp() {

        LogManager.debug(TAG, "download with http...");

        Request request = new Request.Builder().
                url(url).
                build();

        httpCall = httpClient.newCall(request);

        httpCall.enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                sendMessage(MSG_FAILURE, 0, 0, new IOError(url + " request fail"));
            }

            @Override
            public void onResponse(Response response) {

                // Runs on an OkHttp thread; startTime, statusCode and contentLength are later read
                // on the main thread for the speed and the statistics report.
                startTime = System.currentTimeMillis();
                statusCode = response.code();
                if (statusCode != HttpURLConnection.HTTP_OK) {

                    sendMessage(MSG_FAILURE, new IOError("status code with " + statusCode
                            + ", nothing would be downloaded"));

                } else {

                    body = response.body();
                    try {
                        contentLength = body.contentLength();
                    } catch (IOException e) {
                        sendMessage(MSG_FAILURE, new IOError("error happens when read the content length"));
                        return;
                    } finally {
                        // Runs even after the catch, so an empty body is closed whether or not the
                        // length was read; on failure contentLength keeps its earlier value.
                        if (0 == contentLength) {
                            closeBody(body);
                        }
                    }

                    if (saveDir == null) {
                        // if not determine before, find a dir whose remains space is enough
                        saveDir = FileLocator.findDirWithSpace(context, contentLength);
                    }

                    if (null == saveDir) {
                        sendMessage(MSG_FAILURE, new StorageError());
                        return;
                    }

                    // check if the dir is exist, if not create dir
                    new File(saveDir).mkdirs();

                    File file = new File(saveDir, fileName);
                    if (file.exists()) {
                        if (FileInspector.hasLength(file, contentLength) &&
                                FileInspector.checkFile(context, file, md5, packageName, true)) {
                            // an intact file already exists, verify and use it
                            sendMessage(MSG_VERIFY, SOURCE_EXIST, 0, file);
                            closeBody(body);
                            return;
                        } else {
                            // not match, delete the file
                            file.delete();
                        }
                    }

                    InputStream is = null;
                    OutputStream os = null;
                    boolean completed = false;
                    try {
                        is = body.byteStream();
                        os = new FileOutputStream(file);
                        byte[] buffer = new byte[bufferSize];
                        int len;
                        int readLen = 0;
                        int oldProgress = 0;

                        LogManager.debug(TAG, url + " write data to " + file.getAbsolutePath());

                        // The loop also stops once state leaves STATE_DOWNLOADING, so a failure or
                        // cancel handled on the main thread ends the copy at the next buffer; the
                        // check runs after read, so one extra buffer may be read but not written.
                        while ((len = is.read(buffer)) != -1 && state == STATE_DOWNLOADING) {
                            os.write(buffer, 0, len);

                            readLen += len;
                            // Example: 1500 of 3000 bytes read gives 50. When contentLength is
                            // unknown (-1) the value goes negative, and when it is 0 the float
                            // division yields infinity or NaN, which casts to an int bound.
                            int newProgress = (int) ((readLen / (float) contentLength) * 100);
                            if (newProgress != oldProgress && !listeners.isEmpty()) {
                                // only notify when the percentage changes
                                sendMessage(MSG_UPDATE, newProgress, 0, null);
                                oldProgress = newProgress;
                            }
                        }

                        // state is only set to STATE_OVER by the handler, so reaching here with
                        // STATE_OVER means a failure or cancel was handled during the copy and its
                        // listeners were already told.
                        if (state == STATE_OVER) {
                            // cancelled while downloading, drop the partial file
                            FileUtil.deleteFile(file.getAbsolutePath());
                        } else {
                            completed = true;
                        }

                    } catch (IOException e) {
                        sendMessage(MSG_FAILURE, new IOError("error happens when writing data to save file"));
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        closeBody(body);
                    }

                    // verify only after the streams are closed
                    if (completed) {
                        // Verification happens off the main thread in verifyFile, which posts
                        // MSG_SUCCESS or MSG_FAILURE back, so success is only reported for a file
                        // that passed the md5 or package check.
                        sendMessage(MSG_VERIFY, SOURCE_HTTP, 0, file);
                    }
                }
            }
        });
    }

    /**
     * try to download with p2p, switch to http when p2p is not available
     *
     * @see #downloadWithHttp()
     */
    private void downloadWithP2p() {

        LogManager.debug(TAG, url + " | try download with p2p...");

        p2pTask = new P2PTask(params);
        P2PDownloader.INSTANCE.executeTask(p2pTask, new IP2PListener.Stub() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
                sendMessage(MSG_UPDATE, progress, 0, null);
            }

            @Override
            public void onError(String path) {
                // p2p finished, verify the file at the given path
                sendMessage(MSG_VERIFY, SOURCE_P2P, 0, new File(path));
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFileReady(String message) {

                // p2p is not available, try http
                LogManager.debug(TAG, url + " | p2p switch to http because " + message);
                downloadWithHttp();
            }
        });
    }

    /**
     * notify the downloader to start the next task and report the statistics
     */
    private void finishTask() {
        reportStatistics();
        FileDownloader.schedule();
    }

    /**
     * sent the statistics for this time of download
     */
    private void reportStatistics() {

        // Narrowed to int for the report, so lengths above Integer.MAX_VALUE wrap.
        int writeLen = (int) contentLength;
        new UDPEvent(UDPEvent.TYPE_COMMON_DOWNLOAD)
                .addValues((short) statusCode,
                        elapsedMillis,
                        writeLen,
                        speed,
                        url)
                .report();
    }

    /**
     * @param size sets it by yourself, otherwise will be 2 * 1024, stands for 2KB
     */
    public FileDownloader2 setBufferSize(int size) {
        // Setters take effect only while waiting; once start has run, the values the task uses can
        // no longer change.
        if (state == STATE_WAIT) {
            bufferSize = size;
        }
        return this;
    }

    /**
     * only takes effect before the task starts
     */
    public FileDownloader2 setParams(P2PParams newParams) {
        if (state == STATE_WAIT) {
            this.params = newParams;
        }
        return this;
    }

    /**
     * it must be set and should be call once
     */
    public FileDownloader2 setUrl(String newUrl) {
        if (state == STATE_WAIT) {
            this.url = newUrl;
        }
        return this;
    }

    public String getUrl() {
        return url;
    }

    /**
     * the new listener gets the current progress, then the task is enqueued
     */
    public void addListener(DownloadListener newListener) {
        if (null != newListener) {
            listeners.add(newListener);
        }
        // Posted even for a null listener so every current listener is told the present progress,
        // and the task is enqueued on every call.
        sendMessage(MSG_UPDATE, progress, 0, null);
        FileDownloader.enqueue(this);
    }

    /**
     * same as #setUrl(String)
     */
    public FileDownloader2 setSaveDir(String newSaveDir) {
        if (state == STATE_WAIT) {
            this.saveDir = newSaveDir;
        }
        return this;
    }

    /**
     * start download, later calls only report the state
     */
    protected void start() {

        if (FileInspector.isValidUrl(url)) {
            LogManager.debug(TAG, "url checked.");
            if (state == STATE_WAIT) {
                // first time start download
                LogManager.debug(TAG, url + " check old file usability...");
                fileName = FileLocator.getFileName(url, params);
                // An existing valid file skips the download; fileName is computed first because
                // both the lookup and the later save path use it.
                File file = FileFinder.findFileAt(context, fileName, saveDir, md5, packageName, false);
                if (null != file) {
                    LogManager.debug(TAG, url + " don't need to download, use the old file...");
                    //download is not necessary
                    sendMessage(MSG_SUCCESS, SOURCE_EXIST, 0, file);
                } else {
                    // A size of zero or less set by the caller is reset to 2KB here so the read
                    // buffer is never empty.
                    if (bufferSize <= 0) {
                        bufferSize = 2 * 1024;
                    }
                    LogManager.debug(TAG, url + " start download...");
                    startDownload();
                }
            } else if (state == STATE_DOWNLOADING) {
                LogManager.debug(TAG, url + " is downloading...");
                sendMessage(MSG_UPDATE, progress, 0, null);
            } else if (state == STATE_OVER) {
                LogManager.debug(TAG, url + " is over...");
            }
        } else {
            LogManager.debug(TAG, url + " is bad...");

            // A bad url fails through the handler like any other error, so listeners and
            // scheduling are handled in one place.
            sendMessage(MSG_FAILURE, new URLError(url + " is bad url"));
        }
    }

    public FileDownloader2 setMd5(String newMd5) {
        if (state == STATE_WAIT) {
            this.md5 = newMd5;
        }
        return this;
    }

    /**
     * cancel the task by posting a CancelError, the failure handling
     * then cancels the http call and the p2p task
     */
    public synchronized void cancel() {
        sendMessage(MSG_FAILURE, new CancelError());
    }

    public FileDownloader2 setPackageName(String newPackageName) {
        if (state == STATE_WAIT) {
            this.packageName = newPackageName;
        }
        return this;
    }

    // NOTE: state may be updated by other threads

    /**
     * by #state == #STATE_DOWNLOADING
     */
    public boolean isDownloading() {
        return state == STATE_DOWNLOADING;
    }

    /**
     * by #state == #STATE_OVER
     */
    public boolean isOver() {
        return state == STATE_OVER;
    }

    public String getStateName() {
        switch (state) {
            case STATE_WAIT:
                return "wait";
            case STATE_DOWNLOADING:
                return "downloading";
            case STATE_OVER:
                return "over";
            default:
                return "unknown";
        }
    }

    /**
     * Holds the downloader weakly so queued messages do not keep it alive; messages arriving after
     * it is collected are dropped.
     */
    private static final class DownloadHandler extends Handler {

        private WeakReference<FileDownloader2> owner;

        public DownloadHandler(Looper mainLooper, FileDownloader2 owner) {
            super(mainLooper);
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            FileDownloader2 fd = owner.get();
            if (fd != null) {
                switch (msg.what) {
                    case MSG_UPDATE:
                        fd.updateProgress(msg.arg1);
                        break;
                    case MSG_VERIFY:
                        fd.verifyFile((File) msg.obj, msg.arg1);
                        break;
                    case MSG_SUCCESS:
                        fd.onDownloadSuccess((File) msg.obj, msg.arg1);
                        break;
                    case MSG_FAILURE:
                        fd.onDownloadFailure((Exception) msg.obj);
                        break;
                }
            }
        }
    }
}
