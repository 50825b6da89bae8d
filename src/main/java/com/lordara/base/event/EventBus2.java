/*
 * Publish/subscribe hub that delivers android.os.Message objects to Subscriber2 instances, grouped
 * by type index. post gives each same-thread and main-thread subscriber a copied message through a
 * Handler. Background subscribers receive the original message on a Notifier thread that starts on
 * demand, drains a queue and exits after an idle timeout. Each type's list is guarded by its own
 * lock, which register, unregister, post and the Notifier all share.
 */
package com.lordara.base.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lordara.base.debug.logger.LogManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * EventBus2, 事件消息总线，信息传递的中枢
 */
public class EventBus2 {

    private List<List<Subscriber2>> subscribers;
    private Lock[] locks;
    /**
     * Only TYPE_SAME_THREAD and TYPE_MAIN_THREAD have handlers; background subscribers are served
     * by the Notifier thread.
     */
    private Handler[] handlers;
    private Notifier notifier;
    /**
     * Started on demand by notifyBackground and reset to null by the Notifier when it exits from
     * idle, so a later post starts a new thread.
     */
    private Thread notifierThread;

    public EventBus2() {
        subscribers = new ArrayList<List<Subscriber2>>();
        locks = new Lock[Subscriber2.TYPE_MAX];
        for (int i = 0; i < Subscriber2.TYPE_MAX; i++) {
            subscribers.add(new ArrayList<Subscriber2>());
            locks[i] = new ReentrantLock();
        }

        // new Handler() needs a Looper on the current thread, so one is prepared here; same-thread
        // deliveries then run on the constructing thread's looper.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        handlers = new Handler[2];
        handlers[Subscriber2.TYPE_SAME_THREAD] = new Handler();
        handlers[Subscriber2.TYPE_MAIN_THREAD] = new Handler(Looper.getMainLooper());
        notifier = new Notifier(this);
    }

    private void notifyBackground(Message msg) {
        boolean needNotifier;
        locks[Subscriber2.TYPE_BACKGROUND].lock();
        // While there are no background subscribers, nothing is queued and no thread starts, so
        // those messages are not kept for later registrants.
        if (subscribers.get(Subscriber2.TYPE_BACKGROUND).size() > 0) {
            needNotifier = true;
        } else {
            needNotifier = false;
        }
        locks[Subscriber2.TYPE_BACKGROUND].unlock();
        if (needNotifier) {
            if (null == notifierThread) {
                notifierThread = new Thread(notifier);
                notifierThread.start();
            }
            notifier.enqueue(msg);
        }
    }

    public void setIdleTimeout(int timeout) {
        notifier.setIdleTimeout(timeout);
    }

    public void post(Message msg) {
        notifyBackground(msg);

        // Covers indices 0 and 1 only, because TYPE_BACKGROUND was already handled by
        // notifyBackground.
        for (int i = 0; i < Subscriber2.TYPE_MAIN_THREAD + 1; i++) {
            locks[i].lock();
            for (Subscriber2 s : subscribers.get(i)) {

                //通过对应线程的Handler把事件投递给订阅者
                handlers[i].post(new DeliveryTask(s, msg));
            }
            locks[i].unlock();
        }
    }

    public void register(Subscriber2 subscriber) {
        if (null == subscriber) {
            LogManager.debug(getClass().getSimpleName(), "Null subscriber!");
            return;
        }
        int type = subscriber.getType();
        // Types of TYPE_MAX or above are ignored, and a negative type throws
        // ArrayIndexOutOfBoundsException from locks; registering twice means two notifications per
        // post.
        if (type < Subscriber2.TYPE_MAX) {
            locks[type].lock();
            subscribers.get(type).add(subscriber);
            locks[type].unlock();
        }
    }

    public void unregister(Subscriber2 subscriber) {
        if (null == subscriber) {
            LogManager.debug(getClass().getSimpleName(), "Null subscriber!");
            return;
        }
        int type = subscriber.getType();
        if (type < Subscriber2.TYPE_MAX) {
            locks[type].lock();
            subscribers.get(type).remove(subscriber);
            locks[type].unlock();
        }
    }

    static class DeliveryTask implements Runnable {

        private Message message;
        private Subscriber2 subscriber;

        DeliveryTask(Subscriber2 subscriber, Message msg) {
            // Copies the fields at post time into a fresh Message per subscriber, because delivery
            // runs later on the handler's thread.
            message = new Message();
            message.copyFrom(msg);
            this.subscriber = subscriber;
        }

        @Override
        public void run() {
            subscriber.onNotify(message);
        }
    }

    static class Notifier implements Runnable {

        /**
         * Held weakly so the thread does not keep the bus reachable; once the bus is collected,
         * the loop delivers nothing and times out.
         */
        private WeakReference<EventBus2> bus;
        private Queue<Message> messages;
        private boolean hasPending;
        private int idleTimeout = 10 * 1000;

        Notifier(EventBus2 bus) {
            this.bus = new WeakReference<EventBus2>(bus);
            hasPending = true;
            messages = new LinkedList<Message>();
        }

        public void setIdleTimeout(int timeout) {
            idleTimeout = timeout;
        }

        public void enqueue(Message msg) {
            // While run holds this monitor during a drain, enqueue waits until run releases it in
            // wait(); notify then wakes that wait.
            synchronized (this) {
                hasPending = true;
                //发送端发送事件的时候也会使之拥有该事件缓存
                messages.add(msg);
                notify();
            }
        }

        @Override
        public void run() {
            LogManager.debug(getClass().getSimpleName(), "Notifier Background 线程("
                    + Thread.currentThread().getId() + ") 创建");
            if (Looper.myLooper() == null)
                Looper.prepare();

            while (hasPending) {
                synchronized (this) {
                    EventBus2 bus = this.bus.get();
                    if (null != bus) {
                        bus.locks[Subscriber2.TYPE_BACKGROUND].lock();
                        // Each queued message goes, in order, to every background subscriber while
                        // the background lock is held, so register and unregister block meanwhile.
                        while (!messages.isEmpty()) {
                            Message message = messages.remove();
                            for (Subscriber2 subscriber : bus.subscribers.get(Subscriber2.TYPE_BACKGROUND)) {
                                subscriber.onNotify(message);
                            }
                        }
                        bus.locks[Subscriber2.TYPE_BACKGROUND].unlock();
                    }

                    try {
                        // Cleared before waiting: an enqueue during the wait sets it back to true
                        // and the loop repeats, while a full idleTimeout with no enqueue ends the
                        // loop; a timeout of 0 waits until notified.
                        hasPending = false;
                        wait(idleTimeout);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            EventBus2 bus = this.bus.get();
            // Clearing the field lets the next notifyBackground start a fresh Notifier thread.
            if (null != bus)
                bus.notifierThread = null;

            LogManager.debug(getClass().getSimpleName(), "Notifier Background 线程 ("
                    + Thread.currentThread().getId() + ") 空闲超时退出");
        }
    }
}
