/*
 * Sets up the native source from src with a cache directory, holding the core lock.
 */
package com.cyviria.ppcore;

public class FlvApple extends Apple {
	private native boolean nativeSetup(String src, String cacheDir);

	public FlvApple(String src, String cacheDir) {
		synchronized (PPCore.mMutex) {
			this.nativeSetup(src, cacheDir);
		}
	}
}
