/*
 * Exposes an IDataProvider binder to bound clients. getData turns ChannelManager's types into JSON
 * with Gson, renames three keys by text replacement, and returns the result encrypted by
 * CipherUtil with the two RestfulTaskFactory keys. checkMyPlan reports whether a plan exists and
 * starts BootService when it does not. getKey returns the token stored in AppSettings preferences.
 */
package com.pellenex.data.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.lordara.base.http.RestfulTaskFactory;
import com.pellenex.aidl.data.IDataProvider;
import com.pellenex.common.activity.CipherUtil;
import com.pellenex.common.entity.Type;
import com.pellenex.common.log.AppSettings;
import com.pellenex.data.data.ChannelManager;
import com.pellenex.data.data.PlanManager;

import java.util.List;

public class DataProviderService extends Service {

	private Handler handler;
	private static final String TAG = "DataProviderService";
	
	DataProviderBinder binder;
	
	/**
	 * @see IBinder
	 */
	public class DataProviderBinder extends IDataProvider.Stub{
		@Override
		public String getData(boolean b) {
			Log.i("DataProviderService", "getData");
			
			// A null or empty list still produces "[]", which is encrypted like any other payload.
			String dataStr = "[]";
			List<Type> list = ChannelManager.getInstance().getTypes();
			if(list != null && list.size() > 0){
				final Gson gson = new Gson();
				String json=gson.toJson(list);
				//如果想自定义名称请替换这里
				json = json.replace("playUrl", "play_url");
				// The replacements run over the whole JSON text, so matching text in nested
				// objects or inside string values is changed too.
				json = json.replace("imagePath", "image_path");
				json = json.replace("\"id\":", "\"type_id\":");
				dataStr = json;
			}
			Log.i("DataProviderService", "dataStr:" + dataStr);
			
			String encryptedData = CipherUtil.encrypt(dataStr, RestfulTaskFactory.KEY_12K, RestfulTaskFactory.KEY_16K);
			Log.i("DataProviderService", "dataStr:" + encryptedData);
			return encryptedData;
		}
		
		@Override
		public boolean checkMyPlan() {
			Log.i("DataProviderService", "checkMyPlan");
			boolean result = PlanManager.getInstance().hasPlan();
			
			// startService on a BootService that is already running does not call its onCreate
			// again, so the boot check only restarts when the service is not alive.
			if(!result){
				Intent intent = new Intent(DataProviderService.this, BootService.class);
				DataProviderService.this.startService(intent);
			}
			return result;
		}

		@Override
		public String getKey() {
			String url = AppSettings.getPrefs().getToken();
			Log.i("DataProviderService", "getKey");
			return url;
		}
	}

	/**
	 * @see android.app.Service#onBind(Intent)
	 */
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		Log.i("DataProviderService", "onBind");
		// Each onBind call creates and stores a new binder.
		binder = new DataProviderBinder();
		Log.i("DataProviderService", binder.toString());
		return binder;
	}


	/**
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		Log.i("DataProviderService", "onCreate");
		super.onCreate();
		handler = new Handler();
	}
	
	/**
	 * @see Service#onDestroy()
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	

}
