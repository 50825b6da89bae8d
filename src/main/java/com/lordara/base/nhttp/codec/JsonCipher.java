/*
 * Converts objects to and from JSON through one shared Gson, optionally passing the text through
 * CipherData with AES.CipherGen FIRST or SECOND. Encryption turns the object into text (Strings
 * used as is by the prefix variants, everything else via Gson), may prepend a prefix, and builds
 * CipherData with aes and base64 on, adding url for string output. Decryption builds CipherData
 * with both off and parses the bytes. JSON syntax errors turn into null, while cipher failures
 * reach the caller as checked exceptions.
 */
package com.lordara.base.nhttp.codec;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lordara.base.cipher.AES;
import com.lordara.base.cipher.CipherData;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class JsonCipher {
    private static final Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .create();

    /**
     * Returns null on malformed JSON instead of throwing; other Gson exceptions still propagate.
     */
    public static Object parseJson(String json, Class<?> responseClass) {
        try {
            return gson.fromJson(json, responseClass);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * Shared decrypt path: CipherData built with base64 and aes set to false yields the plaintext
     * bytes, which Gson reads into responseClass.
     */
    private static Object decryptWithCipher(String digest, Class<?> responseClass, AES.CipherGen cipherGen)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] bytes = new CipherData.Builder(digest, cipherGen).base64(false).aes(false).build().asBytes();
        LogManager.debugObject("HttpCipher", "解密后：", bytes);
        InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(bytes));
        try {
            return gson.fromJson(reader, responseClass);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Plain Gson output with the shared settings, no encryption.
     */
    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Always serializes through Gson, so a String input is encrypted as a quoted JSON string,
     * unlike the prefix variants.
     */
    private static String encryptWithCipher(Object object, AES.CipherGen cipherGen)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return new CipherData.Builder(gson.toJson(object), cipherGen)
                .aes(true)
                .base64(true)
                .url(true)
                .build()
                .asString();
    }

    private static String encryptWithCipherPrefix(Object object, AES.CipherGen cipherGen, String prefix)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A null object leaves only the prefix; e.g. prefix "ab12" and an object serializing to
        // {"n":1} give ab12{"n":1} before encryption.
        String content = prefix;
        if (object != null) {
            if (object instanceof String) {
                content = prefix + object.toString();
            } else {
                content = prefix + gson.toJson(object);
            }
        }

        return new CipherData.Builder(content, cipherGen)
                .aes(true)
                .base64(true)
                .url(true)
                .build()
                .asString();
    }

    /**
     * salt true prepends StringUtils.randomString(4), false adds nothing; the generation is always
     * SECOND.
     */
    public static String encryptSalted(Object object, boolean salt)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        AES.CipherGen cipherGen = AES.CipherGen.SECOND;
        String prefix = salt ? StringUtils.randomString(4) : "";
        return encryptWithCipherPrefix(object, cipherGen, prefix);
    }

    /**
     * Decrypts with the FIRST generation; decryptJsonSecond is the SECOND counterpart.
     */
    public static Object decryptJson(String cipherText, Class<?> responseClass)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return decryptWithCipher(cipherText, responseClass, AES.CipherGen.FIRST);
    }

    public static String encryptJson(Object object)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return encryptWithCipher(object, AES.CipherGen.FIRST);
    }

    /**
     * Empty prefix, so unlike encryptWithCipher a String input is encrypted raw, without JSON
     * quotes.
     */
    private static byte[] encryptBytesWithCipher(Object object, AES.CipherGen cipherGen)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        return encryptBytesWithPrefix(object, cipherGen, "");
    }

    /**
     * Same text building as encryptWithCipherPrefix, but without the url option and returning
     * bytes for a request body.
     */
    private static byte[] encryptBytesWithPrefix(Object object, AES.CipherGen cipherGen, String prefix)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String content = prefix;
        if (object != null) {
            if (object instanceof String) {
                content = prefix + object.toString();
            } else {
                content = prefix + gson.toJson(object);
            }
        }
        // Logs the plaintext under the HttpCipher tag before encryption.
        LogManager.debug("HttpCipher", "加密前：" + content);
        return new CipherData.Builder(content, cipherGen)
                .aes(true)
                .base64(true)
                .build()
                .asBytes();
    }

    public static Object decryptJsonSecond(String cipherText, Class<?> responseClass)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return decryptWithCipher(cipherText, responseClass, AES.CipherGen.SECOND);
    }

    /**
     * Every call prepends StringUtils.randomString(4); HttpRequest.reqUrl uses this for the "i"
     * and "e" query values.
     */
    public static String encryptJsonSecond(Object object)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return encryptWithCipherPrefix(object, AES.CipherGen.SECOND, StringUtils.randomString(4));
    }

    /**
     * Unencrypted JSON bytes; PostRequest uses this for non-V2 bodies.
     */
    public static byte[] toJsonBytes(Object object) {
        return gson.toJson(object).getBytes();
    }

    /**
     * FIRST-generation byte variant with no prefix.
     */
    public static byte[] encryptJsonBytes(Object object)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return encryptBytesWithCipher(object, AES.CipherGen.FIRST);
    }

    /**
     * SECOND generation with no prefix; PostRequest uses it for V2 bodies.
     */
    public static byte[] encryptJsonBytesSecond(Object object)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return encryptBytesWithPrefix(object, AES.CipherGen.SECOND, "");
    }
}
