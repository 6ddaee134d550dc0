package com.valrovan.official.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryption {

    private static final String HEX = "0123456789ABCDEF";
    private static final String seed = "123456";

    private static void appendHex(StringBuffer paramStringBuffer, byte paramByte) {
        paramStringBuffer.append(HEX.charAt(0xF & paramByte >> 4)).append(HEX.charAt(paramByte & 0xF));
    }

    public static String decrypt(String paramString) throws Exception {
        return decrypt(seed, paramString);
    }

    public static String encrypt(String paramString) throws Exception {
        return encrypt(seed, paramString);
    }

    public static String fromHex(String paramString) {
        return new String(toByte(paramString));
    }

    private static byte[] getRawKey(byte[] paramArrayOfByte) throws Exception {
        KeyGenerator localKeyGenerator = KeyGenerator.getInstance("AES");
        SecureRandom localSecureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        localSecureRandom.setSeed(paramArrayOfByte);
        localKeyGenerator.init(128, localSecureRandom);
        return localKeyGenerator.generateKey().getEncoded();
    }

    public static byte[] toByte(String paramString) {
        byte[] arrayOfByte = new byte[paramString.length() / 2];
        for (int i = 0; ; i++) {
            if (i >= arrayOfByte.length)
                return arrayOfByte;
            arrayOfByte[i] = Integer.valueOf(paramString.substring(i * 2, 2 + i * 2), 16).byteValue();
        }
    }

    public static String toHex(String paramString) {
        return toHex(paramString.getBytes());
    }

    public static String decrypt(String paramString1, String paramString2) throws Exception {
        return new String(decrypt(getRawKey(paramString1.getBytes()), toByte(paramString2)));
    }

    public static String encrypt(String paramString1, String paramString2) throws Exception {
        return toHex(encrypt(getRawKey(paramString1.getBytes()), paramString2.getBytes()));
    }

    public static String toHex(byte[] paramArrayOfByte) {
        if (paramArrayOfByte == null)
            return "";
        StringBuffer localStringBuffer = new StringBuffer(2 * paramArrayOfByte.length);
        for (int i = 0; ; i++) {
            if (i >= paramArrayOfByte.length)
                return localStringBuffer.toString();
            appendHex(localStringBuffer, paramArrayOfByte[i]);
        }
    }

    private static byte[] encrypt(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2) throws Exception {
        SecretKeySpec localSecretKeySpec = new SecretKeySpec(paramArrayOfByte1, "AES");
        Cipher localCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        localCipher.init(Cipher.ENCRYPT_MODE, localSecretKeySpec, new IvParameterSpec(new byte[localCipher.getBlockSize()]));
        return localCipher.doFinal(paramArrayOfByte2);
    }

    private static byte[] decrypt(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2) throws Exception {
        SecretKeySpec localSecretKeySpec = new SecretKeySpec(paramArrayOfByte1, "AES");
        Cipher localCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        localCipher.init(Cipher.DECRYPT_MODE, localSecretKeySpec, new IvParameterSpec(new byte[localCipher.getBlockSize()]));
        return localCipher.doFinal(paramArrayOfByte2);
    }
}
