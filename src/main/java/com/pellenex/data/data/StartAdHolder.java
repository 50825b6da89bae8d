/*
 * Singleton holder for the start-up ad list; getAdList returns the stored response, which starts
 * as null.
 */
package com.pellenex.data.data;

import android.content.Context;

import com.pellenex.common.entity.NewADListResp;

/************************
 * 启动广告信息
 ************************/
public class StartAdHolder {
    private static final String TAG="StartAdRequester";
    private static StartAdHolder instance;
    public static Context appContext;

    /**
     * Every call overwrites the static appContext, even after the instance exists.
     */
    public static StartAdHolder getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new StartAdHolder();
        }
        return instance;
    }

    private NewADListResp adList=null;

    public NewADListResp getAdList(){
        return adList;
    }
}
