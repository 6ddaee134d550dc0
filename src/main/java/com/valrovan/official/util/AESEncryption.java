/*
 * Turns strings into uppercase-hex AES ciphertext and back. The seed string becomes a 128-bit key
 * through getRawKey, AES/CBC/PKCS5Padding runs on the bytes, and toHex or toByte handle the text
 * at either end. The one-argument forms use the fixed seed field.
 */
package com.valrovan.official.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryption {

    private static final String HEX = "0123456789ABCDEF";
    private static final String seed = "123456";

    /**
     * Shift binds tighter than &, so the mask drops the sign extension of negative bytes: byte -1
     * gives "FF".
     */
    private static void appendHex(StringBuffer buffer, byte value) {
        buffer.append(HEX.charAt(0xF & value >> 4)).append(HEX.charAt(value & 0xF));
    }

    public static String decrypt(String text) throws Exception {
        return decrypt(seed, text);
    }

    public static String encrypt(String text) throws Exception {
        return encrypt(seed, text);
    }

    public static String fromHex(String hex) {
        return new String(toByte(hex));
    }

    /**
     * Both encrypt and decrypt derive their key here, so a round trip needs both calls to yield
     * the same key from the same seed.
     */
    private static byte[] getRawKey(byte[] bytes) throws Exception {
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        secureRandom.setSeed(bytes);
        keyGenerator.init(128, secureRandom);
        return keyGenerator.generateKey().getEncoded();
    }

    /**
     * Two hex characters make one byte, so "0AFF" gives {10, -1}. An odd trailing character is
     * dropped, and non-hex input throws NumberFormatException.
     */
    public static byte[] toByte(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; ; i++) {
            if (i >= bytes.length)
                return bytes;
            bytes[i] = Integer.valueOf(hex.substring(i * 2, 2 + i * 2), 16).byteValue();
        }
    }

    public static String toHex(String text) {
        return toHex(text.getBytes());
    }

    public static String decrypt(String seed, String text) throws Exception {
        // Bytes and text convert with the platform default charset, matching encrypt.
        return new String(decrypt(getRawKey(seed.getBytes()), toByte(text)));
    }

    public static String encrypt(String seed, String text) throws Exception {
        return toHex(encrypt(getRawKey(seed.getBytes()), text.getBytes()));
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null)
            return "";
        StringBuffer hex = new StringBuffer(2 * bytes.length);
        for (int i = 0; ; i++) {
            if (i >= bytes.length)
                return hex.toString();
            appendHex(hex, bytes[i]);
        }
    }

    private static byte[] encrypt(byte[] rawKey, byte[] data) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is a block-sized array of zero bytes, built the same way in decrypt so the two
        // sides match.
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        return cipher.doFinal(data);
    }

    private static byte[] decrypt(byte[] rawKey, byte[] data) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        return cipher.doFinal(data);
    }
}
