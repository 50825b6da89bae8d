/*
 * Opens URLs as a TsApple, using the cache directory set before open.
 */
package com.cyviria.player;

import com.cyviria.ppcore.TsApple;

public class TsPlayer extends PlayerWrapper {
	@Override
	public void open(String url) {
		apple = new TsApple(url, cacheDir);
	}
}
