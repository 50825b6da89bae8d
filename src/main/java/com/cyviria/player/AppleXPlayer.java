/*
 * Drives a two-stage source: subclasses set appleX in open, and isPrepared lazily turns it into
 * the apple that PlayerWrapper delegates to. Seeking discards that apple, so the next isPrepared
 * call prepares a fresh one from the new position.
 */
package com.cyviria.player;

import com.cyviria.ppcore.AppleX;

public class AppleXPlayer extends PlayerWrapper {
	AppleX appleX;
	
	@Override
	public void seek(int msecs) {
		if (apple != null) {
			apple.release();
			apple = null;
		}
		if (appleX != null)
			appleX.seek(msecs);
	}

	@Override
	public boolean isPrepared() {
		if (appleX == null)
			return false;
		if (apple == null) 
			apple = appleX.prepare();
		return super.isPrepared();
	}

	@Override
	public void stop() {
		super.stop();
		if (appleX != null)
			appleX.stop();
	}

	@Override
	public void release() {
		super.release();
		if (appleX != null) {
			appleX.release();
			appleX = null;
		}
	}

	@Override
	public int getAltDuration() {
		if (appleX == null) 
			return 0;
		return appleX.getDuration();
	}

	@Override
	public void cleanUp() {
		if (appleX != null)
			appleX.cleanUp();
	}
}
