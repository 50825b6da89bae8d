/*
 * Static controls of native transfers keyed by a host string: each call passes the host to its
 * native twin under PPCore.mMutex. The same host string must be used for start, addPeer,
 * getProgress, getRate and stop of one transfer.
 */
package com.cyviria.ppcore;

/**
 * The native RFP transfers of the core, one per host; RfpPlayer plays them from the core's
 * local server.
 */
public class Rfp {
	static {
		// Naming PPCore runs its static initializer, so the library is loaded before any native
		// method here runs.
		PPCore.loadLib();
	}

	private static native void nativeStart(String host);
	public static void start(String host) {
		synchronized (PPCore.mMutex) {
			nativeStart(host);
		}
	}

	private static native void nativeStop(String host);
	public static void stop(String host) {
		synchronized (PPCore.mMutex) {
			nativeStop(host);
		}
	}

	/**
	 * port is a signed Java short, so ports above 32767 must be cast; 50000 becomes -15536.
	 */
	private static native void nativeAddPeer(String host, int id, String role, String addr, short port, boolean local);
	public static void addPeer(String host, int id, String role, String addr, short port, boolean local) {
		synchronized (PPCore.mMutex) {
			nativeAddPeer(host, id, role, addr, port, local);
		}
	}

	private static native int nativeGetProgress(String host);
	public static int getProgress(String host) {
		synchronized (PPCore.mMutex) {
			return nativeGetProgress(host);
		}
	}

	private static native int nativeGetRate(String host);
	public static int getRate(String host) {
		synchronized (PPCore.mMutex) {
			return nativeGetRate(host);
		}
	}
}
