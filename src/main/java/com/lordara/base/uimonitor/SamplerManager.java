/*
 * Single shared owner of the main thread's stack sampler. startDump and stopDump start and stop
 * periodic sampling. notifyBlockEvent hands the last sampled stack to the write-log thread, which
 * builds a BlockReport and logs it at debug level.
 */
package com.lordara.base.uimonitor;

import android.os.Looper;
import android.text.TextUtils;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.StringUtils;

public enum SamplerManager {

    INSTANCE;

    private ThreadStackSampler threadStackSampler;

    SamplerManager() {
        // An interval of 0 selects the sampler's 300 ms default.
        threadStackSampler = new ThreadStackSampler(Looper.getMainLooper().getThread(), 0L);
    }

    public void notifyBlockEvent(final long timeCost, final String eventName, final int eventCode) {
        // Report building and logging run on the write-log thread rather than inside the frame
        // callback. The stack read there is whatever was sampled last, which can be from after
        // startDump restarted sampling.
        BlockCanaryHandlers.getWriteLogHandler().post(new Runnable() {
            @Override
            public void run() {
                String threadStackEntries = threadStackSampler.getStackTrace();
                if (!StringUtils.isEmpty(threadStackEntries)) {
                    BlockReport blockInfo = BlockReport.newInstance()
                            .setTimeCost(timeCost)
                            .setStack(threadStackEntries)
                            .build();

                    // filter
                    if (TextUtils.isEmpty(blockInfo.getStack())) {
                        return;
                    }
                    LogManager.debug("block", "[package : " + blockInfo.packageName + "]" +
                            "[version : " + blockInfo.versionName + "]" +
                            "[model : " + blockInfo.model + "]" +
                            "[timeCost : " + blockInfo.timeCost + "]" +
                            "[stack : " + blockInfo.stack + "]");
                }

            }
        });
    }

    public void startDump() {
        if (null != threadStackSampler) {
            threadStackSampler.start();
        }
    }

    public void stopDump() {
        if (null != threadStackSampler) {
            threadStackSampler.stop();
        }
    }


}
