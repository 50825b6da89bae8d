/*
 * The application class. At startup in the main process it runs a one-time data wipe tied to a
 * version code, starts reporting and debug services, initialises the native PPCore library, and
 * logs in with a stored token to publish the device SN. For crashes, delegateUncaught appends the
 * stack trace to a private log file before handing on, and uncaughtException wipes the files,
 * cache and databases folders. clearCacheFiles is the recursive deleter both paths share.
 */
package com.pellenex.common;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyviria.LibLoader;
import com.cyviria.ppcore.PPCore;
import com.lordara.base.app.CrashHandler2;
import com.lordara.base.util.AppUtils;
import com.lordara.base.util.DeviceInfo;
import com.lordara.base.util.FileUtil;
import com.lordara.base.util.StringUtils;
import com.lordara.base.reporter.HttpReporter;
import com.lordara.base.provider.SnCodeManager;
import com.pellenex.common.debug.DebugServer;
import com.pellenex.common.log.AppSettings;
import com.pellenex.common.log.ClockOffset;
import com.pellenex.common.log.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TvApplication extends CrashHandler2 {
    private static final String TAG = "TvApplication";
    public TvApplication() {
    }

    /**
     * MODE_APPEND lets each crash add to ex_log.txt in private storage instead of overwriting it.
     * Each entry starts with a local timestamp. Any failure is only printed.
     */
    private void writeErrorLog(String msg) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String date = sdf.format(new Date());
            FileOutputStream fos = this.openFileOutput("ex_log.txt", Context.MODE_APPEND);
            fos.write((date + " \r\n " + msg).getBytes());
            fos.flush();
            fos.close();
        }
        catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Returns false for a null or missing path, or when listing fails. A single file whose name
     * contains mobclick or umeng is kept; any other file is deleted. For a directory, the name
     * check runs only on the argument itself: files found while walking go straight to delete().
     */
    private boolean clearCacheFiles(File dir) {
        if (dir == null || !dir.exists())
            return false;

        String name = dir.getName();

        //非常重要的地址需要排除掉
        if (dir.isFile()) {
            if (name.contains("mobclick") || name.contains("umeng"))
                return false;
            return dir.delete();
        }

        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }

        // Folders are emptied recursively but not removed, so the directory tree stays in place.
        for (File file : files) {
            if (file.isDirectory()) {
                clearCacheFiles(file);
            }
            else {
                file.delete();
            }
        }

        // Returns true once the listing succeeded, even if some deletes failed.
        return true;
    }

    /**
     * Empties four folders under the app data directory. Clearing shared_prefs here also drops the
     * stored clear-cache tag, which onCreate writes again afterwards.
     */
    private void clearAppData(Context c) {
        String path = FileUtil.getDataDir(c);

        File db = new File(path, "/databases");
        clearCacheFiles(db);

        File sp = new File(path, "/shared_prefs");
        clearCacheFiles(sp);

        File file = new File(path, "/files");
        clearCacheFiles(file);

        File data = new File(path, "/data");
        clearCacheFiles(data);
    }

    @Override
    public void delegateUncaught(Thread t, Throwable e) {
        // The trace is turned into a string first so the whole stack goes into the log file before
        // the base handler runs.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.close();
        writeErrorLog(sw.toString());

        super.delegateUncaught(t, e);
    }

    /**
     * Matches this process's pid among running app processes. It returns null if no entry matches,
     * and onCreate then treats the process as the main one.
     */
    private String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Secondary processes, whose names contain ':', skip all startup work below, so native
        // init and login run only in the main process.
        String processName = getProcessName(this);
        if (processName != null && processName.contains(":")) {
            return;
        }

        // A value of 0 disables the wipe.
        int clearCacheVersion = Config.getInstance().getClearCacheVersion();
        // clear app cached files
        if (clearCacheVersion != 0) {
            int version = AppUtils.getVersionCode(this);
            if (version == clearCacheVersion) {
                // The wipe runs once per target version. Example: with target 42 and app version
                // 42, a stored tag of 0 causes a wipe and saves 42, and the next launch sees 42
                // and skips it.
                if (AppSettings.getPrefs().getClearCacheTag() != clearCacheVersion) {
                    clearAppData(this);
                    // Saved after the wipe; saving it before would be lost when shared_prefs is
                    // cleared.
                    AppSettings.getPrefs().setClearCacheTag(clearCacheVersion);
                }
            }
        }

        // Records the startup time in ClockOffset.offset.
        ClockOffset.offset = System.currentTimeMillis();

        HttpReporter.INSTANCE.init(Config.getInstance().getReportUrl());

        DebugServer.getInstance().start();

        LogHelper.enabled = false;

        Log.i(TAG, "port:" + DebugServer.getInstance().getPort());

        LibLoader.init(this);
        PPCore.loadLib();
        // A return of 0 is the only case that attempts a login; anything else is logged with its
        // code.
        int r = PPCore.init(this);
        if (r == 0) {
            String token = AppSettings.getPrefs().getToken();
            boolean isLogin = false;
            // The chip-id path applies only to STB builds with a non-empty chip id and needs a
            // numeric token. Other builds pass the token string as is.
            if (Config.getInstance().isStbApk() && !TextUtils.isEmpty(Config.getInstance().getChipId())) {
                if (!StringUtils.isEmpty(token)) {
                    try {
                        // A non-numeric token throws here and is swallowed, leaving isLogin false,
                        // so no SN is published.
                        PPCore.login4(this, Integer.parseInt(token));
                        isLogin = true;
                    } catch (NumberFormatException e) {
                    }
                }
            } else {
                if (!StringUtils.isEmpty(token)) {
                    PPCore.login5(this, token, 0);
                    isLogin = true;
                }
            }
            // The SN is published to DeviceInfo's channel and the SnCodeManager cache only after
            // one of the login calls has returned.
            if (isLogin) {
                LogHelper.info("sn:", "sn:" + PPCore.getSN());
                DeviceInfo.getInstance().setChannel("" + PPCore.getSN());
                SnCodeManager.setCachedSn(String.valueOf(PPCore.getSN()));
            }
        } else {
            LogHelper.error("ppcore", "init r=" + r);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.i(TAG, "uncaughtException");
        String path = getFilesDir().getParent();

        File files = new File(path + "/files");
        clearCacheFiles(files);

        File cache = new File(path + "/cache");
        clearCacheFiles(cache);

        File datas = new File(path + "/databases");
        clearCacheFiles(datas);
    }

}
