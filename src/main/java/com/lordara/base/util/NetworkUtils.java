/*
 * Answers network questions for the device: the first routable local IP, whether the active
 * connection is up and of which type, and the Wi-Fi and Ethernet MAC addresses. The MACs are
 * cached in static fields after the first read and are read again while the cache is empty or
 * holds the all-zero sentinel. Failed lookups return the UNKNOWN_MAC or UNKNOWN_IP sentinels
 * instead of null.
 */
package com.lordara.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.lordara.base.debug.logger.LogManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {

    /**
     * Cached MAC values shared by every caller; they persist for the life of the process once a
     * real address has been read.
     */
    private static String wifiMac;
    private static String ethMac;

    private static final String UNKNOWN_MAC = "00:00:00:00:00:00";
    private static final String UNKNOWN_IP = "0.0.0.0";

    private NetworkUtils() {

    }

    public static String getLocalIp() {
        try {
            Enumeration<NetworkInterface> allInterfaces = NetworkInterface.getNetworkInterfaces();
            while (allInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = allInterfaces.nextElement();
                Enumeration<InetAddress> allAddresses = networkInterface.getInetAddresses();
                while (allAddresses.hasMoreElements()) {
                    InetAddress address = allAddresses.nextElement();
                    // The first address, in interface enumeration order, that is neither loopback
                    // nor link-local wins, and it may be IPv4 or IPv6.
                    if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
        }

        return UNKNOWN_IP;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo2(context);
        return info != null && info.isConnected();
    }

    public static boolean isEthernetConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo2(context);
        // Only the active network is checked, so with Wi-Fi and Ethernet both connected, only the
        // active type reports true.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_ETHERNET;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo2(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getWifiMac(Context context) {
        // Re-reading whenever the cache is empty or unknown lets a later call pick up an address
        // that was unavailable earlier.
        if (StringUtils.isNullOrEmpty(wifiMac) || UNKNOWN_MAC.equals(wifiMac)) {
            wifiMac = readWifiMac(context);
        }

        return wifiMac;
    }

    public static String getEthMac(Context context) {
        if (StringUtils.isNullOrEmpty(ethMac) || UNKNOWN_MAC.equals(ethMac)) {
            ethMac = readEthMac(context);
        }
        return ethMac;
    }

    public static boolean isWifiMacUnknown(Context context) {
        return UNKNOWN_MAC.equals(getWifiMac(context));
    }

    public static boolean isEthMacUnknown(Context context) {
        return UNKNOWN_MAC.equals(getEthMac(context));
    }

    private static NetworkInfo getActiveNetworkInfo2(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connManager.getActiveNetworkInfo();
    }

    private static String readWifiMac(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String mac = wifiInfo.getMacAddress();

        if (StringUtils.isBlank(mac)) {
            try {
                // The stored Wi-Fi setting is read first, so that Wi-Fi can be switched back off
                // after being enabled whenever the setting was 0.
                int current_wifi_status = Settings.System.getInt(context.getContentResolver(), Settings.System.WIFI_ON);
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                    if (current_wifi_status == 0) {
                        wifiManager.setWifiEnabled(false);
                    }
                }

                mac = wifiInfo.getMacAddress();
            } catch (Settings.SettingNotFoundException e) {
            }
        }

        return StringUtils.isBlank(mac) ? UNKNOWN_MAC : mac;
    }

    private static String readEthMac(Context context) {
        String mac = FileUtil.readFileText("/sys/class/net/eth0/address");

        LogManager.info("MAC", mac);

        // A MAC in text form is 17 characters (six hex pairs and five colons); shorter text counts
        // as unknown.
        if (StringUtils.isBlank(mac) || mac.length() < 17) {
            return UNKNOWN_MAC;
        }

        // Keeping the first 17 characters drops anything after the address, such as a trailing
        // newline from the sysfs file.
        return mac.substring(0, 17);
    }

}
