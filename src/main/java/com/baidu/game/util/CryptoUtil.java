/*
 * DES encryption and decryption of byte arrays under a key taken from a string's UTF-8 bytes, plus
 * Base64 helpers. Both directions go through one routine that builds a new key and cipher on each
 * call.
 */
package com.baidu.game.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 与服务器通信的DES加解密及Base64编码
 */
public class CryptoUtil {

	public static byte[] encrypt(byte[] data, String key) throws Exception {
		return des(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decrypt(byte[] data, String key) throws Exception {
		return des(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] des(int mode, byte[] data, String key) throws Exception {
		// DESKeySpec uses the first 8 bytes of the key, so a key shorter than 8 UTF-8 bytes makes
		// this throw.
		DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
		return cipher.doFinal(data);
	}

	public static String encodeBase64(byte[] data) {
		// NO_WRAP gives one line with no line breaks; decoding with DEFAULT reads that form.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decodeBase64(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
