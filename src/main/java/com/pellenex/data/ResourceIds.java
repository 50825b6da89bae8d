package com.pellenex.data;

import com.pellenex.tv.R;

/** Resource ids the data layer names; each is the R field of the same name. */
public final class ResourceIds {
    /**
     * Each name must exist as a string resource in R, or this class does not compile.
     */
    public static final class StringResources {
        public static final int all_type = R.string.all_type;
        public static final int fav_type = R.string.fav_type;
        public static final int lock_type = R.string.lock_type;
    }
}
