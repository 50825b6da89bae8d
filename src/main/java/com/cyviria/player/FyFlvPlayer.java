package com.cyviria.player;

public class FyFlvPlayer extends FlvPlayer {
	/**
	 * max is exclusive; min equal to max always yields min.
	 */
	public static int randomBetween(int min, int max) {
		return min + (int)(Math.random() * (max - min));
	}
	@Override
	public void open(String url) {
		// "prefix WNAS min WNAS max WNAS suffix": the middle part becomes a random number in [min, max)
		String[] para = url.split("WNAS");
		// Any other split count leaves the URL unchanged; non-numeric bounds throw.
		if (para.length == 4)
			url = para[0] + randomBetween(Integer.parseInt(para[1]), Integer.parseInt(para[2])) + para[3];
		super.open(url.replace("http://", "fy://"));
	}
}
