/*
 * Runs one database or file operation for a P2P task, chosen by the public action field, and
 * reports outcomes back as Handler messages. The DAO persists each task's params row keyed by
 * fileId. trackedFileIds records which fileIds this object has seen stored, so updates touch only
 * known rows. Sharing blocks the running thread until the share time elapses, then deletes the
 * row. The MD5 check either clears the task for sharing or deletes the changed file and asks the
 * handler to restart it.
 */
package com.zalnotix.p2p.database;

import android.os.Handler;
import android.os.Message;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.FileUtil;
import com.lordara.base.util.Md5Utils;
import com.zalnotix.p2p.IP2PListener;
import com.zalnotix.p2p.P2PDownloader;
import com.zalnotix.p2p.P2PParams;
import com.zalnotix.p2p.P2PTask;
import com.zalnotix.p2p.udp.UDPManager;
import com.zalnotix.p2p.util.P2PFileUtils;

import java.util.ArrayList;
import java.util.List;

public class DatabaseTask implements Runnable {

    public static final int ACTION_ADD = 0, ACTION_DELETE = 1, ACTION_SHARE = 2,
            ACTION_UPDATE = 3, ACTION_QUERY_ALL = 4, ACTION_CHECK_MD5 = 5, ACTION_CREATE_SEEK = 6;
    private P2PParamsDao dao;
    private P2PTask task;
    private Handler handler;
    /**
     * Must be set before run; an unset field is 0, which runs ACTION_ADD.
     */
    public int action;
    /**
     * Per-instance, so it reflects only the adds and lookups made by this object.
     */
    private final List<String> trackedFileIds = new ArrayList<>();

    /**
     * Leaves task null, so only ACTION_QUERY_ALL, which touches just the DAO and handler, can run
     * with this constructor.
     */
    public DatabaseTask(P2PParamsDao dao, Handler handler) {
        this.dao = dao;
        this.handler = handler;
    }

    public DatabaseTask(P2PParamsDao dao, Handler handler, P2PTask task) {
        this.dao = dao;
        this.handler = handler;
        this.task = task;
    }

    @Override
    public void run() {
        switch (action) {
            case ACTION_ADD:
                P2PParams params = task.getParams();
                // Skips the insert when a row for the fileId already exists, so repeated adds
                // leave one row.
                if (!dao.hasParams(params.fileId)) {
                    long insertParams = dao.insertParams(params);
                    trackedFileIds.add(params.fileId);
                    LogManager.debug("P2PManager", "add to database id：" + insertParams);
                }
                break;
            case ACTION_DELETE:
                boolean deleteParams = dao.deleteParams(task.getParams().fileId);
                LogManager.debug("P2PManager", "delete from database：" + deleteParams);
                if (trackedFileIds.contains(task.getParams().fileId)) {
                    trackedFileIds.remove(task.getParams().fileId);
                }
                break;
            case ACTION_SHARE:
                String fileId = task.getParams().fileId;
                P2PParams queryParams = dao.queryParams(fileId);
                if (queryParams != null) {
                    UDPManager.INSTANCE.startP2PUDP(task, 2);
                    // The stored shareTime replaces the task's own value before the expiry check.
                    task.getParams().shareTime = queryParams.shareTime;
                    boolean shareNow = true;
                    synchronized (this) {// 循环分享，直到过期
                        while (shareNow) {
                            // shareTime is in seconds: with startTime 10000 ms and shareTime 60,
                            // the loop ends once the clock reaches 70000 ms.
                            if (System.currentTimeMillis() >= task.getStartTime() + task.getParams().shareTime * 1000) {
                                shareNow = false;
                                // MSG_ACTION_QUERY_TASKS reports that sharing has ended; the row is then
                                // deleted.
                                handler.obtainMessage(P2PDownloader.MSG_ACTION_QUERY_TASKS, task).sendToTarget();// 分享结束
                                dao.deleteParams(fileId);
                                if (trackedFileIds.contains(task.getParams().fileId)) {
                                    trackedFileIds.remove(task.getParams().fileId);
                                }
                            }
                        }
                    }
                } else {
                    dao.deleteParams(fileId);
                    if (trackedFileIds.contains(fileId)) {
                        trackedFileIds.remove(fileId);
                    }
                }
                break;
            case ACTION_UPDATE:
                P2PParams params2 = task.getParams();// 更新
                // Nothing is written when the file at path is gone.
                if (!FileUtil.pathExists(params2.path)) return;
                // A fileId not yet tracked is adopted only if the database already has its row, so
                // this path never creates rows.
                if (!trackedFileIds.contains(params2.fileId) && dao.hasParams(params2.fileId)) {
                    trackedFileIds.add(params2.fileId);
                }
                if (trackedFileIds.contains(params2.fileId)) {
                    boolean updateParams = dao.updateParams(params2);
                    LogManager.debug("P2PManager", "update database: " + updateParams + ":" + params2.shareTime);
                }
                break;
            case ACTION_QUERY_ALL:
                List<P2PParams> paramsList = dao.queryAllParams();
                // MSG_ACTION_SHARE_TASKS carries the full row list to the handler.
                handler.obtainMessage(P2PDownloader.MSG_ACTION_SHARE_TASKS, paramsList).sendToTarget();// 查询结果
                break;
            case ACTION_CHECK_MD5:// 检查md5值是否修改
                String path = task.getParams().path;
                // The .Seek file sits beside the data file with the extension replaced; a path
                // without "." gets ".Seek" appended.
                int dotIndex = path.lastIndexOf(".");
                // For example, /data/movie.mp4 is checked against /data/movie.Seek.
                String seekFile = (dotIndex >= 0 ? path.substring(0, dotIndex) : path) + ".Seek";

                String seekMd5 = Md5Utils.md5OfFilePath(seekFile);
                // The fileId doubles as the expected MD5 of the .Seek file, compared
                // case-insensitively.
                String expectedMd5 = task.getParams().fileId;
                LogManager.debug("P2PManager", "seekMd5 fileId: " + seekMd5 + " - " + expectedMd5);
                if (seekMd5.equalsIgnoreCase(expectedMd5)) {// 没有修改
                    LogManager.debug("P2PManager", "file Md5 unChange, share file.");
                    // MSG_ACTION_CHECK_TASKS: file present and unchanged, so it can be shared.
                    handler.obtainMessage(P2PDownloader.MSG_ACTION_CHECK_TASKS, task).sendToTarget();// 文件存在，且未破损
                } else {
                    LogManager.debug("P2PManager", "file Md5 has change, delete file.");
                    dao.deleteParams(task.getParams().fileId);
                    P2PFileUtils.INSTANCE.deleteFile(task.getParams().path);
                    if (trackedFileIds.contains(task.getParams().fileId)) {
                        trackedFileIds.remove(task.getParams().fileId);
                    }
                    List<IP2PListener> listeners = task.getListeners();
                    // With no listeners, the changed file is only deleted and no restart message
                    // is sent.
                    if (listeners.isEmpty()) return;
                    LogManager.debug("P2PManager", "file Md5 has change, delete file and start new task.");
                    // MSG_ACTION_CREATE_TASKS asks the handler to restart the task after deleting the
                    // changed file.
                    handler.obtainMessage(P2PDownloader.MSG_ACTION_CREATE_TASKS, task).sendToTarget();// 文件已修改，重新开始任务
                }
                break;
            case ACTION_CREATE_SEEK:
                P2PFileUtils.INSTANCE.createSeekFile(task);
                break;
        }
    }
}
