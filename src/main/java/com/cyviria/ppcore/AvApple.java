/*
 * Sets up the native player for a source string, once its static block has loaded PPCore's library
 * and then the rtmp, av and JNI libraries in that order.
 */
package com.cyviria.ppcore;

import com.cyviria.LibLoader;

public class AvApple extends AppleX {
	private native boolean nativeSetup(String src);
	private static native void nativeSetLog(int level);
	
	static {
		PPCore.loadLib();
		LibLoader.load("rtmp-1");
		LibLoader.load("avutil");
		LibLoader.load("avcodec");
		LibLoader.load("avformat");
		LibLoader.load("AvAppleJni");
	}
	
	public static void loadLib() {
		// The empty body is enough: calling it forces class initialization, which runs the static
		// block.
		;
	}
	
	public AvApple(String src) {
		synchronized (PPCore.mMutex) {
			this.nativeSetup(src);
		}
	}

	public static void setLog(int level) {
		synchronized (PPCore.mMutex) {
			AvApple.nativeSetLog(level);
		}
	}

}
