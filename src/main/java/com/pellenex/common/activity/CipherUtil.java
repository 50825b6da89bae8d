package com.pellenex.common.activity;

import android.util.Base64;

import com.lordara.base.crypto.AesCipher;
import com.lordara.base.http.RestfulTaskFactory;

/**
 * 加解密
 */
public class CipherUtil {

	/**
	 * 使用 KEY_4K 与 KEY_16K 解密字符串
	 * @param content 待处理的字符串
	 * @return 处理后结果
	 */
	public static String encrypt(String content) {
		// The one-argument encrypt actually calls decrypt with KEY_4K as key and KEY_16K as IV, so
		// it returns plaintext, not ciphertext.
		return decrypt(content, RestfulTaskFactory.KEY_4K, RestfulTaskFactory.KEY_16K);
	}

	/**
	 * 加密
	 * @param param 待加密参数
	 * @param key 密钥
	 * @return 密文
	 */
	public static String encrypt(String param, String key) {
		return encrypt(param, key, key);
	}


	/**
	 * 使用AES 双key加密方式，加密
	 * @param param 待加密参数
	 * @return 密文
	 */
	public static String encrypt(String param, String key, String iv) {
		try {
			AesCipher aes = new AesCipher(key, iv);
			// Plaintext is encoded as UTF-8 and the cipher bytes are Base64 without line breaks,
			// so the result is a single line that decrypt can read back.
			byte[] ea = aes.encrypt(param.getBytes("UTF-8"));
			byte[] b64a = Base64.encode(ea, Base64.NO_WRAP);
			return new String(b64a, "UTF-8");
		} catch (Exception e) {
			 // Any failure, including a null param, is printed and swallowed; callers get ""
			 // rather than an exception.
			 e.printStackTrace();
		}
		return "";
	}

	/**
	 * 字符串解密
	 * @param content 待解密的字符串
	 * @return 解密后结果
	 */
	public static String decrypt(String content) {
		// Uses KEY_12K with KEY_16K, a different key pair from the one-argument encrypt.
		return decrypt(content, RestfulTaskFactory.KEY_12K, RestfulTaskFactory.KEY_16K);
	}

	/**
	 * 解密
	 * @param ciphertext 密文
	 * @return 明文
	 */
	public static String decrypt(String ciphertext, String key, String iv) {
		try {
			AesCipher aes = new AesCipher(key, iv);
			// Input must be NO_WRAP Base64 of AES output made with the same key and IV; anything
			// else ends in the catch and returns "".
			byte[] ea = Base64.decode(ciphertext.getBytes("UTF-8"), Base64.NO_WRAP);
			byte[] da = aes.decrypt(ea);
			return new String(da,"UTF-8");
		} catch (Exception e) {
			 e.printStackTrace();
		}
		return "";
	}
}
