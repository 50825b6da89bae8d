/*
 * Describes an available version: the download URL, md5, version numbers and notes. It passes
 * between processes as a Parcelable through ICheckResultListener.onYes and IVService.start. The
 * constructor, writeToParcel and readFromParcel must handle the fields in the same order.
 * descriptions() and toString() format the data for display and logs.
 */
package com.lordara.base.version.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;
import com.zalnotix.p2p.P2PParams;

public class AppVInfo implements Parcelable {
    public String packname;         // 包名
    public String md5;              // 文件md5校验码
    public String versionName;      // 版本显示号

    public int versionCode;         // 版本号
    public String download;         // 下载地址
    public boolean useUmeng;        // 是否使用麦网统计
    public String[] desc;           // 描述
    public String channel;          // 包所属渠道
    public int minForceUpdateVersion;   // 最小版本强制升级
    public int minUpdateVersion;        // 最小版本升级

    // for update
    public String localApkPath;

    // for p2p
    public P2PParams p2p;

    public String descriptions(){
        // Numbers the notes from 1, one per line; for desc {"Fix crash", "New UI"} the result is
        // "1. Fix crash\n2. New UI\n", and a null or empty array gives "".
        if(desc != null && desc.length > 0){
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < desc.length; i++) {
                buffer.append(i + 1).append(". ").append(desc[i]).append("\n");
            }
            return buffer.toString();
        }
        return "";
    }

    @Override
    public String toString() {
        // A new Gson is built on each call; HTML escaping is off so characters such as < and &
        // print unchanged, and the output is indented.
        return new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packname);
        dest.writeString(this.md5);
        dest.writeString(this.versionName);
        dest.writeInt(this.versionCode);
        dest.writeString(this.download);
        dest.writeByte(this.useUmeng ? (byte) 1 : (byte) 0);
        dest.writeStringArray(this.desc);
        dest.writeString(this.channel);
        dest.writeInt(this.minForceUpdateVersion);
        dest.writeInt(this.minUpdateVersion);
        dest.writeString(this.localApkPath);
        dest.writeParcelable(this.p2p, flags);
    }

    /**
     * Reads in exactly the order writeToParcel writes; P2PParams' class loader is given so the
     * nested object can be rebuilt.
     */
    protected AppVInfo(Parcel in) {
        this.packname = in.readString();
        this.md5 = in.readString();
        this.versionName = in.readString();
        this.versionCode = in.readInt();
        this.download = in.readString();
        this.useUmeng = in.readByte() != 0;
        this.desc = in.createStringArray();
        this.channel = in.readString();
        this.minForceUpdateVersion = in.readInt();
        this.minUpdateVersion = in.readInt();
        this.localApkPath = in.readString();
        this.p2p = in.readParcelable(P2PParams.class.getClassLoader());
    }

    /**
     * Refills an existing object instead of making a new one; the ICheckResultListener proxy uses
     * it to copy the reply back into the caller's instance, so a new field must be added here, in
     * the constructor and in writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        this.packname = in.readString();
        this.md5 = in.readString();
        this.versionName = in.readString();
        this.versionCode = in.readInt();
        this.download = in.readString();
        this.useUmeng = in.readByte() != 0;
        this.desc = in.createStringArray();
        this.channel = in.readString();
        this.minForceUpdateVersion = in.readInt();
        this.minUpdateVersion = in.readInt();
        this.localApkPath = in.readString();
        this.p2p = in.readParcelable(P2PParams.class.getClassLoader());
    }

    /**
     * Parcel needs this static CREATOR to rebuild AppVInfo objects and arrays on the receiving
     * side.
     */
    public static final Creator<AppVInfo> CREATOR = new Creator<AppVInfo>() {
        @Override
        public AppVInfo createFromParcel(Parcel source) {
            return new AppVInfo(source);
        }

        @Override
        public AppVInfo[] newArray(int size) {
            return new AppVInfo[size];
        }
    };
}
