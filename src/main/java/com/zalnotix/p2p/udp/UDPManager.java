/*
 * Builds and sends UDP statistics events for the P2P task lifecycle: start, download progress,
 * completion, and stops started by the system or by the user. Every event uses the same event id
 * and destination and carries P2PDownloader.commonData. Events differ only by action id and by a
 * payload object chosen from the task type. Completion reads the download time accumulated in
 * TaskTimeStore and then zeroes it, so that store must be initialized for the reported time to be
 * non-zero.
 */
package com.zalnotix.p2p.udp;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.reporter.Event;
import com.lordara.base.reporter.UDPEvent;
import com.zalnotix.p2p.P2PDownloader;
import com.zalnotix.p2p.P2PParams;
import com.zalnotix.p2p.P2PTask;
import com.zalnotix.p2p.udp.event.DownloadProgressData;
import com.zalnotix.p2p.udp.event.ShareStartData;
import com.zalnotix.p2p.udp.event.StartTaskData;
import com.zalnotix.p2p.udp.event.StopEventData;
import com.zalnotix.p2p.udp.event.SystemStopData;
import com.zalnotix.p2p.udp.event.UserStopData;
import com.zalnotix.p2p.util.TaskTimeStore;

public enum UDPManager {
    INSTANCE;

    /**
     * Action ids mark the lifecycle stage within the single event id below, and each report method
     * uses exactly one of them.
     */
    private static final int startActionId = 1;
    private static final int downloadingActionId = 2;
    private static final int completeActionId = 3;
    private static final int systemStopActionId = 4;
    private static final int userstopActionId = 5;

    /**
     * Shared by all reports; only the action id and the payload vary.
     */
    private static final short eventId = 1793;
    private static final String ip = "p2pevent.example";
    private static final int port = 8080;

    /**
     * Reports a finished download with the full fileSize as the downloaded size. Duration is the
     * stored time for fileId cast to int, or 0 when TaskTimeStore has no preferences or no entry.
     */
    public void downloadCompleteP2PUDP(String fileId, long fileSize, int percent) {
        long downloadTime = TaskTimeStore.getDownloadTime(fileId);
        LogManager.debug("P2PManager", "downloadCompleteP2PUDP: " + downloadTime);
        DownloadProgressData downloadProgressData = new DownloadProgressData(fileId, fileSize, percent, (int) downloadTime);
        new UDPEvent(eventId).addActionId(completeActionId)
                .addCommonData(P2PDownloader.commonData)
                .addExtObj(downloadProgressData).report(ip, port);

        //设置这个任务在完成event里的事件统计为0
        TaskTimeStore.putDownloadTime(fileId, 0);
    }

    /**
     * The downloaded size is estimated from percent, not measured: fileSize 2,000,000 at percent
     * 45 gives 900,000. The multiplication is done in long, so it does not overflow int for large
     * files.
     */
    public void downloadingP2PUDP(String fileId, long fileSize, int percent, long downloadTime, long beginSecond) {
        // The difference is cast to int before it is divided by 1000, so downloadTime 125000 with
        // beginSecond 5000 gives 120.
        DownloadProgressData downloadProgressData = new DownloadProgressData(fileId, fileSize * percent / 100,
                percent, (int) (downloadTime - beginSecond) / 1000);
        new UDPEvent(eventId).addActionId(downloadingActionId)
                .addCommonData(P2PDownloader.commonData)
                .addExtObj(downloadProgressData).report(ip, port);
    }

    /**
     * Type 1 sends StartTaskData, which adds timeout and noData from the task parameters. Any
     * other type sends ShareStartData with only size and share time. Both use the start action id.
     */
    public void startP2PUDP(P2PTask task, int type) {
        P2PParams params = task.getParams();
        Event event;
        if (type == 1) {
            StartTaskData startTaskData = new StartTaskData(params.fileId, type, params.size, params.shareTime, params.timeout, params.noData);
            event = new UDPEvent(eventId).addActionId(startActionId)
                    .addCommonData(P2PDownloader.commonData)
                    .addExtObj(startTaskData);
        } else {
            ShareStartData shareStartData = new ShareStartData(params.fileId, type, params.size, params.shareTime);
            event = new UDPEvent(eventId).addActionId(startActionId)
                    .addCommonData(P2PDownloader.commonData)
                    .addExtObj(shareStartData);
        }
        event.report(ip, port);
    }

    /**
     * Types 1 and 2 both report size in StopEventData; any other type reports shareTime in
     * SystemStopData instead.
     */
    public void stopP2PUDPFromSystem(String fileId, int size, int shareTime, int type) {
        Event event;
        if (type == 1) {
            StopEventData stopEventData = new StopEventData(fileId, type, size);
            event = new UDPEvent(eventId).addActionId(systemStopActionId)
                    .addCommonData(P2PDownloader.commonData)
                    .addExtObj(stopEventData);
        } else if (type == 2) {
            StopEventData stopEventData = new StopEventData(fileId, type, size);
            event = new UDPEvent(eventId).addActionId(systemStopActionId)
                    .addCommonData(P2PDownloader.commonData)
                    .addExtObj(stopEventData);
        } else {
            SystemStopData systemStopData = new SystemStopData(fileId, type, shareTime);
            event = new UDPEvent(eventId).addActionId(systemStopActionId)
                    .addCommonData(P2PDownloader.commonData)
                    .addExtObj(systemStopData);
        }
        event.report(ip, port);
    }

    /**
     * Uses the user-stop action id, and only type 1 reports size. Every other type, including 2,
     * reports shareTime through UserStopData.
     */
    public void stopP2PUDPFromUser(String fileId, int size, int shareTime, int type) {
        Event event;
        if (type == 1) {
            StopEventData stopEventData = new StopEventData(fileId, type, size);
            event = new UDPEvent(eventId).addActionId(userstopActionId)
                    .addCommonData(P2PDownloader.commonData)
                    .addExtObj(stopEventData);
        } else {
            UserStopData userStopData = new UserStopData(fileId, type, shareTime);
            event = new UDPEvent(eventId).addActionId(userstopActionId)
                    .addCommonData(P2PDownloader.commonData)
                    .addExtObj(userStopData);
        }
        event.report(ip, port);
    }


}
