/*
 * Computes lowercase hexadecimal MD5 digests of strings, byte arrays and files with one shared
 * MessageDigest, guarded by a static lock. Each entry point takes the lock interruptibly, feeds
 * its input to the digest and calls digest(), which also resets the digest for the next caller.
 * The lock is released in finally only when the current thread holds it. Failures are printed and
 * produce a null result. checkMd5 compares a file's digest with an expected value, ignoring case.
 */
package com.valrovan.reportsdk.util;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.locks.ReentrantLock;

public class Md5Util {
    /**
     * Shared by every overload. MessageDigest keeps internal state and is not thread-safe, so each
     * use happens while reentrantLock is held.
     */
    private static MessageDigest md5 = null;
    /**
     * A non-fair lock: waiting threads are not guaranteed to acquire it in arrival order.
     */
    private static ReentrantLock reentrantLock = new ReentrantLock(false);

    static {
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each byte is masked with 0xFF so negative bytes become 0..255; for example -1 gives "ff".
     * Single-digit results are padded with a leading zero, so 0x0A gives "0a" and every byte adds
     * exactly two characters.
     */
    private static String bufferToHex(byte bytes[]) {
        StringBuffer stringbuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
                stringbuffer.append("0");
                stringbuffer.append(Integer.toHexString(0xFF & bytes[i]));
            } else {
                stringbuffer.append(Integer.toHexString(0xFF & bytes[i]));
            }
        }
        return stringbuffer.toString().toLowerCase();
    }


    /**
     * A null expected value returns false before any hashing. If hashing fails, getMd5 returns
     * null, and equalsIgnoreCase(null) is also false.
     */
    public static boolean checkMd5(File file,String verifyMd5) {
        if (verifyMd5 == null) {
            return false;
        }
        String md5Val = getMd5(file);
        return verifyMd5.equalsIgnoreCase(md5Val);
    }

    /**
     * Hashes the UTF-8 bytes of content. Null input returns null without touching the lock.
     */
    public static String getMd5(String content) {
        if (content == null) {
            return null;
        }
        String md5Value = null;
        try {
            // If the thread is interrupted while waiting, the exception is caught and null is
            // returned. The finally block then skips unlock, because the lock was never acquired.
            reentrantLock.lockInterruptibly();
            md5.update(content.getBytes("UTF-8"));
            // digest() finishes the hash and resets the shared digest, so the next caller starts
            // from an empty state.
            byte[] digst = md5.digest();
            md5Value = bufferToHex(digst);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reentrantLock.isHeldByCurrentThread()) {
                    reentrantLock.unlock();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return md5Value;
    }

    /**
     * Same locking and reset pattern as the String overload, applied directly to the raw bytes.
     * Null input returns null.
     */
    public static String getMd5(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        String md5Value = null;
        try {
            reentrantLock.lockInterruptibly();
            md5.update(bytes);
            md5Value = bufferToHex(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reentrantLock.isHeldByCurrentThread()) {
                    reentrantLock.unlock();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return md5Value;
    }

    /**
     * Streams the file instead of loading it whole. Each call allocates its own read buffer of 10
     * * 1024 * 1024 = 10,485,760 bytes.
     */
    public static String getMd5(File file) {
        try {
            reentrantLock.lockInterruptibly();
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                byte[] buffer = new byte[10 * 1024 * 1024];
                int readBytes;
                while ((readBytes = in.read(buffer)) != -1) {
                    md5.update(buffer, 0, readBytes);
                }
                return bufferToHex(md5.digest());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After a read error the digest may hold partial input, and digest() was never reached
            // to reset it. reset() clears that input before the lock is released. The check skips
            // the reset when the lock was never acquired.
            if (reentrantLock.isHeldByCurrentThread()) {
                md5.reset();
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
        // Reached only after an exception; a successful hash returns from inside the try block.
        return null;
    }

}
