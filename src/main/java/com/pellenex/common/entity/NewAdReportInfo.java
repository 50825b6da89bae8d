/*
 * Ad report record built in one step. The constructor takes the ad, material, type, place and
 * category ids and stamps the current time. Field initializers fill the serial number, app version
 * and package name from PPCore, AppUtils and DeviceInfo. No getters or setters exist here, and
 * toString prints every field.
 */
package com.pellenex.common.entity;

import com.cyviria.ppcore.PPCore;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.util.AppUtils;
import com.lordara.base.util.DeviceInfo;

public class NewAdReportInfo {

    private int adId;
    private int fodderId;
    private int adPlace;
    private int adType;
    private int catId;
    private int catType=2;
    private long clientTime;
    /**
     * Field initializers run before the constructor body, so each new instance queries PPCore, the
     * application and DeviceInfo for these values.
     */
    private String sn= String.valueOf(PPCore.getSN());
    private String softVersion= AppUtils.getVersionName(BaseApplication.getInstance());
    private String packageName= DeviceInfo.getInstance().getPackageName();
    private int times=0;
    private int timeLength=0;



    /**
     * adType comes before adPlace in the parameters and catId comes last, and swapping two of
     * these ints still compiles.
     */
    public NewAdReportInfo(int adId, int fodderId, int adType,int adPlace,int catId) {
        this.adId = adId;
        this.fodderId = fodderId;
        this.adType = adType;
        this.adPlace=adPlace;
        this.catId=catId;
        // Milliseconds since the epoch, taken when the object is constructed.
        clientTime=System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "NewAdReportInfo{" +
                "adId=" + adId +
                ", catType=" + catType +
                ", sn='" + sn + '\'' +
                ", softVersion='" + softVersion + '\'' +
                ", packageName='" + packageName + '\'' +
                ", times=" + times +
                ", timeLength=" + timeLength +
                ", fodderId=" + fodderId +
                ", adType=" + adType +
                ", adPlace=" + adPlace +
                ", catId=" + catId +
                ", clientTime=" + clientTime +
                '}';
    }
}
