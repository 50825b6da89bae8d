package com.cyviria.player;

public class PptvPlayer extends FlvPlayer {
	@Override
	public void open(String url) {
		super.open(url.replace("http://", "pptv://"));
	}
}
