/*
 * Runs peer-to-peer file downloads and the sharing of finished files through the javaP2PAPI
 * engine, keeping per-file state in maps keyed by fileId. executeTask validates parameters and
 * starts an engine download, which writes to a fileId.temp file beside the target while the target
 * is absent; executeShare prepares the .RangeSet and .Seek side files and tracks a finished file
 * again. A 200 ms heartbeat posted on the main-looper Handler drives updateTaskStatus, which polls
 * progress, enforces the timeout and noData limits, renames completed files, counts down share
 * time and reports each stage through UDPManager. Database work runs as DatabaseTask jobs on a
 * five-thread pool, each given the same Handler that processes the MSG_ACTION_* messages. init
 * must run before executeTask or cancel, and when a heartbeat finds no tasks left, the heartbeat
 * and engine loop stop and IHasTasksListener callbacks fire.
 */
package com.zalnotix.p2p;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;

import com.cyviria.p2p.javaP2PAPI;
import com.lordara.base.app.DeviceIdProvider;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.AppUtils;
import com.lordara.base.util.FileUtil;
import com.lordara.base.util.Md5Utils;
import com.lordara.base.util.StringUtils;
import com.zalnotix.p2p.database.DatabaseTask;
import com.zalnotix.p2p.database.P2PParamsDao;
import com.zalnotix.p2p.udp.UDPManager;
import com.zalnotix.p2p.udp.event.ShareEventData;
import com.zalnotix.p2p.util.P2PFileUtils;
import com.zalnotix.p2p.util.TaskTimeStore;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Enum singleton: INSTANCE is the only instance, so the maps, the pool and the Handler are shared
 * process-wide. The public entry points are synchronized on it, and updateTaskStatus, which runs
 * on the main thread, takes the same lock.
 */
public enum P2PDownloader {
    INSTANCE;
    /**
     * Version number passed into ShareEventData and logged at init; getP2PVersion returns it.
     */
    private static final int P2PVersion = 10084;
    private static final String TAG = "P2PManager";
    /**
     * Static and volatile so isInit() sees the latest value from any thread; executeTask and
     * cancel refuse to work while it is false, and recycle resets it.
     */
    private static volatile boolean isInit = false;
    /**
     * Tracks whether the engine loop started by javaP2PAPI.startLoop is running, so startHeartBeat
     * and stopHeartBeat start or stop it only when this state changes.
     */
    private static volatile boolean apiIsInit = false;
    /**
     * Device id fetched in init; startHeartBeat passes it to startLoop when it restarts the engine
     * loop.
     */
    private String uuid;

    /**
     * Built in init from the app version code, package name, device id and P2PVersion; it is
     * public and static, so it can be read without going through INSTANCE.
     */
    public static ShareEventData commonData;

    /**
     * Five worker threads run every DatabaseTask submitted here, so the order of submission does
     * not fix the order in which jobs finish.
     */
    private ExecutorService executorService;
    private final UDPManager udpManager = UDPManager.INSTANCE;
    private P2PParamsDao paramsDao;
    /**
     * Bound to the main looper, so heartbeat ticks and every MSG_ACTION_* case run on the UI
     * thread; this same Handler is passed into each DatabaseTask.
     */
    private final Handler mHandler = new DownloaderHandler(this, Looper.getMainLooper());
    /**
     * MSG_UPDATE_TASK_STATUS is the heartbeat tick; each post is preceded by removeMessages, so at
     * most one tick is pending.
     */
    public static final int MSG_UPDATE_TASK_STATUS = 0x100;
    public static final int MSG_ACTION_SHARE_TASKS = 0x101;
    public static final int MSG_ACTION_QUERY_TASKS = 0x102;
    public static final int MSG_ACTION_CHECK_TASKS = 0x103;
    public static final int MSG_ACTION_CREATE_TASKS = 0x104;

    /**
     * One reusable DatabaseTask per fileId, created on the first heartbeat that sees the task; its
     * action field is set before each submit.
     */
    private final Map<String, DatabaseTask> p2PDatabaseTaskMap = new ConcurrentHashMap<>();
    /**
     * Stage of the UDP reporting session per fileId: 1 once a download session opens, 2 once
     * sharing opens or a download completes. An absent entry means no session was opened, which
     * cancel and cancelAll use to decide whether to report a user stop.
     */
    private final Map<String, Integer> isDownloadMap = new ConcurrentHashMap<>();
    /**
     * Absent until completion is first seen; updateTaskStatus stores true and then false at once,
     * so the completion work runs a single time and later ticks go straight to share accounting.
     * executeTask uses its presence to tell a finished task from one still downloading.
     */
    private final Map<String, Boolean> isFinishMap = new ConcurrentHashMap<>();
    /**
     * Tasks watched by the heartbeat, keyed by fileId. ConcurrentHashMap lets updateTaskStatus
     * remove entries through its iterator while executeShare and executeTask put entries during
     * the same loop.
     */
    private final Map<String, P2PTask> mTasks = new ConcurrentHashMap<>();
    /**
     * Callbacks fired by hasTasksAll when no tasks remain; the copy-on-write list allows listeners
     * to be added while callbacks are running.
     */
    private final List<IHasTasksListener> hasTasksListenerList = new CopyOnWriteArrayList<>();

