/*
 * Computes lowercase hex MD5 digests of strings, byte arrays and files through one shared
 * MessageDigest. That digest object holds state between update and digest, so every hashing method
 * first takes one static lock. Each releases it in finally only if the current thread holds it, so
 * an interrupted wait never unlocks. Failures are logged and yield null. checkMd5 compares a
 * file's digest with an expected value, ignoring case.
 */
package com.valrovan.official.util;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.locks.ReentrantLock;

public class Md5Util {
    /**
     * Non-fair lock guarding md5, so hashing calls run one at a time.
     */
    private static ReentrantLock reentrantLock = new ReentrantLock(false);

    /**
     * A null expected value returns false without reading the file. A failed file hash gives null,
     * which never equals a non-null string.
     */
    public static boolean checkMd5(File file, String md5) {
        if (md5 == null) {
            return false;
        } else {
            String result = getMd5(file);
            return md5.equalsIgnoreCase(result);
        }
    }

    /**
     * Stays null if MD5 is unavailable. The hashing methods then fail inside their try blocks and
     * return null.
     */
    private static MessageDigest md5 = null;

    static {
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static String getMd5(String value) {
        String result = null;
        try {
            // Returning here skips locking. The finally block still runs but does not unlock,
            // because the lock is not held.
            if (value == null)
                return null;
            try {
                // If the thread is interrupted while waiting, this throws. The catch logs it and
                // the method returns null.
                reentrantLock.lockInterruptibly();
                md5.update(value.getBytes("UTF-8"));
                // digest() finishes the hash and resets md5 for the next caller.
                byte[] bytes = md5.digest();
                result = bufferToHex(bytes);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (reentrantLock.isHeldByCurrentThread()) {
                    reentrantLock.unlock();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String getMd5(byte[] value) {
        String result = null;
        try {
            if (value == null)
                return null;
            try {
                reentrantLock.lockInterruptibly();
                md5.update(value);
                result = bufferToHex(md5.digest());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            try {
                if (reentrantLock.isHeldByCurrentThread()) {
                    reentrantLock.unlock();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;

    }

    public static String getMd5(File file) {
        String result = null;
        try {
            try {
                reentrantLock.lockInterruptibly();
                RandomAccessFile in = new RandomAccessFile(file, "r");
                // Reads in 10 MB chunks and feeds only the bytes actually read in each pass.
                byte[] buffer = new byte[1024 * 1024 * 10];
                int length = -1;
                while ((length = in.read(buffer)) != -1) {
                    md5.update(buffer, 0, length);
                }
                in.close();
                result = bufferToHex(md5.digest());
            } catch (Exception e) {
                e.printStackTrace();
                // A failed read can leave partial data in md5. Resetting it under the lock keeps
                // that data out of the next digest.
                if (reentrantLock.isHeldByCurrentThread()) {
                    md5.reset();
                }
            }
        } finally {
            try {
                if (reentrantLock.isHeldByCurrentThread()) {
                    reentrantLock.unlock();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private static String bufferToHex(byte bytes[]) {
        StringBuffer hexString = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            // Pads single-digit values with 0 so each byte is two characters. A 16-byte MD5
            // therefore gives 32 characters.
            if (Integer.toHexString(0xFF & bytes[i]).length() == 1){
                hexString.append("0").append(Integer.toHexString(0xFF & bytes[i]));
            }
            else
                hexString.append(Integer.toHexString(0xFF & bytes[i]));

        }
        return hexString.toString().toLowerCase();

    }
}
