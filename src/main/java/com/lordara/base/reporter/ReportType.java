/*
 * Enumerates the kinds of statistics report, grouped into desktop, live, update, vod and wa
 * events. Each constant carries the dotted event key that getValue returns.
 */
package com.lordara.base.reporter;

public enum ReportType {

    SlotClick("desktop.slot.click"),       //位置点击
    SlotUpdate("desktop.slot.update"),     //位置配置升级
    SourceDownload("desktop.source.download"),      //资源下载
    SourceUpdate("desktop.source.update"),          //资源升级
    Activate("desktop.activate"),
    ExecCommand("desktop.command.execute"),        //桌面命令执行
    SwitchScreen("desktop.screen"),                //桌面屏保
    StartLauncher("desktop.start"),                //桌面启动过程
    Install("desktop.install"),                    //单独应用安装
    TvCheckNet("live.checkNet"),                   //检测连接状态
    TvCheckPlay("live.checkPlay"),                 //检测收看节目
    TvCheckRoute("live.checkRoute"),               //用户ip路由统计
    TvLiveUserReport("live.userReport"),           //用户行为报告
    TvAuthorizes("live.authorizes"),               //授权信息统计
    OtaUpdate("update.ota"),                       //ota升级统计
    VodAuthorizes("vod.authorizes"),               //点播授权信息统计
    WaFeedback("wa.feedback"),                     //故障反馈统计数据
    /**
     * TEST carries the same key as TvLiveUserReport, so getValue gives identical strings for the
     * two.
     */
    TEST("live.userReport");//统计上报


    private String value;

    /**
     * Each constant's key is fixed here when the enum loads and is never reassigned.
     */
    private ReportType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
