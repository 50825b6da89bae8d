/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, using a fixed key and IV held by
 * the instance. Both strings are turned into bytes once, in the constructor, with the platform
 * default charset. Each call then builds and initialises a new Cipher, so the instance keeps no
 * state between calls beyond those two arrays.
 */
package com.lordara.base.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private final byte[] key;
    private final byte[] iv;

    public AesCipher(String key, String iv) {
        // A null key or iv throws here, at construction, instead of on the first call.
        this.key = key.getBytes();
        this.iv = iv.getBytes();
    }

    public byte[] encrypt(byte[] rawBytes) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Init throws if the key is not 16, 24 or 32 bytes long or the IV is not 16 bytes long.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
        return cipher.doFinal(rawBytes);
    }

    public byte[] decrypt(byte[] rawBytes) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
        // Fails with BadPaddingException if the input was made with a different key or IV.
        return cipher.doFinal(rawBytes);
    }
}
