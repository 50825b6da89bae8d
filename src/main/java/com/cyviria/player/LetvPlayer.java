package com.cyviria.player;

import android.util.Log;

import com.cyviria.ppcore.PPCore;
import com.cyviria.ppcore.Url;

public class LetvPlayer extends M3u8Player {
	@Override
	public void open(String url) {
		Url uo = new Url();
		// Each failure logs and returns without creating an apple, so isPrepared stays false.
		if (!uo.parseUrl(url)) {
			Log.e("Letv", "Invalid Url " + url);
			return;
		}
		String vid = uo.getQuery("stream_id");
		if (vid == null) {
			Log.e("Letv", "stream_id Not Found " + url);
			return;
		}
		String splat = uo.getQuery("splatid");
		if (splat == null) {
			Log.e("Letv", "splatid Not Found " + url);
			return;
		}
		// This is seconds since the epoch. splatid must be numeric, or parseInt throws.
		int tm = (int)(System.currentTimeMillis()/1000L);
		String key = PPCore.getLetvKey(vid, tm, Integer.parseInt(splat));
		url += "&format=0&expect=0&tm=" + tm + "&key=" + key;
		// The http form is kept for getHttpUrl, while playback uses the m3u8 scheme.
		setHttpUrl(url.replace("letv://", "http://"));
		super.open(url.replace("letv://", "m3u8://"));
	}
}
