/*
 * Opens URLs as an AvApple, which AppleXPlayer.isPrepared prepares later.
 */
package com.cyviria.player;

import com.cyviria.ppcore.AvApple;

public class AvPlayer extends AppleXPlayer {
	@Override
	public void open(String url) {
		appleX = new AvApple(url);
	}
}
