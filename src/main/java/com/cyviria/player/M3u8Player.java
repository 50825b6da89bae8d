package com.cyviria.player;

public class M3u8Player extends TsPlayer {
	@Override
	public void open(String url) {
		super.open(url.replace("http://", "m3u8://"));
	}
}
