package com.lordara.base.version.listener;

import com.lordara.base.version.bean.AppVInfo;

/**
 * Client-side check callbacks, run in the app's own process.
 */
public interface CheckResultListener {
    /**
     * 检查更新前需要执行的操作，如创建Dialog等。
     * <P>检查界面的Dialog等只能在当前进程中弹出框，但是检查更新系统服务是在
     * 另一个进程工作，即使接收到了生命周期回调，也不知道当前客户端的生命周期。
     * 所以，检查更新界面的Dialog不能在服务进程去弹出。
     */
    void onStart();

    /**
     * 正在检查
     */
    void onProgress();

    /**
     * 有新版本
     * @param info 新版本信息
     */
    void onYes(AppVInfo info);

    /**
     * 没有新版本
     */
    void onNo();
}