    P2PDownloader() {
        // The pool is created with the singleton, before init, so submissions work as soon as
        // paramsDao exists.
        executorService = Executors.newFixedThreadPool(5);
    }

    /**
     * 初始化P2P，建议在应用onCreate()中初始化
     *
     * @param context ApplicationContext
     */
    public synchronized void init(Context context) {
        // Repeated calls return here, so the engine loop and the history query start once until
        // recycle clears isInit.
        if (isInit) {
            return;
        }
        isInit = true;
        uuid = DeviceIdProvider.getDeviceId(context);
        // apiIsInit is set before the loop starts so that a later startHeartBeat does not start
        // the loop a second time.
        apiIsInit = true;
        javaP2PAPI.startLoop(uuid);
        LogManager.debug(TAG, "init p2p " + context.getPackageName() + " : " + uuid + " : " + P2PVersion);
        // Drops any tick left pending from an earlier session; executeTask restarts the heartbeat.
        mHandler.removeMessages(MSG_UPDATE_TASK_STATUS);
        // Prepares TaskTimeStore with the context; executeTask and the heartbeat read and write
        // share and download times there, and both run only after init.
        TaskTimeStore.getPreferences(context);
        commonData = new ShareEventData(
                AppUtils.getVersionCode(context),
                context.getPackageName(),
                uuid, P2PVersion);
        // The DAO is kept across recycle, so a later init reuses it.
        if (null == paramsDao) {
            paramsDao = new P2PParamsDao(context);
        }
        DatabaseTask databaseTask = new DatabaseTask(paramsDao, mHandler);
        //查询所有历史任务
        databaseTask.action = 4;
        // The history query runs on the pool instead of in the thread that called init.
        executorService.submit(databaseTask);
    }

    /**
     * 获取P2P版本号
     *
     * @return P2P版本号
     */
    public int getP2PVersion() {
        return P2PVersion;
    }

    /**
     * 是否已经初始化
     *
     * @return true:是，反之：否
     */
    public boolean isInit() {
        return isInit;
    }

    /**
     * 注销P2P实例，建议在应用onBackPressed()或者onDestroyed()中注销P2P
     */
    public synchronized void recycle() {
        LogManager.debug(TAG, "recycle");
        mHandler.removeMessages(MSG_UPDATE_TASK_STATUS);
        // cancelAll must run before isInit is cleared because it returns early when isInit is
        // false; it also stops the engine loop through stopHeartBeat.
        cancelAll();
        isInit = false;
    }

