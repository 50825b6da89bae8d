/*
 * Gives a plain object its own message queue. The constructor binds an Android Handler to the
 * creating thread's Looper, and every send or remove method forwards to that Handler. Each
 * delivered message comes back through onMessage, which subclasses override, and the inner handler
 * reaches its owner only through a weak reference.
 */
package com.pellenex.common.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BaseHandler {

	protected Context context;
	protected Handler handler = null;

	public BaseHandler(Context con) {
		this.context = con;
		// Handler's no-argument constructor needs a Looper on the current thread, so one is
		// prepared here when missing; the handler is then tied to whichever thread ran this
		// constructor.
		if(Looper.myLooper() == null){
			Looper.prepare();
		}
		handler = new MessageHandler(this);
	}

	public Context getContext() {
		return context;
	}

	public void sendMessage(Message msg) {
		handler.sendMessage(msg);
	}

	public void removeMessages(int what) {
		handler.removeMessages(what);
	}

	public void sendEmptyMessage(int which) {
		handler.sendEmptyMessage(which);
	}

	public Message obtainMessage(int what) {
		return handler.obtainMessage(what);
	}

	public boolean hasMessages(int what) {
		return handler.hasMessages(what);
	}

	public void clearMessages(int msgId) {
		handler.removeMessages(msgId);
	}

	public void sendEmptyMessageDelayed(int msgId, long delay) {
		handler.sendEmptyMessageDelayed(msgId, delay);
	}

	public void sendMessageDelayed(Message msg, long delay) {
		handler.sendMessageDelayed(msg, delay);
	}

	protected void onMessage(Message msg) {
		// NOTE: should override in subclass
	}


	private static class MessageHandler extends Handler {

		private final WeakReference<BaseHandler> contextRef;

		public MessageHandler(BaseHandler context) {
			contextRef = new WeakReference<BaseHandler>(context);
		}

		public WeakReference<BaseHandler> getContextRef() {
			return contextRef;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Once the owner has been garbage-collected, queued messages are dropped instead of
			// delivered.
			if (getContextRef() != null && getContextRef().get() != null) {
				getContextRef().get().onMessage(msg);
			}
		}
	}

}
