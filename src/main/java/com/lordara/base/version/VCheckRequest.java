/*
 * Performs the version-check HTTP GET for the self-update service and reports the outcome to a
 * remote ICheckResultListener. execute first calls onStart, then sends the AppInfo as parameters
 * to the host that VHost supplies, and parses the reply as AppVInfo. An HTTP error leads to onNo
 * and a non-null result to onYes. When isUpdate is false, either outcome then kills the process.
 */
package com.lordara.base.version;

import android.content.Context;
import android.os.RemoteException;

import com.android.volley.VolleyError;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.nhttp.base.GetRequest;
import com.lordara.base.nhttp.interfaces.HttpObserver;
import com.lordara.base.version.bean.AppInfo;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.listener.ICheckResultListener;
import com.lordara.base.version.utils.VHost;
import com.zalnotix.p2p.P2PParams;

/**
 * 版本检测请求类
 */
final class VCheckRequest extends GetRequest {

    private static final String TAG = "VCheckRequest";

    private Context mContext;
    private ICheckResultListener mListener;
    private HttpObserver mHttpObserver;

    VCheckRequest(Context context, AppInfo appInfo, ICheckResultListener listener, boolean isUpdate) {
        this.mContext = context;
        this.mListener = listener;
        this.mHttpObserver = new HttpObserver() {
            @Override
            public void onHttpError(String url, int statusCode, VolleyError error) {
                LogManager.debug(TAG, "code = " + statusCode + ", error = " + error);
                // A RemoteException from the listener is only printed; the process is still killed
                // afterwards when isUpdate is false.
                try {
                    mListener.onNo();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                if (!isUpdate) {//未进行升级时才可以结束
                    killSelf();
                }
            }

            @Override
            public void onHttpSuccess(String url, Object data) {
                // A null result calls neither onYes nor onNo and does not end the process, so the
                // listener hears nothing more after onStart.
                if (data != null) {
                    AppVInfo appVInfo = (AppVInfo) data;
                    LogManager.debug(TAG, appVInfo.toString());
                    // A missing p2p block is replaced with empty defaults, so the listener never
                    // receives a null p2p.
                    if (null == appVInfo.p2p) {
                        appVInfo.p2p = new P2PParams("", "", 0, 0
                                , "", 0, 0, 0L, 0);
                    }
                    try {
                        mListener.onYes(appVInfo);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    if (!isUpdate) {//未进行升级时才可以结束
                        killSelf();
                    }
                }
            }
        };
        setParamObject(appInfo);
        setFixed(VHost.isCustom(mContext));
    }

    private void killSelf() {
        LogManager.debug(TAG, "kill myself, pid = " + android.os.Process.myPid());
        // Killing its own pid ends the whole process, including any service running in it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public String apiUrl() {
        return VHost.get(mContext);
    }

    public void execute() {
        try {
            mListener.onStart();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        execute(mHttpObserver, AppVInfo.class);
    }
}
