/*
 * Collects the app's and device's identity into public fields for an update check request. Every
 * field is filled once in the constructor from the Context and static helpers, so building one
 * needs a valid Context. The object implements RestfulEntity so it can be sent by the HTTP layer.
 */
package com.lordara.base.bean.update;

import android.content.Context;

import com.lordara.base.http.RestfulEntity;
import com.lordara.base.provider.SnCodeManager;
import com.lordara.base.util.AppUtils;
import com.lordara.base.util.DeviceInfo2;
import com.lordara.base.util.MetaDataUtils;
import com.lordara.base.util.NetworkUtils;
import com.lordara.base.util.StringUtils;
import com.lordara.base.util.SystemProperties;

public class CheckUpdateRequestParam implements RestfulEntity {
    public String packname;
    public String mac;
    public String device;
    public String channel;
    public String wifiMac;
    public String vendorID;
    public String model;
    public String sn;
    public int version;

    public CheckUpdateRequestParam(Context context) {
        this.channel = readChannel(context);
        this.packname = context.getPackageName();
        this.mac = NetworkUtils.getEthMac(context);
        this.wifiMac = NetworkUtils.getWifiMac(context);
        this.device = readDevice();
        this.model = DeviceInfo2.getModel();
        this.vendorID = DeviceInfo2.getVendorId(context);
        this.version = AppUtils.getVersionCode(context);
        // A missing serial number is passed through orEmpty rather than stored as is.
        this.sn = StringUtils.orEmpty(SnCodeManager.getSn(context));
    }

    private String readChannel(Context context) {
        String channel = MetaDataUtils.getStringMeta(context, "LINKIN_CHANNEL", "");
        // The "commond" channel value is sent as an empty channel. Any other value, including the
        // empty default when the meta-data key is absent, is kept unchanged.
        return ("commond".equals(channel)) ? "" : channel;
    }

    private String readDevice() {
        // Reads the ro.product.device system property, with an empty string as the default.
        return SystemProperties.getStringPropertyOrDefault("ro.product.device", "");
    }
}
