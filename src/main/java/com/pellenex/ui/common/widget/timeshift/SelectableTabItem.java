/*
 * Contract for a tab with separate focused and selected looks.
 */
package com.pellenex.ui.common.widget.timeshift;

public interface SelectableTabItem {

    public void setFocusedStyle();

    public void clearFocusedStyle();

    public void clearSelectedStyle();

    public void setSelectedStyle();
}
