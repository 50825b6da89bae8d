/*
 * Plain data for one cell of InnerFocusLayout. The caller sets the text, size and state flags.
 * InnerFocusLayout.setItems writes index and bounds, and onDraw reads the flags to pick colours.
 */
package com.pellenex.ui.common.widget.timeshift;

import android.graphics.Rect;

/**
 * Time shift item
 */
public class TimeShiftItem {

    private String title;

    private String subtitle;

    private int width;

    private int height;

    private boolean selected;

    private boolean highlighted;

    /**
     * Written by setItems as the item's position in the list it was passed.
     */
    public int index;

    /**
     * Pixel rectangle of the cell within the whole strip, before any scroll shift. setItems fills
     * it from width and height.
     */
    public Rect bounds = new Rect();

    public void setWidth(int width) {
        this.width = width;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setHighlighted(boolean isHighlighted) {
        this.highlighted = isHighlighted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
