/*
 * Holds one replaceable listener and, on notifyChange, passes itself to that listener's change
 * method. A listener must be set before notifyChange is called.
 */
package com.lordara.base.observer;

public class ChangeNotifier {

    private ChangeListener listener;

    public ChangeNotifier(ChangeListener listener) {
        this.listener = listener;
    }

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    public ChangeListener getListener() {
        return listener;
    }

    public void notifyChange() {
        listener.change(ChangeNotifier.this);
    }
}
