/*
 * Converts primitives to big-endian byte arrays and to zero-padded binary strings, and joins byte
 * arrays together. Binary strings are built byte by byte from the masked unsigned value, and the
 * short conversion reuses the byte conversion.
 */
package com.lordara.base.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class ByteUtils {

    /**
     * 将byte转换为二进制字符串
     */
    public static String toBinaryString(byte bt) {
        // Masking with 0xFF turns the signed byte into 0..255 before formatting, then the width-8
        // padding is filled with zeros. For example, byte -3 becomes 253, printed as 11111101.
        return String.format("%8s", Integer.toBinaryString(bt & 0xFF)).replace(' ', '0');
    }

    /**
     * 将char转换为byte
     */
    public static byte[] toBytes(char chr) {
        byte[] bytes = new byte[1];
        // Keeps only the low 8 bits of the char, so a character above 255 loses its high byte.
        bytes[0] = (byte) (chr);
        return bytes;
    }

    /**
     * 将int转换为byte array
     */
    public static byte[] intToBytes(int value) {
        // ByteBuffer is big-endian by default, so 1 becomes {0, 0, 0, 1}.
        byte[] bytes = ByteBuffer.allocate(4).putInt(value).array();
        return bytes;
    }

    /**
     * 将long转换为byte array
     */
    public static byte[] longToBytes(long value) {
        byte[] bytes = ByteBuffer.allocate(8).putLong(value).array();
        return bytes;
    }

    /**
     * 将多个byte array拼接在一起
     */
    public static byte[] concat(List<byte[]> byteArrays) {
        // Stays empty if a write throws, so an IOException yields a zero-length array rather than
        // partial output.
        byte[] result = new byte[0];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            for (byte[] byteArray : byteArrays) {
                baos.write(byteArray);
            }
            baos.flush();
            result = baos.toByteArray();
        } catch (IOException e) {
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
            }
        }

        return result;
    }

    /**
     * 将short转换为byte array
     */
    public static byte[] shortToBytes(short value) {
        byte[] bytes = ByteBuffer.allocate(2).putShort(value).array();
        return bytes;
    }

    /**
     * 将多个byte array拼接在一起
     */
    public static byte[] concat(byte[]... byteArrays) {
        return concat(Arrays.asList(byteArrays));
    }

    /**
     * 将short转换为二进制字符串
     */
    public static String shortToBinary(short value) {
        byte[] bytes = shortToBytes(value);
        StringBuilder builder = new StringBuilder();
        // Big-endian order puts the high byte first. For example, 258 gives 0000000100000010.
        builder.append(toBinaryString(bytes[0]));
        builder.append(toBinaryString(bytes[1]));
        return builder.toString();
    }
}
