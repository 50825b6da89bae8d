/*
 * Builds a UDP event datagram of format version 1, using one of the type IDs declared here.
 */
package com.lordara.base.reporter;

public class UDPEvent extends NewEvent {

    /**
     * udp数据报文格式
     * <p/>
     * 0         7         15         23       31
     * +---------|---------|----------|----------+
     * | 版本号          | 数据包类型     |
     * +---------|---------|----------|----------+
     * |               数据部分                   |
     * +---------+---------+----------+----------+
     */

    public static final short TYPE_COMMON_HTTP = 0x0100;
    public static final short TYPE_COMMON_DOWNLOAD = 0x0101;
    public static final short TYPE_TV_CHANNEL = 0x0200;
    private static final byte DEFAULT_UDP_DATAGRAM_FORMAT_VERSION = 1;


    /**
     * 构造函数
     *
     * @param typeID 类型ID
     */
    public UDPEvent(short typeID) {
        super(DEFAULT_UDP_DATAGRAM_FORMAT_VERSION, typeID);
    }

    @Override
    public byte[] getBytes() {
        // Returns contentBytes as it is, with no length prefix, unlike the TCP form.
        return contentBytes();
    }

}
