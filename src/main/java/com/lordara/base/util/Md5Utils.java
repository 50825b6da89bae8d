/*
 * Computes MD5 digests of files, strings and byte arrays as lowercase hexadecimal strings and
 * compares them with expected values. Each call gets a fresh MessageDigest from newMd5Digest,
 * feeds it the input, and converts the 16 digest bytes into 32 hex characters through bytesToHex,
 * toHex and appendHexByte. Failures are printed and returned as an empty string rather than
 * thrown.
 */
package com.lordara.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    protected static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * generate md5 from file
     */
    public static String md5OfFile(File file) {
        MessageDigest messageDigest = newMd5Digest();
        if (null == messageDigest) {
            return "";
        }

        try {
            InputStream input = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            // The file is read in 1024-byte chunks; read returns -1 at end of stream, which stops
            // the loop.
            while ((len = input.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, len);
            }

            input.close();

            byte[] md5bytes = messageDigest.digest();
            return bytesToHex(md5bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * generate md5 from string
     */
    public static String md5OfString(String string) {
        // getBytes uses the platform default charset, so the digest of non-ASCII text depends on
        // that charset.
        return md5OfBytes(string.getBytes());
    }

    /**
     * generate md5 from bytes
     */
    public static String md5OfBytes(byte[] bytes) {
        MessageDigest messageDigest = newMd5Digest();
        if (null == messageDigest) {
            return "";
        }

        messageDigest.update(bytes);
        byte[] md5bytes = messageDigest.digest();
        return bytesToHex(md5bytes);
    }

    private static String toHex(byte[] buffer, int start, int len) {
        StringBuffer out = new StringBuffer(2 * len);
        for (int i = start; i < start + len; i++) {
            appendHexByte(buffer[i], out);
        }

        return out.toString();
    }

    private static MessageDigest newMd5Digest() {
        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

        return digest;
    }

    private static void appendHexByte(byte b, StringBuffer out) {
        // Masking before the shift keeps the sign bit out of the index: byte 0xAB (-85) gives high
        // nibble 10 -> 'a' and low nibble 11 -> 'b'.
        char c1 = HEX_DIGITS[(b & 0xF0) >> 4];
        char c0 = HEX_DIGITS[(b & 0x0F)];
        out.append(c1);
        out.append(c0);
    }

    public static boolean checkMd5(String str, String md5) {
        String md5Of = md5OfString(str);
        // The comparison is exact, so an uppercase expected digest does not match, unlike
        // checkFileMd5.
        return md5Of.equals(md5);
    }

    public static String md5OfFilePath(String filePath) {
        File file = new File(filePath);
        return md5OfFile(file);
    }

    /**
     * converts byte array to hex string
     */
    private static String bytesToHex(byte[] bytes) {
        return toHex(bytes, 0, bytes.length);
    }

    public static boolean checkFileMd5(String filePath, String md5) {
        // Case is ignored here, and an unreadable file yields "", which matches only an empty
        // expected value.
        return md5OfFilePath(filePath).equalsIgnoreCase(md5);
    }
}
