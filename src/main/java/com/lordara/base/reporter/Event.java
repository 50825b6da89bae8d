/*
 * Builds a compact binary event record: one fv byte, the two bytes of the type, and then either a
 * list of encoded values or a single JSON-built object value. Callers chain addValue, addValues or
 * setValues to fill an ordered map of EventValues, or addActionId, addCommonData and addExtObj to
 * fill an EventObject. Once that object holds common data and a positive aid it becomes an
 * EventValue, and from then on it replaces the value list in every output. report() hands the
 * event to EventReporter, which picks the transport by subclass; getBytes is left to subclasses.
 */
package com.lordara.base.reporter;

import com.lordara.base.util.ByteUtils;
import com.lordara.base.util.JsonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public abstract class Event {
    /**
     * Insertion order is the order on the wire; the keys only show up in toString.
     */
    LinkedHashMap<String, EventValue> values;
    byte fv;
    short type;
    /**
     * Set once a JSONObject value is added and never reset in this class; while it is set,
     * non-JSON values are skipped and another JSONObject replaces the whole map.
     */
    boolean isJsonSet;
    /**
     * Non-null only after createEventObject has succeeded; its presence switches toString,
     * content, rawContent and contentBytes to the object format.
     */
    EventValue eventObjectValue;
    EventObject eventObject = new EventObject();
    private String host;
    private int port;

    public Event(byte fv, short type) {
        this.fv = fv;
        this.type = type;
        values = new LinkedHashMap<>();
        isJsonSet = false;
    }

    private boolean isNewUDPFormat() {
        return eventObjectValue != null;
    }

    public Event target(String host, int port) {
        this.host = host;
        this.port = port;
        return this;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * Clears earlier values so the JSON value is the only entry.
     */
    private void setJson(String key, Object value) {
        values.clear();
        values.put(key, new EventValue(value));
        isJsonSet = true;
    }

    /**
     * Each object setter tries to rebuild the object value, but createEventObject only builds once
     * common is non-null and aid is above zero, so these setters can be called in any order.
     */
    public Event addActionId(int aid) {
        eventObject.aid = aid;
        createEventObject();
        return this;
    }

    public Event addCommonData(Object common) {
        eventObject.common = common;
        createEventObject();
        return this;
    }

    public Event addExtObj(Object extObj) {
        eventObject.ext = extObj;
        createEventObject();
        return this;
    }

    public Event addValue(Object value) {
        // The automatic key comes from the current count: with two values stored, the new key is
        // "value_2", which replaces any entry already stored under that name.
        return addValue("value_" + values.size(), value);
    }

    public Event addValue(String name, Object value) {
        if (value == null) return this;
        try {
            // The class check is exact, so a JSONObject subclass takes the plain path, where
            // EventValue rejects it and the exception below drops it.
            if (value.getClass() == JSONObject.class) {
                setJson(name == null ? "json" : name, value);
            }
            else if (!isJsonSet) {
                // A null name also gets an automatic key. A repeated name replaces the earlier
                // value but keeps that value's original position in the map.
                values.put(name == null ? "value_" + values.size() : name, new EventValue(value));
            }
        }
        catch (IllegalArgumentException e) {
            // A value that the wire format cannot carry, such as one of 4096 bytes or more, is dropped.
            e.printStackTrace();
        }
        return this;
    }

    public Event addValues(ArrayList<Object> valuesList) {
        if (valuesList != null) addValues(valuesList.toArray());
        return this;
    }

    public Event addValues(LinkedHashMap<String, Object> valuesMap) {
        if (null != valuesMap) {
            for (String key : valuesMap.keySet()) {
                addValue(key, valuesMap.get(key));
            }
        }
        return this;
    }

    public Event addValues(Object... objects) {
        if (objects != null) {
            // Keys continue from the current count: with 3 values stored, adding two objects uses
            // "value_3" and "value_4". A null element is skipped by addValue but still uses up an
            // index.
            int startIndex = values.size();
            int endIndex = objects.length + values.size();
            for (int i = startIndex; i < endIndex; i++) {
                addValue("value_" + i, objects[i - startIndex]);
            }
        }
        return this;
    }

    public Event setValues(LinkedHashMap<String, Object> valuesMap) {
        // Only the map is cleared; isJsonSet keeps its value.
        values.clear();
        return addValues(valuesMap);
    }

    public Event setValues(Object... objects) {
        values.clear();
        return addValues(objects);
    }

    public Event setValues(ArrayList<Object> valuesList) {
        // Goes through the varargs overload, so the list elements get automatic keys starting from
        // the count after clearing.
        if (valuesList != null) setValues(valuesList.toArray());
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (isNewUDPFormat()) {
            sb.append(eventObjectValue.toString());
        }
        else {
            for (String key : values.keySet()) {
                sb.append("[").append(key).append(" : ").append(values.get(key)).append("]");
            }
        }
        return sb.toString();
    }

    public String content() {
        StringBuilder sb = new StringBuilder();
        // The header bytes print as hex, each in its own brackets, and each value follows in
        // parentheses as rendered by EventValue.content().
        byte[] headBytes = {fv, ByteUtils.shortToBytes(type)[0], ByteUtils.shortToBytes(type)[1]};
        for (byte b : headBytes) {
            sb.append("[").append(String.format("0x%x", b)).append("]");
        }
        if (isNewUDPFormat()) {
            sb.append("(").append(eventObjectValue.content()).append(")");
        }
        else {
            for (EventValue value : values.values()) {
                sb.append("(").append(value.content()).append(")");
            }
        }
        return sb.toString();
    }

    public String rawContent() {
        StringBuilder sb = new StringBuilder();
        // Same header as content(), but each value is printed as raw hex bytes instead of decoded
        // text.
        byte[] headBytes = {fv, ByteUtils.shortToBytes(type)[0], ByteUtils.shortToBytes(type)[1]};
        for (byte b : headBytes) {
            sb.append("[").append(String.format("0x%x", b)).append("]");
        }
        if (isNewUDPFormat()) {
            sb.append("(").append(eventObjectValue.rawContent()).append(")");
        }
        else {
            for (EventValue value : values.values()) {
                sb.append("(").append(value.rawContent()).append(")");
            }
        }
        return sb.toString();
    }

    public void report() {
        // Returns at once; the reporter sends the event on its own thread pool.
        EventReporter.INSTANCE.report(this);
    }

    public void report(String host, int port) {
        // The host and port are stored on the event, so later report() calls reuse them.
        target(host, port);
        report();
    }

    abstract public byte[] getBytes();

    /**
     * Concatenates the same layout that content() prints: the fv byte, the two type bytes, then
     * each value's descriptor and bytes in map order, or the single object value.
     */
    public byte[] contentBytes() {
        List<byte[]> keyValueList = new ArrayList<>();
        keyValueList.add(new byte[]{fv});
        byte[] typeBytes = ByteUtils.shortToBytes(type);
        keyValueList.add(typeBytes);
        if (isNewUDPFormat()) {
            keyValueList.add(eventObjectValue.getBytes());
        }
        else {
            for (EventValue value : values.values()) {
                keyValueList.add(value.getBytes());
            }
        }
        return ByteUtils.concat(keyValueList);
    }

    public void createEventObject() {
        // If common is null or aid is zero or less, nothing happens and any earlier
        // eventObjectValue is kept.
        if (eventObject.isValueSet()){
            eventObjectValue = new EventValue(JsonUtils.toJson(eventObject));
        }
    }
}
