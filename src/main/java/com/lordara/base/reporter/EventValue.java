package com.lordara.base.reporter;

import com.lordara.base.cipher.AES;
import com.lordara.base.cipher.CipherData;
import com.lordara.base.util.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONObject;

class EventValue {
    private static final short VALUE_TYPE_STRING = 0;
    private static final short VALUE_TYPE_CHAR = 1;
    private static final short VALUE_TYPE_SHORT = 2;
    private static final short VALUE_TYPE_INT = 4;
    private static final short VALUE_TYPE_LONG = 8;
    private static final short VALUE_TYPE_JSON = 9;

    private static final short VALUE_SIZE_CHAR = 1;
    private static final short VALUE_SIZE_SHORT = 2;
    private static final short VALUE_SIZE_INT = 4;
    private static final short VALUE_SIZE_LONG = 8;

    private final Object value;
    private final short type;
    private final short size;
    private final short desc;
    private final String json;

    public EventValue(Object value) {
        this.value = value;
        this.type = valueType();
        if (type == VALUE_TYPE_JSON) {
            String jsonStr = null;
            try {
                jsonStr = new CipherData.Builder(value.toString(), AES.CipherGen.SECOND)
                        .aes(true)
                        .base64(true)
                        .build().asString();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            this.json = jsonStr;
        }
        else {
            this.json = null;
        }
        this.size = valueSize();
        this.desc = valueDesc();
    }

    private byte[] descBytes() {
        return ByteUtils.shortToBytes(desc);
    }

    private short join(short a, short b) {
        return (short) ((a << 12) | b);
    }

    private short checkedSize(int len) {
        if (len > 0x0FFF) {
            throw new IllegalArgumentException("Value too long!");
        }
        return (short) len;
    }

    private byte[] string2ByteArray(String str) {
        byte[] b = new byte[0];
        try {
            str += '\u0000';
            b = new byte[str.getBytes("UTF-8").length];
            System.arraycopy(str.getBytes(), 0, b, 0, b.length);
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return b;

    }

    private byte[] valueBytes() {
        byte[] b = new byte[0];
        switch (type) {
            case VALUE_TYPE_CHAR:
                b = ByteUtils.toBytes((Character) value);
                break;
            case VALUE_TYPE_SHORT:
                b = ByteUtils.shortToBytes((short) value);
                break;
            case VALUE_TYPE_INT:
                b = ByteUtils.intToBytes((int) value);
                break;
            case VALUE_TYPE_LONG:
                b = ByteUtils.longToBytes((long) value);
                break;
            case VALUE_TYPE_STRING:
                b = string2ByteArray(value.toString());
                break;
            case VALUE_TYPE_JSON:
                b = string2ByteArray(json);
                break;
        }
        return b;
    }

    private short valueDesc() {
        return join(type, size);
    }

    private short valueSize() {
        short size = 0;
        switch (type) {
            case VALUE_TYPE_CHAR:
                size = VALUE_SIZE_CHAR;
                break;
            case VALUE_TYPE_SHORT:
                size = VALUE_SIZE_SHORT;
                break;
            case VALUE_TYPE_INT:
                size = VALUE_SIZE_INT;
                break;
            case VALUE_TYPE_LONG:
                size = VALUE_SIZE_LONG;
                break;
            case VALUE_TYPE_STRING:
                size = checkedSize((value.toString() + '\u0000').getBytes().length);
                break;
            case VALUE_TYPE_JSON:
                size = checkedSize((json + '\u0000').getBytes().length);
                break;
            default:
                throw new IllegalArgumentException("Unsupported value type!");
        }
        return size;
    }

    private short valueType() {
        Class valClass = value.getClass();
        if (valClass == Character.class) {
            return VALUE_TYPE_CHAR;
        }
        else if (valClass == Short.class) {
            return VALUE_TYPE_SHORT;
        }
        else if (valClass == Integer.class) {
            return VALUE_TYPE_INT;
        }
        else if (valClass == Long.class) {
            return VALUE_TYPE_LONG;
        }
        else if (valClass == String.class) {
            return VALUE_TYPE_STRING;
        }
        else if (valClass == JSONObject.class) {
            return VALUE_TYPE_JSON;
        }
        else {
            throw new IllegalArgumentException("Unsupported value type!");
        }
    }

    @Override
    public String toString() {
        return json != null ? json : value.toString();
    }

    public String content() {
        byte[] bytes = getBytes();
        StringBuilder sb = new StringBuilder();
        int strLen = 0;
        for (int i = 0; i < 2; i++) {
            sb.append("[").append(String.format("0x%x", bytes[i])).append("]");
        }
        if (type == VALUE_TYPE_STRING || type == VALUE_TYPE_JSON) {
            strLen = size;
            byte[] strBytes = Arrays.copyOfRange(bytes, 2, 2 + strLen - 1);//的确是减1，strLen里就包含了'\u0000'
            for (char c : new String(strBytes).toCharArray()) {
                sb.append("[").append(c).append("]");
            }
        }
        int startIndex = 2 + strLen;
        for (int i = startIndex; i < bytes.length; i++) {
            sb.append("[").append(String.format("0x%x", bytes[i])).append("]");
        }
        return sb.toString();
    }

    public byte[] getBytes() {
        return ByteUtils.concat(descBytes(), valueBytes());
    }

    public String rawContent() {
        StringBuilder sb = new StringBuilder();
        for (byte b : getBytes()) {
            sb.append("[").append(String.format("0x%x", b)).append("]");
        }
        return sb.toString();
    }
}
