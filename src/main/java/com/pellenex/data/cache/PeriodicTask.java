/*
 * Handler-backed base for refresh tasks; subclasses supply start and stop to begin and end their
 * message schedule.
 */
package com.pellenex.data.cache;

import android.content.Context;

import com.pellenex.common.activity.BaseHandler;

/**
 * 数据刷新任务基础类。该类主要定期刷新数据。
 */
public abstract class PeriodicTask extends BaseHandler {
    public PeriodicTask(Context context) {
        super(context);
    }

    public abstract void start();
    public abstract void stop();
}
