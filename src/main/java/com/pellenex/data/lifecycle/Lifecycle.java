package com.pellenex.data.lifecycle;

/**
 * TV app model层组件的生命周期基类接口。每个Component均需要开始和停止两个动作。
 */
public interface Lifecycle {
    /**
     * Implementations must tolerate start and stop being paired by the owning component; nothing
     * here enforces ordering.
     */
    void start();
    void stop();
}
