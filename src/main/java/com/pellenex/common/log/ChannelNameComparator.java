/*
 * Orders Channel objects with String.compareTo on their names, which is case-sensitive. The raw
 * compare casts both arguments, so a non-Channel argument throws ClassCastException.
 */
package com.pellenex.common.log;

import com.pellenex.common.entity.Channel;

import java.util.Comparator;

public class ChannelNameComparator implements Comparator {
    public int compareByName(Channel obj1, Channel obj2) {
        String name1 = obj1.getName();
        String name2 = obj2.getName();
        return name1.compareTo(name2);
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareByName((Channel) obj1, (Channel) obj2);
    }
}
