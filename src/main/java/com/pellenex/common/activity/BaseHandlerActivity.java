/*
 * Gives an Activity the same message queue as BaseHandler. onCreate builds a Handler on the main
 * thread's Looper, the protected send and remove methods forward to it, and delivered messages
 * reach onMessage, which is meant to be overridden. The handler holds the activity only weakly, so
 * a delayed message does not keep a finished activity in memory.
 */
package com.pellenex.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BaseHandlerActivity extends Activity {

	/**
	 * Stays null until onCreate runs, so any send, remove or obtain call made before then throws
	 * NullPointerException.
	 */
	protected Handler handler = null;

	protected void sendMessage(Message msg) {
		handler.sendMessage(msg);
	}

	protected void sendEmptyMessage(int msgId) {
		handler.sendEmptyMessage(msgId);
	}

	protected void removeMessages(int msgId) {
		handler.removeMessages(msgId);
	}

	protected boolean hasMessages(int what) {
		return handler.hasMessages(what);
	}

	protected Message obtainMessage(int msgId) {
		return handler.obtainMessage(msgId);
	}

	protected void sendEmptyMessageDelayed(int msgId, long delay) {
		handler.sendEmptyMessageDelayed(msgId, delay);
	}

	protected void sendMessageDelayed(Message msg, long delay) {
		handler.sendMessageDelayed(msg, delay);
	}

	protected void onMessage(Message msg) {
		// NOTE: should override in subclass
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new MessageHandler(this);
	}


	private static class MessageHandler extends Handler {

		private final WeakReference<BaseHandlerActivity> activityRef;

		public MessageHandler(BaseHandlerActivity activity) {
			activityRef = new WeakReference<BaseHandlerActivity>(activity);
		}

		public WeakReference<BaseHandlerActivity> getActivityRef() {
			return activityRef;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivityRef() != null && getActivityRef().get() != null) {
				getActivityRef().get().onMessage(msg);
			}
		}
	}
}
