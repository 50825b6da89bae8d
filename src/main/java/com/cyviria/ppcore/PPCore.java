package com.cyviria.ppcore;

import android.content.Context;

import com.cyviria.LibLoader;

/**
 * The native P2P core: login of the device, its SN and the local HTTP server the players read from.
 */
public class PPCore {
	/**
	 * Every native call of the core and of its players synchronizes on this object.
	 */
	public static final Object mMutex = new Object();
	/**
	 * The SN granted by the activation server, set before login5.
	 */
	public static long mySN = 0;

	static {
		// Runs once, when PPCore is first used; the other core classes reach it through loadLib.
		LibLoader.load("ppcore");
	}

	/**
	 * This is empty on purpose. Calling it forces the static block above to load the library.
	 */
	public static void loadLib() {
		;
	}

	private static native int nativeInit(Context context);
	/**
	 * Returns 0 on success.
	 */
	public static int init(Context context) {
		// Holding mMutex keeps init from overlapping any other native call of the core or its
		// players.
		synchronized (mMutex) {
			return nativeInit(context);
		}
	}

	private static native int nativeLogin4(Context context, int token);
	/**
	 * login4 and login5 return the native result code unchanged.
	 */
	public static int login4(Context context, int token) {
		synchronized (mMutex) {
			return nativeLogin4(context, token);
		}
	}

	private static native int nativeLogin5(Context context, String key, int flags);
	public static int login5(Context context, String key, int flags) {
		synchronized (mMutex) {
			return nativeLogin5(context, key, flags);
		}
	}

	private static native void nativeLogout();
	public static void logout() {
		synchronized (mMutex) {
			nativeLogout();
		}
	}

	private static native long nativeGetSN();
	public static long getSN() {
		synchronized (mMutex) {
			return nativeGetSN();
		}
	}

	private static native String nativeGetHttpUrl();
	/**
	 * The base URL of the core's local HTTP server.
	 */
	public static String getHttpUrl() {
		synchronized (mMutex) {
			return nativeGetHttpUrl();
		}
	}

	private static native String nativeGetLetvKey(String vid, int tm, int splat);
	public static String getLetvKey(String vid, int tm, int splat) {
		synchronized (mMutex) {
			return nativeGetLetvKey(vid, tm, splat);
		}
	}

	private static native String nativeGetMacKey();
	public static String getMacKey() {
		synchronized (mMutex) {
			return nativeGetMacKey();
		}
	}
}
