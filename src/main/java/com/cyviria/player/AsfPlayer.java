/*
 * Opens URLs as an AsfApple for PlayerWrapper to drive.
 */
package com.cyviria.player;

import com.cyviria.ppcore.AsfApple;

public class AsfPlayer extends PlayerWrapper {
	@Override
	public void open(String url) {
		apple = new AsfApple(url);
	}
}
