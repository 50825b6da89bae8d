/*
 * Wraps one native source of the core, which the native methods find through mNativeContext;
 * subclasses fill that context in their constructors. Each public method holds PPCore.mMutex
 * around its native twin, so these calls never overlap with other calls guarded by that lock. Poll
 * getDuration, getProgress, getRate, isEof and isFinish while playing, and stop or release when
 * done.
 */
package com.cyviria.ppcore;

/**
 * A playable source of the native core. Its subclasses set it up; the local URL it serves comes
 * from getUrl.
 */
public class Apple {
	/**
	 * This field is read and written by native code.
	 */
	int mNativeContext;

	static {
		// loadLib is empty: naming PPCore runs its static initializer, which loads the core
		// library before any native method here is called.
		PPCore.loadLib();
	}

	private native String nativeGetUrl();
	public String getUrl() {
		synchronized (PPCore.mMutex) {
			return this.nativeGetUrl();
		}
	}

	private native String nativeGetUrl(String processedUrl);
	public String getUrl(String processedUrl) {
		synchronized (PPCore.mMutex) {
			return this.nativeGetUrl(processedUrl);
		}
	}

	private native void nativeSetParam(int id, int value);
	public void setParam(int id, int value) {
		synchronized (PPCore.mMutex) {
			this.nativeSetParam(id, value);
		}
	}

	private native int nativeGetDuration();
	public int getDuration() {
		synchronized (PPCore.mMutex) {
			return this.nativeGetDuration();
		}
	}

	private native int nativeGetProgress();
	public int getProgress() {
		synchronized (PPCore.mMutex) {
			return this.nativeGetProgress();
		}
	}

	private native int nativeGetRate();
	public int getRate() {
		synchronized (PPCore.mMutex) {
			return this.nativeGetRate();
		}
	}

	private native boolean nativeIsEof();
	public boolean isEof() {
		synchronized (PPCore.mMutex) {
			return this.nativeIsEof();
		}
	}

	private native boolean nativeIsFinish();
	public boolean isFinish() {
		synchronized (PPCore.mMutex) {
			return this.nativeIsFinish();
		}
	}

	private native void nativeStop();
	public void stop() {
		synchronized (PPCore.mMutex) {
			this.nativeStop();
		}
	}

	private native void nativeRelease();
	public void release() {
		synchronized (PPCore.mMutex) {
			this.nativeRelease();
		}
	}
}
