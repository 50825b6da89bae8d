/*
 * Gives other code named copies of the ids in its own package's R class, grouped like R's nested
 * classes.
 */
package com.pellenex.ui.base;

/** Resource ids of the base UI module, by kind; each is the R field of the same name. */
public final class AppResources {
    public static final class Id {
        public static final int progress_bar = R.id.progress_bar;
    }

    public static final class Layout {
        public static final int img_select = R.layout.img_select;
        public static final int progressbar_anim = R.layout.progressbar_anim;
    }

    public static final class Style {
        public static final int pop_anim_default = R.style.pop_anim_default;
    }

    /**
     * Each int[] field refers to the same array object as R, not a copy. The int fields next to it
     * are attribute indexes into a TypedArray obtained with that array.
     */
    public static final class Styleable {
        public static final int[] FocusManagerLayout = R.styleable.FocusManagerLayout;
        public static final int FocusManagerLayout_autoAnimation = R.styleable.FocusManagerLayout_autoAnimation;
        public static final int FocusManagerLayout_focusTag = R.styleable.FocusManagerLayout_focusTag;
        public static final int[] VerticalSeekBar = R.styleable.VerticalSeekBar;
        public static final int VerticalSeekBar_gridColumn = R.styleable.VerticalSeekBar_gridColumn;
        public static final int VerticalSeekBar_gridRow = R.styleable.VerticalSeekBar_gridRow;
        public static final int VerticalSeekBar_thumb = R.styleable.VerticalSeekBar_thumb;
    }
}