    /**
     * 执行下载任务，task中路径和文件名必须正确，否则无法下载
     *
     * @param task     P2PTask
     * @param listener {@link IP2PListener}
     * @return true:执行成功, false:执行失败
     */
    public synchronized boolean executeTask(P2PTask task, IP2PListener listener) {
        // Before init the listener gets the reason through onFileReady, and nothing is registered
        // or downloaded.
        if (!isInit) {
            LogManager.warn(TAG, "Execute task " + task.getParams().fileId + " fail, invoke P2PManager.init() first.");
            if (listener != null) {
                try {
                    listener.onFileReady("Execute task " + task.getParams().fileId + " fail, invoke P2PManager.init() first.");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
        P2PParams params = task.getParams();
        String path = params.path;
        // The listener is attached before validation, so each failure below reaches it as
        // notifyStarted followed by notifyMessage.
        task.addListener(listener);
        //防止路径和fileId传错是的异常处理
        if (StringUtils.isEmpty(path) || path.lastIndexOf(".") == -1) {
            task.notifyStarted();
            task.notifyMessage("P2PParams path is IllegalArgumentException." + path);
            LogManager.warn(TAG, "P2PParams path is IllegalArgumentException: " + path);
            return false;
        }
        if (StringUtils.isEmpty(params.fileId)) {
            task.notifyStarted();
            task.notifyMessage("P2PParams fileId is IllegalArgumentException." + params.fileId);
            LogManager.warn(TAG, "P2PParams path is IllegalArgumentException: " + params.fileId);
            return false;
        }
        if (StringUtils.isEmpty(params.trackIp)) {
            task.notifyStarted();
            task.notifyMessage("P2PParams trackIp is IllegalArgumentException." + params.trackIp);
            LogManager.warn(TAG, "P2PParams path is IllegalArgumentException: " + params.trackIp);
            return false;
        }
        if (0 == params.trackId) {
            task.notifyStarted();
            task.notifyMessage("P2PParams trackId is IllegalArgumentException." + params.trackId);
            LogManager.warn(TAG, "P2PParams path is IllegalArgumentException: " + params.trackId);
            return false;
        }
        if (0 == params.trackPort) {
            task.notifyStarted();
            task.notifyMessage("P2PParams trackPort is IllegalArgumentException." + params.trackPort);
            LogManager.warn(TAG, "P2PParams path is IllegalArgumentException: " + params.trackPort);
            return false;
        }
        if (0 == params.noData) {
            task.notifyStarted();
            task.notifyMessage("P2PParams noData is IllegalArgumentException." + params.noData);
            LogManager.warn(TAG, "P2PParams path is IllegalArgumentException: " + params.noData);
            return false;
        }
        if (0 == params.timeout) {
            task.notifyStarted();
            task.notifyMessage("P2PParams timeout is IllegalArgumentException." + params.timeout);
            LogManager.warn(TAG, "P2PParams path is IllegalArgumentException: " + params.timeout);
            return false;
        }
        // Creates the parent directory of the target, for example /sdcard/app/ for
        // /sdcard/app/x.apk. A path without a slash skips this step and later also skips the
        // temp-file name.
        int last = path.lastIndexOf("/");
        if (last != -1) {
            String savePath = path.substring(0, last + 1);
            File saveFile = new File(savePath);
            if (!saveFile.exists()) {
                saveFile.mkdirs();
            }
        }
        // Started before the duplicate check, so even a repeated call leaves a tick scheduled and
        // the engine loop running.
        startHeartBeat();
        // For the first task with this fileId, a shareTime of 0 takes the stored value, while a
        // larger non-zero value replaces the stored one. For example, with 300 stored, a request
        // of 600 stores 600; a request of 100 keeps 300 stored, but this task still shares for
        // 100.
        if (!mTasks.containsKey(params.fileId)) {
            if (params.shareTime == 0) {
                params.shareTime = TaskTimeStore.getShareTime(params.fileId);
                LogManager.debug(TAG, "cache shareTime: " + params.shareTime);
            } else {
                if (params.shareTime > TaskTimeStore.getShareTime(params.fileId)) {
                    TaskTimeStore.putShareTime(params.fileId, params.shareTime);
                    LogManager.debug(TAG, "start shareTime: " + params.shareTime + ":" + TaskTimeStore.getShareTime(params.fileId));
                }
            }
            mTasks.put(params.fileId, task);
            LogManager.debug(TAG, "start task");
        } else {
            // When the fileId is already tracked and its file is on disk, the old task is kept and
            // this call only re-attaches a listener, returning false without starting a new engine
            // download.
            P2PTask oldTask = mTasks.get(params.fileId);
            if (FileUtil.pathExists(path)) {
                // A finished task gets this listener alone and an asynchronous MD5 check; a task
                // still downloading just gains the listener and a started notification.
                if (isFinishMap.containsKey(params.fileId)) {
                    oldTask.clearListeners();
                    oldTask.addListener(listener);
                    checkMD5(oldTask);
                } else {
                    oldTask.addListener(listener);
                    oldTask.notifyStarted();
                }
                return false;
            } else {
                // The fileId is tracked but its file is gone: the old task is stopped and its
                // state dropped, and the new task takes its place and starts a fresh download
                // below.
                oldTask.notifyStopped();
                oldTask.clearListeners();
                p2PDatabaseTaskMap.remove(params.fileId);
                isFinishMap.remove(params.fileId);
                isDownloadMap.remove(params.fileId);
                mTasks.put(params.fileId, task);
            }
        }
        // Both stamps hold the launch uptime in ms. The heartbeat measures timeout, noData and the
        // 10-second reports from getBytesTransferred, and share time from getStartTime.
        task.setBytesTransferred(SystemClock.uptimeMillis());
        task.setStartTime(SystemClock.uptimeMillis());
        task.notifyStarted();
        // While the target file is absent, the engine writes to fileId.temp in the same directory;
        // for example, /sdcard/app/x.apk with fileId F1 downloads into /sdcard/app/F1.temp. An
        // existing target is passed as is.
        if (!FileUtil.pathExists(path) && last != -1) {
            String tempPath = path.substring(0, last + 1) + params.fileId + ".temp";
            path = tempPath;
        }
        // Returns the engine's result; the task is already in mTasks even when this result is
        // false.
        return javaP2PAPI.download(params.fileId, params.trackIp, params.trackId, params.trackPort, path);
    }

    /**
     * Submits an MD5 check of the task's file on the pool; the caller does not wait for the
     * result.
     */
    private void checkMD5(P2PTask task) {
        LogManager.debug(TAG, "checkMD5");
        DatabaseTask checkTask = new DatabaseTask(paramsDao, mHandler, task);
        //校验MD5
        checkTask.action = 5;
        executorService.submit(checkTask);
    }

    /**
     * 执行P2P分享任务
     *
     * @param task P2PTask
     */
    public synchronized void executeShare(P2PTask task) {
        if (null == task) {
            return;
        }
        P2PParams params = task.getParams();
        String path = params.path;
        LogManager.debug(TAG, "path: " + path);
        //防止路径或fileId传错
        if (StringUtils.isEmpty(params.path) || params.path.lastIndexOf(".") == -1) {
            LogManager.debug(TAG, "Share params error: " + params.toString());
            return;
        }
        // These are the same field rules as in executeTask, but a failure is only logged and the
        // task receives no notification.
        if (StringUtils.isEmpty(params.fileId) || StringUtils.isEmpty(params.trackIp)
                || params.trackId == 0 || params.trackPort == 0
                || params.noData == 0 || params.timeout == 0) {
            LogManager.debug(TAG, "Share params error: " + params.toString());
            return;
        }
        int last = path.lastIndexOf("/");
        if (last != -1) {
            String savePath = path.substring(0, last + 1);
            File saveFile = new File(savePath);
            if (!saveFile.exists()) {
                saveFile.mkdirs();
            }
        }
        // The side files share the target's stem: /d/x.apk gives /d/x.Seek and /d/x.RangeSet, cut
        // at the last dot in the whole path.
        final File SeekFile = new File(path.substring(0, path.lastIndexOf(".")) + ".Seek");
        final File rsFile = new File(path.substring(0, path.lastIndexOf(".")) + ".RangeSet");
        boolean flag = true;
        final long fileLength = FileUtil.getFileSize(path);
        // Number of 65536-byte pieces, rounded up: 131072 bytes gives 2, 131073 gives 3, and 0
        // gives 0.
        final int pieces = (int) ((fileLength % 65536 == 0 ? flag : false)
                ? (fileLength / 65536) : ((fileLength / 65536) + 1));
        //检查RangeSet和Seek文件是否存在，有就开始分享，没有就创建
        if (SeekFile.exists() && rsFile.exists()) {
            //分享MD5不变直接开始分享
            if (params.fileId.toUpperCase().equals(Md5Utils.md5OfFile(SeekFile).toUpperCase())) {
                // Reached only when the Seek file's MD5 equals fileId, ignoring case; executeTask
                // with no listener then tracks the file again so the heartbeat can count down its
                // share time. On a mismatch nothing is started.
                LogManager.debug(TAG, "SeekFile and rsFile is isExist and fileId is unChange,executeTask.");
                executeTask(task, null);
            }
        } else {
            if (!rsFile.exists()) {
                //创建rsFile
                P2PFileUtils.INSTANCE.createRangeSet(rsFile, pieces);
            }
            if (!SeekFile.exists()) {
                //创建SeekFile
                DatabaseTask checkTask = new DatabaseTask(paramsDao, mHandler, task);
                // The Seek file is built on the pool, and executeShare returns without calling
                // executeTask in this case.
                checkTask.action = 6;
                executorService.submit(checkTask);
            } else {
                //Seek文件存在，但是RangeSet不存在，校验MD5
                if (params.fileId.toUpperCase().equals(Md5Utils.md5OfFile(SeekFile).toUpperCase())) {
                    // With only the Seek file present, the RangeSet was just created above, so a
                    // matching MD5 is enough to resume sharing.
                    LogManager.debug(TAG, "SeekFile is isExist and fileId is unChange,executeTask.");
                    executeTask(task, null);
                }
            }
        }
    }

    /**
     * 取消下载任务
     *
     * @param task P2PTask
     * @return true:取消成功, false:取消失败
     */
    public synchronized boolean cancel(P2PTask task) {
        if (!isInit) {
            LogManager.warn(TAG, "Cancel task " + task.getParams().fileId + " fail, invoke P2PManager.init() first.");
            task.notifyMessage("Cancel task " + task.getParams().fileId + " fail, invoke P2PManager.init() first.");
            return false;
        }
        LogManager.debug(TAG, "cancel");
        // Listeners hear the stop before they are cleared.
        task.notifyStopped();
        task.clearListeners();
        String fileId = task.getParams().fileId;
        // A stop is reported only if the heartbeat had opened a UDP session; it carries the
        // current progress and the stage from isDownloadMap, which is why this runs before the
        // maps are cleared.
        if (isDownloadMap.containsKey(fileId)) {
            udpManager.stopP2PUDPFromUser(fileId, javaP2PAPI.getProgress(fileId), task.getParams().shareTime, isDownloadMap.get(fileId));
        }
        if (mTasks.containsKey(fileId)) {
            mTasks.remove(fileId);
        }
        p2PDatabaseTaskMap.remove(fileId);
        isFinishMap.remove(fileId);
        isDownloadMap.remove(fileId);
        // Removing the last task also stops the heartbeat and the engine loop, but
        // IHasTasksListener callbacks are not fired from here.
        if (mTasks.isEmpty()) {
            stopHeartBeat();
        }
        // The engine stop comes after local state is gone, and its result is the return value.
        return javaP2PAPI.stopDownload(fileId);
    }

    /**
     * 取消所有下载任务
     */
    public synchronized void cancelAll() {
        if (!isInit) {
            LogManager.warn(TAG, "Please invoke P2PManager.init() first.");
            return;
        }
        LogManager.debug(TAG, "cancelAll");
        // Engine downloads stop first, then each tracked task reports and notifies before the maps
        // are cleared; unlike cancel, stopDownload is not called for each fileId.
        javaP2PAPI.stopAllDownloads();
        stopHeartBeat();
        for (P2PTask task : mTasks.values()) {
            P2PParams params = task.getParams();
            String fileId = params.fileId;
            if (isDownloadMap.containsKey(fileId)) {
                udpManager.stopP2PUDPFromUser(fileId, javaP2PAPI.getProgress(fileId), params.shareTime, isDownloadMap.get(fileId));
            }
            task.notifyStopped();
            task.clearListeners();
        }
        mTasks.clear();
        isFinishMap.clear();
        isDownloadMap.clear();
        p2PDatabaseTaskMap.clear();
    }

    /**
     * True only when the path has a dot and the file plus its stem.RangeSet and stem.Seek all
     * exist; for /d/F1.temp that means /d/F1.temp, /d/F1.RangeSet and /d/F1.Seek.
     */
    private boolean checkP2PFile(String path) {
        int last = path.lastIndexOf(".");
        if (last == -1) {
            return false;
        }
        if (FileUtil.pathExists(path) && FileUtil.pathExists(path.substring(0, path.lastIndexOf(".")) + ".RangeSet")
                && FileUtil.pathExists(path.substring(0, path.lastIndexOf(".")) + ".Seek")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A P2PTask wraps the params only because DatabaseTask takes a task; it is not added to
     * mTasks.
     */
    private void deleteDatabase(P2PParams params) {
        LogManager.debug(TAG, "deleteDatabase");
        P2PTask task = new P2PTask(params);
        DatabaseTask databaseTask = new DatabaseTask(paramsDao, mHandler, task);
        //删除数据库记录
        databaseTask.action = 1;
        executorService.submit(databaseTask);
    }

    /**
     * Static, with a weak reference to the downloader; if the reference has been cleared, the
     * message is dropped.
     */
    private static final class DownloaderHandler extends Handler {
        private WeakReference<P2PDownloader> downloaderRef;

        public DownloaderHandler(P2PDownloader downloader, Looper looper) {
            super(looper);
            downloaderRef = new WeakReference<>(downloader);
        }

        @Override
        public void handleMessage(Message message) {
            final P2PDownloader downloader = downloaderRef.get();
            if (null == downloader) {
                return;
            }
            switch (message.what) {
                case MSG_UPDATE_TASK_STATUS:
                    downloader.updateTaskStatus();
                    break;
                case MSG_ACTION_SHARE_TASKS:
                    //查询数据库，得到历史下载任务，对每一个任务获取文件路径对其进行MD5校验
                    List<P2PParams> paramsList = (List<P2PParams>) message.obj;
                    LogManager.debug(TAG, "query all share task：" + paramsList.size());
                    if (paramsList.size() > 0) {
                        for (Iterator<P2PParams> iterator = paramsList.iterator(); iterator.hasNext(); ) {
                            P2PParams params = iterator.next();
                            LogManager.debug(TAG, "params path: " + params.path);
                            if (FileUtil.pathExists(params.path)) {
                                LogManager.debug(TAG, "File is isExist,checkMd5.");
                                P2PTask task = new P2PTask(params);
                                downloader.checkMD5(task);
                            } else {
                                LogManager.debug(TAG, "File is not isExist,delete from database.");
                                downloader.deleteDatabase(params);
                                iterator.remove();
                            }
                        }
                    }
                    // With no surviving history and nothing tracked, the heartbeat stops and
                    // listeners learn that no tasks remain.
                    if (paramsList.size() == 0 && downloader.mTasks.isEmpty()) {
                        downloader.hasTasksAll();
                    }
                    break;

                case MSG_ACTION_QUERY_TASKS:
                    LogManager.debug(TAG, "File is share finish.");
                    P2PTask task = (P2PTask) message.obj;
                    // Drops the finished task and, if it was the last one, stops the heartbeat and
                    // notifies listeners.
                    if (downloader.mTasks.containsKey(task.getParams().fileId)) {
                        downloader.mTasks.remove(task.getParams().fileId);
                    }
                    if (downloader.mTasks.isEmpty()) {
                        downloader.hasTasksAll();
                    }
                    break;

                case MSG_ACTION_CHECK_TASKS:
                    LogManager.debug(TAG, "File is exist and seek Md5 unChange.");
                    P2PTask mTask = (P2PTask) message.obj;
                    // A task with listeners is only told it started and given its path. A task
                    // without listeners is started with executeTask only when no task for its
                    // fileId is tracked, so a tracked one is not replaced.
                    if (!mTask.getListeners().isEmpty()) {
                        LogManager.debug(TAG, "add listener");
                        mTask.notifyStarted();
                        mTask.notifyPathChanged(mTask.getParams().path);
                    } else {
                        if (!downloader.mTasks.containsKey(mTask.getParams().fileId)) {
                            LogManager.debug(TAG, "executeTask");
                            downloader.executeTask(mTask, null);
                        }
                    }
                    break;
                case MSG_ACTION_CREATE_TASKS:
                    //分享的文件MD5不一样，移除旧任务，重新执行
                    LogManager.debug(TAG, "Download file Md5 has change, remove old task, execute new task.");
                    P2PTask newTask = (P2PTask) message.obj;
                    // All state for the fileId is cleared first, so executeTask takes its new-task
                    // branch instead of the duplicate path.
                    downloader.mTasks.remove(newTask.getParams().fileId);
                    downloader.p2PDatabaseTaskMap.remove(newTask.getParams().fileId);
                    downloader.isFinishMap.remove(newTask.getParams().fileId);
                    downloader.isDownloadMap.remove(newTask.getParams().fileId);
                    downloader.executeTask(newTask, null);
                    break;
            }
        }
    }

    /**
     * Restarts the engine loop if stopHeartBeat stopped it. Removing before posting keeps one
     * pending tick, so repeated calls do not shorten the 200 ms cadence.
     */
    private void startHeartBeat() {
        LogManager.debug(TAG, "startHeartBeat ");
        if (!apiIsInit) {
            apiIsInit = true;
            javaP2PAPI.startLoop(uuid);
        }
        mHandler.removeMessages(MSG_UPDATE_TASK_STATUS);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TASK_STATUS, 200);
    }

    private void stopHeartBeat() {
        LogManager.debug(TAG, "stopHeartBeat");
        // Stops the engine loop only when it is marked as running, then cancels the pending tick;
        // the heartbeat stays off until startHeartBeat runs again.
        if (apiIsInit) {
            apiIsInit = false;
            javaP2PAPI.stopLoop();
        }
        mHandler.removeMessages(MSG_UPDATE_TASK_STATUS);
    }

    /**
     * One heartbeat pass over mTasks, run on the main thread every 200 ms. A task whose
     * checkComplete is false is polled for progress, limits and missing files and skips share
     * accounting; a finished task gets one-time completion work and then updateFinishTaskStatus.
     * Tasks that stop are removed through the iterator.
     */
    private synchronized void updateTaskStatus() {
        // Uptime in ms, used for every time comparison in this pass.
        long currentBytes = SystemClock.uptimeMillis();
        for (Iterator<Map.Entry<String, P2PTask>> itr = mTasks.entrySet().iterator(); itr.hasNext(); ) {
            Map.Entry<String, P2PTask> entry = itr.next();
            final String fileId = entry.getKey();
            final P2PTask task = entry.getValue();
            if (null == task) {
                continue;
            }
            //未开始下载且进度为0时，重置下载时间
            if (!isDownloadMap.containsKey(fileId) && javaP2PAPI.getProgress(fileId) == 0 && TaskTimeStore.getDownloadTime(fileId) != 0) {
                // A task with no UDP session and zero progress starts its download-time count from
                // 0 instead of keeping an old value.
                TaskTimeStore.putDownloadTime(fileId, 0L);
            }
            DatabaseTask databaseTask;
            // The DatabaseTask is created once per fileId and reused on later ticks until its
            // entry is removed.
            if (!p2PDatabaseTaskMap.containsKey(fileId)) {
                databaseTask = new DatabaseTask(paramsDao, mHandler, task);
                p2PDatabaseTaskMap.put(fileId, databaseTask);
            } else {
                databaseTask = p2PDatabaseTaskMap.get(fileId);
            }
            // Skipped once completion has been seen, so a finished task goes straight to
            // updateFinishTaskStatus.
            if (!isFinishMap.containsKey(fileId)) {
                if (!javaP2PAPI.checkComplete(fileId)) {
                    //Downloading
                    if (!isDownloadMap.containsKey(fileId)) {
                        LogManager.debug(TAG, "start download UDP");
                        // The first tick of a download opens a UDP session with stage 1; endTime
                        // and lastModified start at the launch time, so the per-second and
                        // 10-second checks count from there.
                        isDownloadMap.put(fileId, 1);
                        udpManager.startP2PUDP(task, 1);
                        task.setEndTime(task.getBytesTransferred());
                        task.setLastModified(task.getBytesTransferred());
                    }
                    // Skipped when the fileId is recorded as sharing (2). lastModified gates a
                    // once-per-second check, so with 200 ms ticks the inner block runs about every
                    // fifth tick.
                    if (isDownloadMap.get(fileId) != 2) {
                        if ((currentBytes - task.getLastModified()) / 1000 >= 1) {
                            P2PParams params = task.getParams();
                            int progress = javaP2PAPI.getProgress(fileId);
                            String path = params.path;
                            // The file check uses the temp name while the target is absent, the
                            // same path that executeTask chose.
                            if (!FileUtil.pathExists(path)) {
                                int p2pStart = path.lastIndexOf("/");
                                if (p2pStart != -1) {
                                    String newPath = path.substring(0, p2pStart + 1) + params.fileId + ".temp";
                                    path = newPath;
                                }
                            }
                            //进度不为0但文件不存在时，取消本次下载
                            if (javaP2PAPI.getProgress(fileId) != 0 && !checkP2PFile(path)) {
                                // Progress is non-zero but the data or side files are missing: the
                                // stored share time moves into params for the stop report and the
                                // store is zeroed. Then the download stops, its record and file
                                // are deleted, and all state for the fileId is dropped.
                                params.shareTime = TaskTimeStore.getShareTime(fileId);
                                TaskTimeStore.putShareTime(fileId, 0);
                                LogManager.debug(TAG, "p2p file is not exist,stop P2PTask.");
                                javaP2PAPI.stopDownload(fileId);
                                LogManager.debug(TAG, "downloading stop UDP");
                                udpManager.stopP2PUDPFromUser(fileId, progress, params.shareTime, 1);
                                databaseTask.action = 1;
                                executorService.submit(databaseTask);
                                P2PFileUtils.INSTANCE.deleteFile(path);
                                task.notifyMessage("p2p file is not exist,stop P2PTask.");
                                task.clearListeners();
                                p2PDatabaseTaskMap.remove(fileId);
                                isDownloadMap.remove(fileId);
                                isFinishMap.remove(fileId);
                                itr.remove();
                                continue;
                            }
                            task.setLastModified(currentBytes);
                            // Adds one to the stored download time for each elapsed second; the
                            // running count lives in TaskTimeStore, not on the task.
                            long downloadTime = TaskTimeStore.getDownloadTime(fileId) + 1;
                            TaskTimeStore.putDownloadTime(fileId, downloadTime);
                            LogManager.debug(TAG, "downloadTime: " + fileId + " - " + downloadTime);
                        }
                        // Every 10 seconds since the last report, progress goes to UDPManager
                        // together with the launch time and the report time.
                        if ((currentBytes - task.getEndTime()) / 10000 >= 1) {
                            task.setEndTime(currentBytes);
                            udpManager.downloadingP2PUDP(fileId, task.getParams().size, javaP2PAPI.getProgress(fileId), task.getEndTime(), task.getBytesTransferred());
                            LogManager.debug(TAG, "downloading time：" + fileId + " - " + (task.getEndTime() - task.getBytesTransferred()) / 1000);
                        }
                    }
                } else {
                    //Share
                    if (!isDownloadMap.containsKey(fileId)) {
                        LogManager.debug(TAG, "start share UDP");
                        // A task already complete on its first tick opens its session as sharing
                        // (2), so the completion block below sends no download-complete report.
                        isDownloadMap.put(fileId, 2);
                        udpManager.startP2PUDP(task, 2);
                    }
                }
                // Still downloading: this branch ends either with continue, which keeps the task,
                // or with removal after a timeout or a no-progress stop.
                if (!javaP2PAPI.checkComplete(fileId)) {
                    //progress
                    int progress = javaP2PAPI.getProgress(fileId);
                    LogManager.debug(TAG, "progress: " + fileId + " - " + progress);
                    // timeout is in seconds from launch: timeout 60 with launch at uptime 5000
                    // stops the download once uptime reaches 65000, whatever the progress.
                    if (currentBytes >= task.getBytesTransferred() + task.getParams().timeout * 1000) {
                        LogManager.debug(TAG, "Download more than total time");
                        javaP2PAPI.stopDownload(fileId);
                        isFinishMap.remove(fileId);
                        isDownloadMap.remove(fileId);
                        p2PDatabaseTaskMap.remove(fileId);
                        udpManager.stopP2PUDPFromSystem(task.getParams().fileId, progress, task.getParams().shareTime, 1);
                        task.notifyMessage("Download more than the total time limit.");
                        task.clearListeners();

                        //下载超时删除未完成的文件
                        String path = task.getParams().path;
                        // Deletes whichever file the engine was writing, which is the temp file
                        // when the target does not exist.
                        if (!FileUtil.pathExists(path)) {
                            int start = path.lastIndexOf("/");
                            if (start != -1) {
                                String newPath = path.substring(0, start + 1) + task.getParams().fileId + ".temp";
                                path = newPath;
                            }
                        }
                        P2PFileUtils.INSTANCE.deleteFile(path);

                    } else {
                        // Any change of progress is reported and the task is kept, with startTime
                        // moved to now.
                        if (progress != task.getState()) {
                            task.setStartTime(currentBytes);
                            task.setState(progress);
                            task.notifyStateChanged(progress);
                            continue;
                        } else {
                            //进度长时间为0，停止下载
                            if (progress == 0) {
                                // With progress still 0, noData seconds from launch are allowed;
                                // noData 20 stops at launch plus 20000 ms. Unchanged non-zero
                                // progress is only limited by timeout.
                                if (currentBytes >= task.getBytesTransferred() + task.getParams().noData * 1000) {
                                    LogManager.debug(TAG, "The progress do not change in a certain time.");
                                    javaP2PAPI.stopDownload(fileId);
                                    isFinishMap.remove(fileId);
                                    isDownloadMap.remove(fileId);
                                    p2PDatabaseTaskMap.remove(fileId);
                                    udpManager.stopP2PUDPFromSystem(task.getParams().fileId, progress, task.getParams().shareTime, 2);
                                    task.notifyMessage("The progress do not change in a certain time.");
                                    task.clearListeners();
                                    //删除下载状态为零的文件
                                    String path = task.getParams().path;
                                    if (!FileUtil.pathExists(path)) {
                                        int start = path.lastIndexOf("/");
                                        if (start != -1) {
                                            String newPath = path.substring(0, start + 1) + task.getParams().fileId + ".temp";
                                            path = newPath;
                                        }
                                    }
                                    P2PFileUtils.INSTANCE.deleteFile(path);
                                } else {
                                    continue;
                                }
                            } else {
                                continue;
                            }
                        }
                    }
                    // Reached only after one of the two stops above.
                    itr.remove();
                    continue;
                } else {
                    //CompleteTask
                    if (!isFinishMap.containsKey(fileId)) {
                        // true marks completion as just seen; switching it to false at once lets
                        // the block run on this tick only.
                        isFinishMap.put(fileId, true);
                    }
                    if (isFinishMap.get(fileId)) {
                        isFinishMap.put(fileId, false);
                        // Only a task that downloaded in this session reports completion, moves to
                        // stage 2 and resets startTime, so the share countdown begins now.
                        if (isDownloadMap.get(fileId) == 1) {
                            udpManager.downloadCompleteP2PUDP(fileId, task.getParams().size, javaP2PAPI.getProgress(fileId));
                            isDownloadMap.put(fileId, 2);
                            task.setStartTime(currentBytes);
                        }
                        //保存任务记录
                        databaseTask.action = 0;
                        // The record is saved before the rename, with the task's params as they
                        // are at this moment.
                        executorService.submit(databaseTask);
                        LogManager.debug(TAG, "progress: " + fileId + " - " + javaP2PAPI.getProgress(fileId));
                        //目标文件不存在时，将临时文件重命名
                        if (!FileUtil.pathExists(task.getParams().path)) {
                            // The temp file becomes the target through rechristenFile. On success
                            // the task leaves mTasks and executeShare may add it back;
                            // isFinishMap, isDownloadMap and the cached DatabaseTask are kept, so
                            // a re-added task skips straight to share accounting.
                            if (P2PFileUtils.INSTANCE.rechristenFile(task.getParams().path, fileId)) {
                                LogManager.debug(TAG, "Rename success.");
                                task.notifyPathChanged(task.getParams().path);
                                task.clearListeners();
                                itr.remove();
                                executeShare(task);
                                continue;
                            } else {
                                LogManager.debug(TAG, "Rename fail.");
                                task.notifyMessage("Rename fail.");
                                task.clearListeners();
                                // On failure the task is dropped with all its state, and nothing
                                // is shared.
                                p2PDatabaseTaskMap.remove(fileId);
                                isFinishMap.remove(fileId);
                                isDownloadMap.remove(fileId);
                                itr.remove();
                                continue;
                            }
                        } else {
                            // The target already exists, so listeners get the final path now and
                            // sharing continues on the same task.
                            task.notifyPathChanged(task.getParams().path);
                            task.clearListeners();
                        }
                    }
                }
            }
            //更新分享时间和清除完成列表
            updateFinishTaskStatus(currentBytes, task, fileId, databaseTask, itr);
        }
        //循环检测心跳
        mHandler.removeMessages(MSG_UPDATE_TASK_STATUS);
        // The next tick is posted before the emptiness check; hasTasksAll then cancels it through
        // stopHeartBeat, so the heartbeat ends when no tasks remain.
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TASK_STATUS, 200);
        if (mTasks.isEmpty()) {
            hasTasksAll();
        }
    }

    /**
     * Share-time accounting for a finished task: shareTime is in seconds and drops by one per
     * elapsed second while startTime moves forward, so the deadline stays fixed. With startTime
     * 10000 and shareTime 3, at 11000 it becomes 2 with startTime 11000 and the deadline is still
     * 13000; at 13000 sharing stops. Every path except the two early returns removes the task.
     */
    private void updateFinishTaskStatus(long currentBytes, P2PTask task, String fileId, DatabaseTask databaseTask,
                                        Iterator<Map.Entry<String, P2PTask>> itr) {
        if (currentBytes < task.getStartTime() + (task.getParams().shareTime * 1000)) {
            // Less than a second has passed since the last decrement, so nothing changes on this
            // tick.
            if ((currentBytes - task.getStartTime()) / 1000 < 1) {
                return;
            }
            P2PParams params = task.getParams();
            // Each decrement is also written back through the database task.
            if (checkP2PFile(params.path)) {
                task.getParams().shareTime = --task.getParams().shareTime;
                task.setStartTime(currentBytes);
                //更新剩余分享时间
                databaseTask.action = 3;
                executorService.submit(databaseTask);
                return;
            } else {
                // A data or side file went missing during sharing: the stored share time is
                // reported, the store is zeroed, and the record and file are deleted.
                params.shareTime = TaskTimeStore.getShareTime(fileId);
                TaskTimeStore.putShareTime(fileId, 0);
                LogManager.debug(TAG, "p2p file is not exist,stop P2PTask.");
                javaP2PAPI.stopDownload(fileId);
                LogManager.debug(TAG, "stop UDP");
                udpManager.stopP2PUDPFromUser(fileId, javaP2PAPI.getProgress(fileId), params.shareTime, 2);
                databaseTask.action = 1;
                executorService.submit(databaseTask);
                P2PFileUtils.INSTANCE.deleteFile(task.getParams().path);
            }
        } else {
            //分享时间到，停止分享
            task.getParams().shareTime = TaskTimeStore.getShareTime(fileId);
            // Share time is used up: the engine stops, the stored share time is reported and the
            // record is deleted, but the file is kept.
            TaskTimeStore.putShareTime(fileId, 0);
            javaP2PAPI.stopDownload(fileId);
            LogManager.debug(TAG, "share UDP over");
            udpManager.stopP2PUDPFromSystem(task.getParams().fileId, javaP2PAPI.getProgress(fileId), task.getParams().shareTime, 3);
            databaseTask.action = 1;
            executorService.submit(databaseTask);
        }
        // Both stop branches end here to drop all state for the fileId and remove it through the
        // caller's iterator.
        p2PDatabaseTaskMap.remove(fileId);
        isDownloadMap.remove(fileId);
        isFinishMap.remove(fileId);
        itr.remove();
    }

    /**
     * 注册监听
     *
     * @param listener 所有任务结束时回调
     */
    public void setHasTasksListener(IHasTasksListener listener) {
        // A listener already in the list, as judged by equals, is not added again.
        if (!hasTasksListenerList.contains(listener)) {
            hasTasksListenerList.add(listener);
        }
    }

    /**
     * Stops the heartbeat even when there are no listeners; a RemoteException from one listener is
     * printed and the remaining listeners are still called.
     */
    private void hasTasksAll() {
        stopHeartBeat();
        if (hasTasksListenerList.size() == 0) {
            return;
        }
        for (IHasTasksListener listener : hasTasksListenerList) {
            try {
                listener.onTasksEmpty();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 回去所有下载队列task.key
     *
     * @return 下载队列fileId
     */
    public List<String> getTasksFileId() {
        // Returns a new list of the fileIds tracked at the time of the call, in no particular
        // order.
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, P2PTask> entry : mTasks.entrySet()) {
            list.add(entry.getKey());
        }
        return list;
    }

}
