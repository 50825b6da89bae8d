/*
 * Forwards player calls to the Apple held in apple, which subclasses create in open. While apple
 * is null, each query returns 0, false or null, and commands do nothing.
 */
package com.cyviria.player;

import com.cyviria.ppcore.Apple;

public class PlayerWrapper extends BasePlayer {
	Apple apple;

	@Override
	public String getUrlFor(String processedUrl) {
		if (apple != null)
			return apple.getUrl(processedUrl);
		return null;
	}

	@Override
	public void setParam(int id, int value) {
		if (apple != null)
			apple.setParam(id, value);
	}

	@Override
	public boolean isPrepared() {
		// Ready only once the apple reports a positive duration, so a stream whose duration is
		// still 0 counts as not prepared.
		if (apple == null)
			return false;
		return (apple.getDuration() > 0);
	}

	@Override
	public int getProgress() {
		if (apple != null)
			return apple.getProgress();
		return 0;
	}

	@Override
	public int getRate() {
		if (apple != null)
			return apple.getRate();
		return 0;
	}

	@Override
	public int getDuration() {
		if (apple != null)
			return apple.getDuration();
		return 0;
	}

	@Override
	public boolean isEof() {
		if (apple != null)
			return apple.isEof();
		return false;
	}

	@Override
	public boolean isFinish() {
		if (apple != null)
			return apple.isFinish();
		return false;
	}

	@Override
	public void stop() {
		if (apple != null)
			apple.stop();
	}

	@Override
	public void release() {
		if (apple != null) {
			apple.release();
			// Clearing apple makes later calls fall back to the defaults instead of using a
			// released object.
			apple = null;
		}
	}

	@Override
	public String getUrl() {
		if (apple != null)
			return apple.getUrl();
		return null;
	}
}
