/*
 * Plain data record for one update package: version thresholds for optional and forced updates,
 * download address and checksum, description lines, and the local path set once downloaded.
 */
package com.lordara.base.bean.update;

import com.lordara.base.http.RestfulEntity;

import java.io.Serializable;

public class ApkInfo implements RestfulEntity, Serializable {
    public String packname;
    public String channel;
    public String[] desc;
    public String localApkPath; //下载本地后的路径
    public String download;
    public String md5;
    /**
     * Boxed Boolean, so it can be null when the field was never set.
     */
    public Boolean useUmeng; //是否使用友盟升级
    public int minForceUpdateVersion;
    public int minUpdateVersion;
    public int versionCode;
    public String versionName;
    public String name;
}
