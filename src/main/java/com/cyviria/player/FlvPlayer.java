/*
 * Opens URLs as an FlvApple; setCacheDir must come before open to take effect.
 */
package com.cyviria.player;

import com.cyviria.ppcore.FlvApple;

public class FlvPlayer extends PlayerWrapper {
	@Override
	public void open(String url) {
		apple = new FlvApple(url, cacheDir);
	}
}
