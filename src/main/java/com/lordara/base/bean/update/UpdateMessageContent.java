/*
 * Carries a download progress value together with the type of the current update message.
 */
package com.lordara.base.bean.update;

public class UpdateMessageContent {
    public int progress; //下载进度
    public int messageType; //当前升级信息类型
}
