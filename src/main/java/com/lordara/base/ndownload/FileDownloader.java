/*
 * Keeps one FileDownloader2 per normalized URL and limits how many run at once. Downloaders are
 * enqueued into a waiting queue. Each schedule call drops finished tasks from the running set and
 * the URL map, then starts at most one waiting task if the running count is below maxConcurrent.
 * All downloaders share one OkHttpClient with 15-second connect and read timeouts and TLS built on
 * the platform's default trust store. All state is static and shared process-wide.
 */
package com.lordara.base.ndownload;

import android.content.Context;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.debug.logger.LogManager;
import com.squareup.okhttp.OkHttpClient;
import com.zalnotix.p2p.P2PParams;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class FileDownloader {
    private static final String TAG = "FileDownloader";
    private static final int DEFAULT_CONCURRENCY = 3;
    private static int maxConcurrent = DEFAULT_CONCURRENCY;
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Map<String, FileDownloader2> downloaders = new ConcurrentHashMap<>();
    private static final Set<FileDownloader2> runningTasks = new CopyOnWriteArraySet<>();
    private static final Queue<FileDownloader2> waitingTasks = new ConcurrentLinkedQueue<>();
    private static final OkHttpClient client = new OkHttpClient();
    private static final Context appContext = BaseApplication.getInstance();

    static {
        client.setConnectTimeout(15000, TimeUnit.MILLISECONDS);
        client.setReadTimeout(15000, TimeUnit.MILLISECONDS);
        configureClient(client);
    }

    private FileDownloader() {

    }

    public static FileDownloader2 obtain(String url) {
        return obtain(url, null);
    }

    /**
     * Returns the existing downloader for the URL if there is one. In every case its URL and
     * params are overwritten, with null params passed on as given.
     */
    public static FileDownloader2 obtain(String url, P2PParams params) {
        url = normalizeUrl(url);
        FileDownloader2 downloader = downloaders.get(url);
        if (downloader == null) {
            downloader = new FileDownloader2(appContext, client);
            downloaders.put(url, downloader);
        }
        downloader.setUrl(url).setParams(params);
        return downloader;
    }

    protected static ExecutorService getExecutor() {
        return executor;
    }

    public static void setMaxConcurrent(int maxConcurrent) {
        // Zero or negative values fall back to 3.
        FileDownloader.maxConcurrent = maxConcurrent <= 0 ? DEFAULT_CONCURRENCY : maxConcurrent;
    }

    /**
     * A downloader that is already waiting or running is not added twice. schedule runs either
     * way, so repeated calls can still start the next waiting task.
     */
    protected synchronized static void enqueue(FileDownloader2 downloader) {
        if (!waitingTasks.contains(downloader) && !runningTasks.contains(downloader)) {
            waitingTasks.add(downloader);
        }
        schedule();
    }

    private static void configureClient(OkHttpClient client) {
        try {
            // verify server certificates against the platform's default trust store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            client.setSslSocketFactory(sslContext.getSocketFactory());
        } catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tasks are cancelled before the collections are cleared; afterwards obtain creates fresh
     * downloaders for every URL.
     */
    public static void cancelAll() {
        for (FileDownloader2 task : waitingTasks) {
            task.cancel();
        }

        for (FileDownloader2 task : runningTasks) {
            task.cancel();
        }
        downloaders.clear();
        runningTasks.clear();
        waitingTasks.clear();
    }

    /**
     * Only cancels; the map entry stays until schedule sees the task is over.
     */
    public static void cancel(String url) {
        if (url == null) return;
        url = normalizeUrl(url);
        FileDownloader2 downloader = downloaders.get(url);
        if (downloader != null) {
            downloader.cancel();
        }
    }

    private static String normalizeUrl(String url) {
        if (!url.startsWith("http://")) {
            if (!url.startsWith("https://")) {
                url = "http://" + url;
            } else {
                return url;
            }
        }
        return url;
    }

    protected synchronized static void schedule() {

        // Removing while iterating is allowed because CopyOnWriteArraySet iterates over a
        // snapshot.
        for (FileDownloader2 task : runningTasks) {
            LogManager.debug(TAG, task.getUrl() + " is " + task.getStateName());
            if (task.isOver()) {
                runningTasks.remove(task);
                downloaders.remove(task.getUrl());
                LogManager.debug(TAG, task.getUrl() + " removed ");
            }
        }

        // Starts only one task per call, so filling several free slots takes several calls to
        // enqueue or schedule.
        if (runningTasks.size() < maxConcurrent) {
            FileDownloader2 toRun = waitingTasks.poll();
            if (toRun != null) {
                runningTasks.add(toRun);
                toRun.start();
                LogManager.debug(TAG, toRun.getUrl() + " start ");
            }
        }

        LogManager.debug(TAG, "waiting size = " + waitingTasks.size() + ", running size = " + runningTasks.size() + "/" + maxConcurrent);
    }
}
