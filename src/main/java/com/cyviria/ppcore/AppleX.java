/*
 * Holds a native player handle. Every native call on it, release included, runs under the
 * PPCore.mMutex monitor, which subclasses such as AvApple share, and finalize releases the handle
 * on collection.
 */
package com.cyviria.ppcore;

public class AppleX {
	private static native void nativeInit();
	private native void nativeRelease();
	/**
	 * Never assigned by Java code here; prepare passes its current value to Apple2.
	 */
	private int mNativeContext;
	
	static {
		nativeInit();
	}
	
	public void release() {
		synchronized (PPCore.mMutex) {
			this.nativeRelease();
		}
	}
	
	@Override
	public void finalize() {
		release();
	}
	
	private native void nativeStop();
	public void stop() {
		synchronized (PPCore.mMutex) {
			this.nativeStop();
		}
	}
	
	private native int nativePrepare();
	public Apple2 prepare() {
		synchronized (PPCore.mMutex) {
			int result = this.nativePrepare();
			// A zero result from nativePrepare yields null instead of an Apple2.
			return result == 0? null: new Apple2(mNativeContext);
		}
	}

	private native void nativeCleanUp();
	public void cleanUp() {
		synchronized (PPCore.mMutex) {
			this.nativeCleanUp();
		}
	}

	private native void nativeSeek(int msec);
	public void seek(int msec) {
		synchronized (PPCore.mMutex) {
			this.nativeSeek(msec);
		}
	}

	private native int nativeGetDuration();
	public int getDuration() {
		synchronized (PPCore.mMutex) {
			return this.nativeGetDuration();
		}
	}
	
}
