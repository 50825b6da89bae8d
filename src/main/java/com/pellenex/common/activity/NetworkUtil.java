/*
 * Answers two connectivity questions: whether the device has an active, available network, and
 * whether a server answers an HTTP request with status 200. isServerReachable builds a fixed probe
 * URL from the address and passes it to urlReachable with a five-second connect timeout.
 */
package com.pellenex.common.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lordara.base.debug.logger.LogManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class NetworkUtil {
    /**
     * 检查网络是否可用
     *
     * @param context context
     * @return true: 有网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取当前活动网络,需要ACCESS_NETWORK_STATE 权限
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isAvailable();
    }

    /**
     * 检查服务器IP是否可用
     *
     * @param  sipAddress server_address:port
     * @return true: Server IP可用
     */
    public static boolean isServerReachable(String sipAddress ){
        // The argument becomes the host and optional port of an http URL whose path is
        // /update/info.htm.
        String fullAddress = "http://" + sipAddress+"/update/info.htm";
        boolean serverIP_StateUeable=urlReachable(fullAddress,5000);
        if (serverIP_StateUeable) {
            return  true;
        }else{
            return  false;
        }
    }


    static public boolean urlReachable(String webUrl, int timeOut) {
        int stateCode=0;
        try {
            URL localURL = new URL(webUrl);
            URLConnection connection = localURL.openConnection();
            // The cast fails for a non-HTTP URL. That failure, a malformed URL or any I/O error
            // all end in the catch and give false.
            HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
            // The timeout, in milliseconds, covers only opening the connection.
            httpURLConnection.setConnectTimeout(timeOut);
            httpURLConnection.connect();
            stateCode = httpURLConnection.getResponseCode();
            System.out.println(webUrl+" stateCode:"+ stateCode);
            LogManager.error("NetworkUtil",webUrl+"update_stateCode:"+stateCode);
            // Only exactly 200 counts; any other status, such as 204 or 404, gives false.
            if(stateCode==200){
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogManager.error("NetworkUtil",webUrl+"error_stateCode"+e.toString()+e.getMessage());
            return false;
        }
        return false;
    }
}
