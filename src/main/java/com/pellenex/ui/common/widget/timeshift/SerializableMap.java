package com.pellenex.ui.common.widget.timeshift;

import com.pellenex.common.entity.Channel;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries the channel map through a Bundle as one Serializable value.
 */
public class SerializableMap implements Serializable {

    /**
     * Serialising this object also serialises the map and every Channel in it, so both must be
     * serialisable or writing the Bundle fails.
     */
    private Map<String, Channel> map;

    public Map<String, Channel> getMap() {
        return map;
    }

    public void setMap(Map<String, Channel> map) {
        this.map = map;
    }
}
