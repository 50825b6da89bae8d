/*
 * Wraps a native P2P download library behind static methods and runs a background thread that
 * calls OneClick about every 10 ms while running is set. startLoop must come first: it calls Init,
 * then starts the thread, which calls DeInit once stopLoop clears the flag. Every native call
 * except DeInit takes the shared lock, so those calls never overlap.
 */
package com.cyviria.p2p;

import android.util.Log;

public class javaP2PAPI {
	private static final String TAG = "P2P";

	private static boolean enabled = true;
	private static volatile boolean running = false;
	private static volatile Thread loopThread = null;
	/**
	 * Single monitor for the native calls; its contents are never read.
	 */
	private static byte[] lock = new byte[1];

	private javaP2PAPI() {}

	@SuppressWarnings("unused")
	private static native void OneClick(); //一键操作处理函数
 	private static native void Init(int Time); //一键初始化函数，调用此函数为一键响应操作做好准备
 	private static native void DeInit(); //一键反初始函数
 	private static native boolean Download(String Adress, String SavePath, int ThreadCount, int CacheSize, String Version); //下载处理函数
 	private static native boolean Stop(String Adress); //停止一件下载任务
	private static native boolean IsComplete(String Adress); //检查下载是否完成
	private static native void StopAll(); //停止所有下载
	private static native int Progress(String Adress); //查询下载进度
	private static native boolean IsFailed(String Adress); //下载是否失败
	
	static {
		System.loadLibrary("P2pDownload");
	}

	public static void stopLoop() {
		if (!running) return;
		Log.e(TAG, "Stop Pending");
		running = false;
	}

	public static void startLoop(String MachineID) {
		// The first eight hex digits give a 32-bit id, and subtracting 2^32 keeps its low 32 bits,
		// so the int cast passes the same bits: "ffffffff" gives 4294967295, then -1.
		long MachineIDInt = Long.parseLong(MachineID.substring(0, 8),16);
		if (MachineIDInt >= -2147483648)
			MachineIDInt = MachineIDInt - 4294967296L;
		// A stopped loop thread must finish its DeInit before Init runs again.
		Thread oldThread = loopThread;
		if (!running && oldThread != null && oldThread != Thread.currentThread()) {
			try {
				oldThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// Init runs on every call, even while the loop is already running; only the thread start
		// below is skipped then.
		synchronized (lock) { Init((int)MachineIDInt); }
		
		if (running) return;
		running = true;
		Thread mPThread = new Thread() {
			@Override
			public void run() {
				Log.e(TAG, "Start OK");
				while (running) {
					try {
						sleep(10);
					} catch (InterruptedException e) {}
					if (!enabled) continue;
					synchronized (lock) { OneClick(); }
				}
				// Runs on the loop thread after running turns false, which is what the join in
				// startLoop waits for.
				DeInit();
				Log.e(TAG, "Stop OK");
			}
		};
		mPThread.setName("P2pDownload");
		loopThread = mPThread;
		mPThread.start();
	}

	/**
	 * Unlike the other wrappers, this one does not check running.
	 */
	public static boolean download(String Adress, String SavePath, int ThreadCount, int CacheSize, String Version) {
		synchronized (lock) { return Download(Adress, SavePath, ThreadCount, CacheSize, Version); }
	}
	
	public static void stopAllDownloads() {
		if (!running)
			return;
		synchronized (lock) { StopAll(); }
	}
	
	public static boolean checkComplete(String Adress){
		if (!running)
			return false;
		synchronized (lock) { return IsComplete(Adress); }
	}
	
	public static boolean queueDownload(String Adress, String SavePath, int ThreadCount, int CacheSize, String Version){
		return download(Adress, SavePath, ThreadCount, CacheSize, Version);
	}
	
	public static int getProgress(String Adress){
		// -1 means no loop is running.
		if (!running)
			return -1;
		synchronized (lock){ return Progress(Adress); }
	}
	
	public static boolean stopDownload(String Adress){
		if (!running)
			return false;
		synchronized (lock){ return Stop(Adress); }
	}

}
