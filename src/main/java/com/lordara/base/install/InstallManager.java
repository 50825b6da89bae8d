/*
 * Downloads a package file, starts the system installer for it, and later checks whether the
 * package actually got installed. install() skips a URL that is already running, starts a download
 * and relays its events to the listener. On success, and only when auto-install is enabled,
 * scheduleInstall() picks a wait time from the file size, starts the installer and queues an
 * InstallTask. On a pool thread, the task sleeps for that wait, checks again, reports the outcome
 * and either deletes the file or records its path in preferences. The wait time, the running-URL
 * list and the preferences handle are static, so all calls share them.
 */
package com.lordara.base.install;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.ndownload.DownloadListener;
import com.lordara.base.ndownload.FileDownloader;
import com.lordara.base.ndownload.FileDownloader2;
import com.lordara.base.util.AppUtils;
import com.lordara.base.util.FileUtil;
import com.zalnotix.p2p.P2PParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InstallManager {
    private static final String TAG = "InstallManager";
    /**
     * Shared by all tasks. It keeps this value until the first scheduleInstall call, and after
     * that it holds whatever the latest call set.
     */
    private static int waitTime = 60000; // 1分钟
    private static boolean autoInstall = true;
    private static SharedPreferences preferences;
    /**
     * With three threads, at most three checks wait at once. Further tasks queue until a thread is
     * free.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Holds download URLs, not package names, so that a second request for the same URL is ignored
     * while the first is in progress.
     */
    private static final List<String> runningPackages = new ArrayList<>();

    private static class InstallTask implements Runnable {
        File file;
        String packageName;
        InstallListener listener;
        Handler handler;

        InstallTask(File file, String packageName, InstallListener listener) {
            this.file = file;
            this.packageName = packageName;
            this.listener = listener;
            // Callbacks are posted to the thread that created the task if it has a Looper, and to
            // the main thread otherwise.
            Looper looper = Looper.myLooper();
            if (looper == null) {
                looper = Looper.getMainLooper();
            }
            handler = new Handler(looper);
        }

        @Override
        public void run() {
            //监听如果已经安装过了则不需要执行任何操作
            if (AppUtils.isPackageInstalled(BaseApplication.getInstance(), packageName)) {
                LogManager.debug(TAG, "已经安装过了");
                return;
            }
            LogManager.debug(TAG, "没有安装过");
            //等待安装完成后再检查
            SystemClock.sleep(waitTime);
            if (AppUtils.isPackageInstalled(BaseApplication.getInstance(), packageName)) {
                // The callback runs on the handler's thread, while the file deletion just below
                // continues on the pool thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAlreadyInstalled();
                    }
                });
                //已经安装过则删除升级包从而释放存储空间
                FileUtil.deleteFile(file.getAbsolutePath());
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNotInstalled();
                }
            });

            // Records when the install failed, keyed by the file's absolute path. The preferences
            // field was set by install(), which always runs before any task exists.
            preferences.edit().putLong(file.getAbsolutePath(), System.currentTimeMillis()).apply();
        }
    }

    /**
     * 以下载的方式安装应用
     *
     * @param src 下载地址
     */
    public static void install(final String src,
                               P2PParams p2PParams,
                               final String packageName,
                               final InstallListener listener) {
        // The handle is fetched again on every call and stored in the static field that
        // InstallTask reads.
        preferences = BaseApplication.getInstance().getSharedPreferences("installFail", Context.MODE_PRIVATE);

        if (runningPackages.contains(src)) {
            LogManager.debug(TAG, src + "已存在且正在执行");
            return;
        }
        // Marks the URL as running before the download starts. Either download callback removes it
        // again.
        runningPackages.add(src);

        FileDownloader2 task = FileDownloader.obtain(src, p2PParams);
        // Fires only for a request that passed the duplicate check, before the download listener
        // is attached.
        listener.onStart();

        task.addListener(new DownloadListener() {
            @Override
            public void onFailure(FileDownloader2 fd, String url, Exception e) {
                listener.onFailure(url, e);
                // Removes the URL reported by the downloader, while onSuccess removes the original
                // src.
                runningPackages.remove(url);
            }

            @Override
            public void onSuccess(FileDownloader2 fd, File file) {
                listener.onSuccess();
                if (autoInstall) {
                    // When auto-install is off, the downloaded file is left in place and no
                    // install check runs.
                    scheduleInstall(file, packageName, listener);
                }
                runningPackages.remove(src);
            }

            @Override
            public void onUpdate(FileDownloader2 fd, int percent) {
                listener.onProgress(percent);
            }
        });
    }

    public static void install(final String src,
                               final String packageName,
                               final InstallListener listener) {
        // Same as the full overload, but passes null P2P parameters to FileDownloader.obtain.
        install(src,null,packageName,listener);
    }

    /**
     * 是否开启自动安装
     *
     * @param autoInstall true:开启  false:不开启,默认为true
     */
    public static void setAutoInstall(boolean autoInstall) {
        InstallManager.autoInstall = autoInstall;
    }

    private static void scheduleInstall(final File file, final String packageName, final InstallListener listener) {
        // Integer division rounds down. For example, 20,971,519 bytes gives 19 MiB and a 60-second
        // wait, while 52,428,800 bytes gives exactly 50 MiB and falls to the 90-second tier.
        long fileSizeMiB = FileUtil.getFileSize(file.getAbsolutePath()) / 1024 / 1024;
        if (fileSizeMiB < 20) {
            // 1 mins
            waitTime = 60 * 1000;
        } else if (fileSizeMiB < 50) {
            // 1.25 mins
            waitTime = 75 * 1000;
        } else if (fileSizeMiB < 100) {
            // 1.5 mins
            waitTime = 90 * 1000;
        } else {
            // 2 mins
            waitTime = 120 * 1000;
        }
        LogManager.debug(TAG, "waitTime=" + waitTime);
        // The installer is launched before the task is queued, so the task's wait covers the time
        // the installer spends running.
        AppUtils.startInstallIntent(BaseApplication.getInstance(), file.getAbsolutePath());

        InstallTask task = new InstallTask(file, packageName, listener);
        executor.execute(task);
    }


}
