/*
 * Resolves device identity strings such as model, UUID, desktop id, OS version, OS name and vendor
 * id from Android Build fields and system properties, and falls back to other sources when a value
 * is blank. isAliyunOs decides which system property getUuid reads, and whether getOsVersion may
 * replace the platform release. getVendorId depends on getOsName through isLiveTvOrOverseas, and
 * getDesktopId in turn uses getVendorId for one model. getBoxInfoJson serializes a BoxIDInfo with
 * the shared GSON instance.
 */
package com.lordara.base.util;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lordara.base.app.DeviceIdProvider;
import com.lordara.base.bean.BoxIDInfo;

import java.lang.reflect.Method;

public class DeviceInfo2 {

    /**
     * Shared serializer: null fields are written as JSON null instead of being dropped, and
     * characters such as < > & stay literal rather than becoming unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .create();

    private DeviceInfo2() {

    }

    /**
     * 获取型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取UUID
     */
    public static String getUuid(Context context) {
        String uuid;
        // The property source depends on the OS check; a blank value from either one falls through
        // to DeviceIdProvider below.
        if (isAliyunOs()) {
            uuid = SystemProperties.getStringProperty("ro.aliyun.clouduuid");
        } else {
            uuid = SystemProperties.getStringProperty("ro.mos.uuid");
        }

        if (StringUtils.isBlank(uuid)) {
            uuid = DeviceIdProvider.getDeviceId(context);
        }

        return uuid;
    }

    /**
     * 获取DesktopId
     *
     * @param yunOsPlayer 为true时追加"_C"后缀
     */
    public static String getDesktopId(Context context, boolean yunOsPlayer) {
        String desktopId = SystemProperties.getStringProperty("DesktopId");

        // A non-blank desktop id property takes priority over the model table below, and it gets
        // the "_C" suffix when yunOsPlayer is true.
        if (!StringUtils.isBlank(desktopId)) {
            return desktopId + (yunOsPlayer ? "_C" : "");
        }

        // Model names are matched case-insensitively, and every branch applies the same optional
        // "_C" suffix.
        String mode = Build.MODEL;
        if (mode.equalsIgnoreCase("PULIER_RK28_XX") || mode.equalsIgnoreCase("PULIER_RK28_HY")) {
            desktopId = "PULIER_21" + (yunOsPlayer ? "_C" : "");
        } else if (mode.equalsIgnoreCase("VSOON_3128")) {
            String customId = getVendorId(context);
            // For this model, four specific vendor ids map to one desktop id and every other
            // vendor id maps to the common one, so the result here depends on getVendorId and on
            // the OS name it checks.
            if (customId.equals("1376") || customId.equals("1377") || customId.equals("1378") || customId.equals("1379")) {
                desktopId = "LY_3128" + (yunOsPlayer ? "_C" : "");
            } else {
                desktopId = "VSOON_COMMON" + (yunOsPlayer ? "_C" : "");
            }
        } else {
            // An unrecognised model returns an empty string, with no suffix even when yunOsPlayer
            // is true.
            return "";
        }

        return desktopId;
    }

    /**
     * 获取系统版本号
     */
    public static String getOsVersion() {
        String osVersion = Build.VERSION.RELEASE;
        // Only when isAliyunOs is false can the property override the platform release, which is
        // passed in as the default.
        if (!isAliyunOs()) {
            osVersion = SystemProperties.getStringPropertyOrDefault("ro.linkin.version", osVersion);
        }
        return osVersion;
    }

    /**
     * 获取VendorId
     */
    public static String getVendorId(Context context) {
        String vendorId = readVendorId(context);
        // On livetv or Overseas_android systems, the customer id property replaces whatever
        // readVendorId found, even when that id is blank.
        if (isLiveTvOrOverseas()) {
            vendorId = getCustomId();
        }

        return vendorId;
    }

    public static String getBoxInfoJson(Context context) {
        BoxIDInfo info = BoxIDInfo.newInstance(context);
        return GSON.toJson(info);
    }

    /**
     * 判断当前系统是否为阿里系（YunOS）
     */
    public static boolean isAliyunOs() {
        // A non-blank SDK version property marks the system; when the property is absent the empty
        // default makes this return false.
        String value = SystemProperties.getStringPropertyOrDefault("ro.yunos.version.sdk", "");
        return !StringUtils.isBlank(value);
    }

    /**
     * 读取Vendor Id
     */
    private static String readVendorId(Context context) {
        String vendorId = "";
        try {
            // The settings class is reached by reflection: its static
            // getInfoCollectionUtils(Context) is invoked with a null receiver, and getVendorID is
            // then called on the object it returns.
            Class<?> clazz = Class.forName("com.yunos.settings.SettingApiManager");
            Method getInfoCollectionUtils = clazz.getMethod("getInfoCollectionUtils", Context.class);
            getInfoCollectionUtils.setAccessible(true);
            Object object = getInfoCollectionUtils.invoke(null, context);
            Method getVendorID = object.getClass().getMethod("getVendorID");
            vendorId = String.valueOf(getVendorID.invoke(object));
        } catch (Exception e) {
        }

        if (StringUtils.isBlank(vendorId)) {
            vendorId = SystemProperties.getStringPropertyOrDefault("hw.yunos.vendorID", "");
        }

        return vendorId;
    }

    /**
     * 判断是否为livetv或海外版
     */
    public static boolean isLiveTvOrOverseas() {
        String osName = getOsName();
        // The comparison ignores case, so "LiveTV" matches; when the property is unset, getOsName
        // returns "yunos" and this is false.
        return "livetv".equalsIgnoreCase(osName) || "Overseas_android".equalsIgnoreCase(osName);
    }

    /**
     * 获取系统名称
     */
    public static String getOsName() {
        String osName = SystemProperties.getStringPropertyOrDefault("ro.linkin.os", "yunos");
        return osName;
    }

    /**
     * 获取客户ID
     */
    private static String getCustomId() {
        String customId = SystemProperties.getStringPropertyOrDefault("ro.linkin.customid", "");
        return customId;
    }
}
