/*
 * Builds the parameters for reporting one ad playback. The caller supplies the ad group, ad, type,
 * module and playback time. The constructor adds the customer id and software version, read from
 * app settings and DeviceInfo when the object is built. The object implements Serializable as well
 * as RestfulEntity.
 */
package com.pellenex.common.param;

import android.text.TextUtils;

import com.lordara.base.http.RestfulEntity;
import com.lordara.base.util.DeviceInfo;
import com.pellenex.common.log.AppSettings;

import java.io.Serializable;

/**
 * description：提交广告监测信息的参数
 */

public class ReportAdInfo implements RestfulEntity, Serializable {
    String customerId; //厅商渠道号
    int softVersion; //软件版本号
    int adGroupId; //广告组ID
    String adGroupName; //广告组名称
    String adId; //广告ID
    String adName; //广告名称
    int adType; //广告类型
    int adModuleId; //广告位置ID
    String adModuleName; //广告位置名称
    long reportTime; //广告播放时间

    public ReportAdInfo(int adGroupId, String adGroupName, String adId, String adName, int adType, int adModuleId, String adModuleName, long reportTime) {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        String CUSTOM_ID = AppSettings.getPrefs().getCustomerId();
        // A customer id saved in app settings wins. A null or empty setting falls back to the
        // device channel, because TextUtils.isEmpty treats both the same.
        this.customerId = TextUtils.isEmpty(CUSTOM_ID) ? deviceInfo.getChannel() : CUSTOM_ID;
        // Captured at construction, so a report built before an update keeps the old version code.
        this.softVersion = deviceInfo.getVersionCode();

        this.adGroupId = adGroupId;
        this.adGroupName = adGroupName;
        this.adId = adId;
        this.adName = adName;
        this.adType = adType;
        this.adModuleId = adModuleId;
        this.adModuleName = adModuleName;
        this.reportTime = reportTime;
    }

    @Override
    public String toString() {
        // The trailing CUSTOM_ID is read from settings again when toString runs. It can differ
        // from customerId, which was captured at construction or taken from the device channel.
        return "ReportAdInfo{" +
                "customerId='" + customerId + '\'' +
                ", softVersion=" + softVersion +
                ", adGroupId='" + adGroupId + '\'' +
                ", adGroupName='" + adGroupName + '\'' +
                ", adId='" + adId + '\'' +
                ", adName='" + adName + '\'' +
                ", adType=" + adType +
                ", adModuleId=" + adModuleId +
                ", adModuleName='" + adModuleName + '\'' +
                ", reportTime=" + reportTime +
                ", CUSTOM_ID=" + AppSettings.getPrefs().getCustomerId() +
                '}';
    }
}
