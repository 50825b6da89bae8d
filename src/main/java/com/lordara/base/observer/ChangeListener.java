/*
 * Callback interface that receives the notifier whose state changed.
 */
package com.lordara.base.observer;

public interface ChangeListener<T extends ChangeNotifier> {

    void change(T notifier);
}
