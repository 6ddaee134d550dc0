/*
 * Computes lowercase hex MD5 digests of files, strings and byte arrays with one MessageDigest
 * shared by all callers. Each method takes LOCK before feeding data. digest() both returns the
 * 16-byte hash and resets the shared instance for the next caller. Holding the lock across update
 * and digest therefore keeps concurrent inputs from mixing. Any failure, including an interrupted
 * lock wait, yields null instead of an exception.
 */
package com.valrovan.sdk.common.util2;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * MD5计算
 */
public class Md5Utils {
    /**
     * A non-fair lock guarding digest. Every use of digest in this class happens while this lock
     * is held.
     */
    private static ReentrantLock LOCK = new ReentrantLock(false);
    private static MessageDigest digest = null;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将字节数组转换为可视的16进制字符串
     */
    private static String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            // A single-digit byte is padded with a leading zero so each byte is two characters:
            // 0x0A becomes '0a', giving 32 characters for an MD5 hash.
            if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
                sb.append("0").append(Integer.toHexString(0xFF & bytes[i]));
            } else {
                sb.append(Integer.toHexString(0xFF & bytes[i]));
            }
        }

        return sb.toString().toLowerCase();
    }

    /**
     * 校验文件的md5值是否与期望值一致
     *
     * @param targetFile 要校验的文件
     * @param md5Digest  期望的md5值
     * @return true:文件正确,false:文件不正确
     */
    public static boolean verifyFileMd5(File targetFile, String md5Digest) {
        boolean result = false;

        // A null expected value and a null result from fileMd5 both end as false. The comparison
        // ignores case.
        if (md5Digest == null) {
            return false;
        }

        String fileMd5 = fileMd5(targetFile);

        if (md5Digest.equalsIgnoreCase(fileMd5)) {
            result = true;
        }

        return result;
    }

    /**
     * 计算指定文件的md5值
     */
    public static String fileMd5(File targetFile) {
        String result = null;
        RandomAccessFile raFile = null;

        try {
            // lockInterruptibly throws if the thread is interrupted while waiting. That exception
            // is caught here and the result is null.
            LOCK.lockInterruptibly();
            // The file is closed in the finally block.
            raFile = new RandomAccessFile(targetFile, "r");
            // The file is hashed in reads of up to 10*1024*1024 = 10485760 bytes. Only the bytes
            // each read returns are fed to the digest.
            byte[] preFiveData = new byte[10 * 1024 * 1024];
            int readByte = -1;

            while ((readByte = raFile.read(preFiveData)) != -1) {
                digest.update(preFiveData, 0, readByte);
            }

            result = toHex(digest.digest());
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        } finally {
            try {
                if (raFile != null) {
                    raFile.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Unlocks only if this thread holds the lock, because the lock is not acquired
                // when lockInterruptibly was interrupted.
                if (LOCK.isHeldByCurrentThread()) {
                    LOCK.unlock();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 计算指定字符串的md5值
     */
    public static String stringMd5(String str) {
        String result = null;

        if (str != null) {
            try {
                LOCK.lockInterruptibly();
                // The string is hashed as UTF-8 bytes. A null input returns null without taking
                // the lock.
                digest.update(str.getBytes("UTF-8"));
                result = toHex(digest.digest());
            } catch (Exception e) {
                result = null;
                e.printStackTrace();
            } finally {
                try {
                    if (LOCK.isHeldByCurrentThread()) {
                        LOCK.unlock();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }


    /**
     * 计算指定字节数组的md5值
     */
    public static String bytesMd5(byte[] buffer) {
        String result = null;

        if (buffer != null) {
            try {
                LOCK.lockInterruptibly();
                digest.update(buffer);
                result = toHex(digest.digest());
            } catch (Exception e) {
                result = null;
                e.printStackTrace();
            } finally {
                try {
                    if (LOCK.isHeldByCurrentThread()) {
                        LOCK.unlock();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
