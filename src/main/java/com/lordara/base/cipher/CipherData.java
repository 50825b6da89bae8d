/*
 * Holds one byte buffer and transforms it in place through Base64, AES and URL encoding steps. The
 * Builder applies each step at the moment it is called, so the call order is the processing order.
 * A decode chain must run in the reverse order of its encode chain, for example
 * aes(true).base64(true).url(true) to encode and url(false).base64(false).aes(false) to decode.
 * AES steps use the second built-in key pair unless another CipherGen is given.
 */
package com.lordara.base.cipher;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 加解密类，支持多次加解密组合，采用建造者模式实现
 */

public class CipherData {
    private static final String CIPHER_TAG = "Cipher";
    private byte[] data;
    /**
     * Default key pair, used by the constructors that take no CipherGen.
     */
    private AES.CipherGen cipherGen = AES.CipherGen.SECOND;

    private CipherData(String data) {
        // A null String throws here. Only the byte[] constructors accept null, and after that
        // every step does nothing.
        this(data.getBytes());
    }

    private CipherData(String data, AES.CipherGen cipherGen) {
        this(data.getBytes(), cipherGen);
    }

    private CipherData(byte[] data) {
        this.data = data;
    }

    private CipherData(byte[] data, AES.CipherGen cipherGen) {
        this.data = data;
        this.cipherGen = cipherGen;
    }

    //base64编码和解码
    private void applyBase64(boolean encode) {
        if (data == null)
            return;
        // NO_WRAP keeps the output on one line, so 16 input bytes become exactly 24 Base64
        // characters, with no trailing newline.
        data = encode ? Base64.encode(data, Base64.NO_WRAP) : Base64.decode(data, Base64.NO_WRAP);
    }

    //aes加密解密
    private void applyAes(boolean encode) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (data == null)
            return;
        // Reads the key and IV from the enum's package-private fields and delegates to AES.
        data = encode ? AES.encrypt(data, cipherGen.key, cipherGen.iv)
                : AES.decrypt(data, cipherGen.key, cipherGen.iv);
    }

    //url编码和解码
    private void applyUrl(boolean encode) {
        if (data == null)
            return;
        try {
            String result = encode?URLEncoder.encode(new String(data),"utf-8")
                    :URLDecoder.decode(new String(data),"utf-8");
            // The bytes are converted through the platform default charset both before and after
            // the UTF-8 URL coding.
            data = result.getBytes();
        } catch (UnsupportedEncodingException e) {

        }
    }

    public String asString() {
        return (data != null) ? new String(data) : "";
    }

    public byte[] asBytes() {
        // Returns the internal array itself, not a copy, so a caller that changes it also changes
        // this object.
        return (data != null) ? data : new byte[0];
    }

    /**
     * 建造者模式
     */
    public static class Builder {
        private CipherData data;

        public Builder(String data) {
            this.data = new CipherData(data);
        }

        public Builder(String data, AES.CipherGen cipherGen) {
            this.data = new CipherData(data, cipherGen);
        }

        public Builder(byte[] data) {
            this.data = new CipherData(data);
        }

        public Builder(byte[] data, AES.CipherGen cipherGen) {
            this.data = new CipherData(data, cipherGen);
        }

        public Builder base64(boolean encode) {
            data.applyBase64(encode);
            return this;
        }

        public CipherData build() {
            // Returns the same instance the builder keeps working on, so builder steps called
            // after build() still change the object already returned.
            return data;
        }

        public Builder aes(boolean encode) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            // Exceptions from AES go straight to the caller. Any steps already applied in the
            // chain stay applied to the buffer.
            data.applyAes(encode);
            return this;
        }

        public Builder url(boolean encode){
            data.applyUrl(encode);
            return this;
        }
    }
}
