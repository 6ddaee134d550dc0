/*
 * Encrypts and decrypts strings with AES in CBC mode under a fixed key, carrying the IV text as a
 * 16-character prefix of the result. encrypt takes the string from StringUtils.getCharAndNumr(16)
 * as the IV, pads the text with spaces to whole 16-byte blocks, and appends lowercase hex of the
 * cipher bytes. decrypt splits that same layout apart. Empty input and cipher failures become
 * HttpAccessException with code -301.
 */
package com.valrovan.official.util;

import com.valrovan.official.common.Constant;
import com.valrovan.official.exception.HttpAccessException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密
 */
public class MCrypt {
	/**
	 * Its bytes are the AES key, so their length must be 16, 24 or 32 or cipher.init fails.
	 */
	private final static String secretKey = "REPLACE_WITH_KEY";

	/**
	 * 将 byte[] 编码为字符串
	 * 
	 * @param bytes
	 *            byte[] 数据
	 * @return 字符串
	 */
	private static String bytesToHex(byte[] bytes) {
		if (bytes == null)
			return null;
		String result = "";
		for (int i = 0, len = bytes.length; i < len; i++) {
			// Values below 0x10 get a leading 0 so each byte gives two digits, e.g. 0x0a becomes
			// 0a and 0xff becomes ff.
			if ((bytes[i] & 0xff) < 0x10) {
				result = result + "0"
						+ Integer.toHexString(bytes[i] & 0xff);
			} else {
				result = result + Integer.toHexString(bytes[i] & 0xff);
			}
		}
		return result;
	}

	/**
	 * 解密
	 * 
	 * @param value
	 *            数据
	 * @return 解密之后的数据
	 */
	public static String decrypt(String value)   throws HttpAccessException  {
		if (value == null || value.length() == 0) {
			throw new HttpAccessException(
					-301,
					Constant.Message.MCRYPT_NULL_ERROR
					); 
		}
		String data = "";
		try {
			// The first 16 characters are the IV and the rest is hex ciphertext. Input shorter
			// than 16 characters makes substring throw, and the catch reports that as a decrypt
			// error.
			data = value.substring(0, 16);
			value = value.substring(16);
			IvParameterSpec ivspec = new IvParameterSpec(data.getBytes());

			SecretKeySpec keyspec = new SecretKeySpec(secretKey.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
			// With NoPadding the hex must decode to whole 16-byte blocks. The trailing spaces
			// added by encrypt stay in the returned string.
			byte[] original = cipher.doFinal(hexToBytes(value));
			return new String(original);
		} catch (Exception e) {
			e.printStackTrace();
			throw new HttpAccessException(
					-301,
					Constant.Message.MCRYPT_DECRYPT_ERROR,
					data + value,
					e); 
		}
	}

	/**
	 * 加密
	 * @param text 数据
	 * 
	 * @return 加密之后的数据
	 */
	public static String encrypt(String text)  throws HttpAccessException {
		try {
			// This check sits inside the try, so its exception is caught below and rethrown with
			// the encrypt error message.
			if (text == null || text.length() == 0) {
				throw new HttpAccessException(
						-301,
						Constant.Message.MCRYPT_NULL_ERROR); 
			}
			String data = StringUtils.getCharAndNumr(16);
			IvParameterSpec ivspec = new IvParameterSpec(data.getBytes());
			SecretKeySpec keyspec = new SecretKeySpec(secretKey.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
			// NoPadding rejects input that is not a whole number of 16-byte blocks, so the text is
			// padded first.
			text = padString(text);
			byte[] encrypted =  cipher.doFinal(text.getBytes());
			return data + bytesToHex(encrypted);
		} catch (Exception e) {
			e.printStackTrace();
			throw new HttpAccessException(
					-301,
					Constant.Message.MCRYPT_ENCRYPT_ERROR, e); 
		}

	}

	/**
	 * hex to byte[]
	 * @param hex 数据
	 * @return
	 */
	private static byte[] hexToBytes(String hex) {
		if (hex == null)
			return null;
		if (hex.length() < 2)
			return null;
		else {
			// Integer division drops an odd trailing digit, e.g. "a1f" gives the single byte 0xa1.
			byte[] b = new byte[hex.length() / 2];
			for (int i = 0; i < b.length; i++) {
				b[i] = (byte) Integer.parseInt(
						hex.substring(i * 2, i * 2 + 2), 16);
			}
			return b;
		}
	}

	private static final String HEX = "0123456789ABCDEF";

	private static String padString(String source) {

		// offset is always 1 to 16, so text already on a block boundary gains a full block. For
		// example, 20 bytes gets 16 - 4 = 12 spaces, giving 32.
		int offset = 16 - source.getBytes().length % 16;
		for (int i = 0; i < offset; i++) {
			source += " ";
		}
		return source;

	}
}
