/*
 * Contract for a tab that can switch its focused look on and off.
 */
package com.pellenex.ui.common.widget.timeshift;

public interface FocusableTabItem {

    public void setFocusedStyle();

    public void clearFocusedStyle();
}
