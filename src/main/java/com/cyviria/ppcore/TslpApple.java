package com.cyviria.ppcore;

/**
 * Time-shift source of the native core; seek takes the start time in epoch seconds.
 */
public class TslpApple extends AppleX {
	private native boolean nativeSetup(String host);
	private native void nativeAddHost(String name, int from, int to);

	public TslpApple(String host) {
		synchronized (PPCore.mMutex) {
			this.nativeSetup(host);
		}
	}

	public void addHost(String name, int from, int to) {
		// Takes the core's mutex, like every native call of this source; from and to go to native
		// code as given.
		synchronized (PPCore.mMutex) {
			this.nativeAddHost(name, from, to);
		}
	}
}
