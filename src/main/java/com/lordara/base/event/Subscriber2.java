package com.lordara.base.event;

import android.os.Message;

/**
 * Subscriber, 事件消息订阅者
 */
public abstract class Subscriber2 {

    /**
     * The type chooses the delivery thread and must be set before register; unregister finds the
     * list by the current type.
     */
    public static final int TYPE_SAME_THREAD = 0;
    public static final int TYPE_MAIN_THREAD = 1;
    public static final int TYPE_BACKGROUND = 2;
    public static final int TYPE_MAX = 3;
    /**
     * By default, delivery is on the thread that created the bus.
     */
    private int type = TYPE_SAME_THREAD;

    /**
     * Subscriber notification method called once a new Message needs to be processed
     *
     * @param msg the message to be proceesed
     */
    protected abstract void onNotify(Message msg);

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
