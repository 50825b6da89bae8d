/*
 * Builds a TCP event datagram of format version 1. Its serialized form puts the content length in
 * front of the content bytes.
 */
package com.lordara.base.reporter;

import com.lordara.base.util.ByteUtils;

public class TCPEvent extends NewEvent {


    /**
     * tcp数据报文格式
     * <p/>
     * 0         7         15         23       31
     * +---------|---------|----------|----------+
     * | 版本号          | 数据包类型     | 数据长度   |
     * +---------|---------|----------|----------+
     * |               数据部分                   |
     * +---------+---------+----------+----------+
     */
    private static final byte DEFAULT_TCP_DATAGRAM_FORMAT_VERSION = 1;

    /**
     * 构造函数
     *
     * @param typeID 类型ID
     */
    public TCPEvent(short typeID) {
        super(DEFAULT_TCP_DATAGRAM_FORMAT_VERSION, typeID);
    }


    @Override
    public byte[] getBytes() {
        byte[] content = contentBytes();
        int size = content.length;
        // The length is wrapped in an EventValue and placed before the content, so 12 bytes of
        // content go out as the encoded 12 followed by those 12 bytes.
        return ByteUtils.concat(new EventValue(size).getBytes(), content);
    }

}
