/*
 * Sets up the native source from src, holding the core lock.
 */
package com.cyviria.ppcore;

public class AsfApple extends Apple {
	private native boolean nativeSetup(String src);

	public AsfApple(String src) {
		synchronized (PPCore.mMutex) {
			this.nativeSetup(src);
		}
	}
}
