/*
 * Performs AES in CBC mode with PKCS5 padding, using either a caller-supplied key and IV or one of
 * two built-in key and IV pairs. Every encrypt overload converts its input to bytes and ends in
 * encrypt(byte[], String, String). Every decrypt overload ends in decrypt(byte[], String, String).
 * Each call builds a fresh Cipher, so no cipher state is kept between calls. The key's byte length
 * must be 16, 24 or 32 and the IV's must be 16, or init throws.
 */
package com.lordara.base.cipher;

import com.lordara.base.keys.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
    //第一套AES系数
    private static final String KEY_1 = StringDecoder.decode(4096);
    private static final String IV_1 = StringDecoder.decode(8192);
    //第二套AES系数
    private static final String KEY_2 = StringDecoder.decode(12288);
    private static final String IV_2 = StringDecoder.decode(16384);

    /**
     * Pairs each built-in key with its IV. The fields are package-private so CipherData can read
     * them directly.
     */
    public enum CipherGen {
        FIRST(KEY_1, IV_1),
        SECOND(KEY_2, IV_2);

        String key;
        String iv;

        CipherGen(String key, String iv) {
            this.key = key;
            this.iv = iv;
        }
    }

    public static byte[] encrypt(String rawString, CipherGen gen) throws
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // String.getBytes() uses the platform default charset, so the same text can give different
        // bytes on platforms with different defaults.
        return encrypt(rawString.getBytes(), gen);
    }

    public static byte[] encrypt(byte[] rawBytes, CipherGen gen) throws
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return encrypt(rawBytes, gen.key, gen.iv);
    }

    public static byte[] encrypt(String rawString, String key, String iv) throws
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return encrypt(rawString.getBytes(), key, iv);
    }

    public static byte[] encrypt(byte[] rawBytes, String key, String iv) throws
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // When key or iv is null, no cipher runs and an empty array comes back instead of an
        // exception.
        byte[] encrypted = new byte[0];
        if (key != null && iv != null) {
            byte[] bKey = key.getBytes();
            SecretKeySpec secretKey = new SecretKeySpec(bKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv.getBytes()));
            // PKCS5 padding always adds 1 to 16 bytes. For example, 5 input bytes give 16 output
            // bytes, and exactly 16 input bytes give 32.
            encrypted = cipher.doFinal(rawBytes);
        }

        return encrypted;
    }

    public static byte[] decrypt(String encryptedString, CipherGen gen) throws
            UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // The string's own default-charset bytes are treated as the ciphertext, with no Base64
        // decoding. Text-encoded ciphertext has to be decoded before it reaches this method.
        return decrypt(encryptedString.getBytes(), gen);
    }

    public static byte[] decrypt(String encryptedString, String key, String iv) throws
            UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return decrypt(encryptedString.getBytes(), key, iv);
    }

    public static byte[] decrypt(byte[] encryptedBytes, CipherGen gen) throws
            UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        return decrypt(encryptedBytes, gen.key, gen.iv);
    }

    public static byte[] decrypt(byte[] encryptedBytes, String key, String iv) throws
            UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        // Unlike encrypt, this method has no null check, so a null key or iv throws here. It also
        // encodes the key as ASCII, while the IV still uses the default charset.
        byte[] bKey = key.getBytes("ASCII");
        SecretKeySpec secretKey = new SecretKeySpec(bKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv.getBytes()));
        // doFinal throws BadPaddingException when the key, the IV or the ciphertext does not
        // match, and IllegalBlockSizeException when the input length is not a multiple of 16.
        return cipher.doFinal(encryptedBytes);
    }
}
