/*
 * Encodes and decodes standard Base64 (A–Z, a–z, 0–9, '+', '/', with '=' padding) using two lookup
 * tables filled once in the static initialiser. Decoding requires the length to be a multiple of
 * four, strips trailing '=' and rejects characters outside the alphabet. The whitespace-tolerant
 * variant first drops spaces, tabs, CR and LF. Encoding always pads. The chunked form appends the
 * separator after every chunk, including the last one.
 */
package com.valrovan.sdk.notifications.util;

public class Base64Codec {

    private Base64Codec() {

    }

    private static final char[] ENCODE_TABLE = new char[64];
    /**
     * The decode table covers ASCII 0–127 only. Entries left at -1 mark characters outside the
     * alphabet.
     */
    private static final byte[] DECODE_TABLE = new byte[128];
    /**
     * The separator comes from the platform, so encodeToString output ends its lines with "\n" or
     * "\r\n" depending on where it runs.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    static {
        int i = 0;

        for (char c = 'A'; c <= 'Z'; c++, i++) {
            ENCODE_TABLE[i] = c;
        }

        for (char c = 'a'; c <= 'z'; c++, i++) {
            ENCODE_TABLE[i] = c;
        }

        for (char c = '0'; c <= '9'; c++, i++) {
            ENCODE_TABLE[i] = c;
        }

        ENCODE_TABLE[i++] = '+';
        ENCODE_TABLE[i++] = '/';

        // Initialize all elements of decode table to -1
        for (int j = 0; j < DECODE_TABLE.length; j++) {
            DECODE_TABLE[j] = -1;
        }

        // Initialize decode table
        for (int z = 0; z < 64; z++) {
            DECODE_TABLE[ENCODE_TABLE[z]] = (byte) z;
        }
    }

    public static byte[] decodeString(String data) {
        return decodeChars(data.toCharArray());
    }

    public static byte[] decodeChars(char[] src) {
        return decodeCharRange(src, 0, src.length);
    }

    public static byte[] decodeCharRange(char[] src, int offset, int length) {
        if (length % 4 != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }

        // Example: "TWE=" drops to length 3, so len = 3*3/4 = 2 output bytes.
        while (length > 0 && src[offset + length - 1] == '=') {
            length--;
        }

        int len = length * 3 / 4;
        byte[] dst = new byte[len];
        int sIdx = offset;
        int dIdx = 0;
        int sEnd = offset + length;

        while (sIdx < sEnd) {
            char ch0 = src[sIdx++];
            char ch1 = src[sIdx++];
            char ch2 = sIdx < sEnd ? src[sIdx++] : 'A';
            char ch3 = sIdx < sEnd ? src[sIdx++] : 'A';

            // Characters above 127 are rejected before the lookup because DECODE_TABLE has only
            // 128 entries, and indexing past it would throw ArrayIndexOutOfBoundsException.
            if (ch0 > 127 || ch1 > 127 || ch2 > 127 || ch3 > 127) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }

            byte b0 = DECODE_TABLE[ch0];
            byte b1 = DECODE_TABLE[ch1];
            byte b2 = DECODE_TABLE[ch2];
            byte b3 = DECODE_TABLE[ch3];

            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }

            dst[dIdx++] = (byte) ((b0 << 2) | (b1 >>> 4));
            if (dIdx < len) {
                dst[dIdx++] = (byte) (((b1 & 0xf) << 4) | (b2 >>> 2));
            }
            if (dIdx < len) {
                dst[dIdx++] = (byte) (((b2 & 3) << 6) | b3);
            }
        }
        return dst;
    }

    public static byte[] decodeIgnoringWhitespace(String data) {
        char[] tmp = new char[data.length()];
        int tmpPos = 0;

        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            if (c == ' ' || c == '\r' || c == '\n' || c == '\t') {
                continue;
            }
            tmp[tmpPos] = c;

            tmpPos++;
        }

        return decodeCharRange(tmp, 0, tmpPos);
    }

    public static String decodeToText(String data)
        {
        return new String(decodeString(data));
    }

    public static char[] encodeToChars(byte[] data)
        {
        return encodeChars(data, 0, data.length);
    }

    public static char[] encodeToCharsLength(byte[] data, int length)
        {
        return encodeChars(data, 0, length);
    }

    public static char[] encodeChars(byte[] src, int offset, int length) {
        // dstLength counts the real characters: 1 byte gives (4+2)/3 = 2, 2 bytes give 3 and 3
        // bytes give 4. The array is rounded up to whole groups of four, and each slot at or past
        // dstLength gets '='. Example: bytes 77, 97 give c0=19 'T', c1=22 'W', c2=4 'E', then '='
        // for "TWE=".
        int dstLength = (length * 4 + 2) / 3;
        char[] dst = new char[(length + 2) / 3 * 4];

        int ssIdx = offset;
        int end = offset + length;
        int dsIdx = 0;

        while (ssIdx < end) {
            int b0 = src[ssIdx++] & 0xff;
            int b1 = ssIdx < end ? src[ssIdx++] & 0xff : 0;
            int b2 = ssIdx < end ? src[ssIdx++] & 0xff : 0;

            int c0 = b0 >>> 2;
            int c1 = ((b0 & 0x3) << 4) | (b1 >>> 4);
            int c2 = ((b1 & 0xf) << 2) | (b2 >>> 6);
            int c3 = b2 & 0x3f;

            dst[dsIdx++] = ENCODE_TABLE[c0];
            dst[dsIdx++] = ENCODE_TABLE[c1];
            dst[dsIdx] = dsIdx < dstLength ? ENCODE_TABLE[c2] : '=';
            dsIdx++;
            dst[dsIdx] = dsIdx < dstLength ? ENCODE_TABLE[c3] : '=';
            dsIdx++;
        }

        return dst;
    }

    public static String encodeToString(byte[] data) {
        return encodeChunked(data, 0, data.length, 76, LINE_SEPARATOR);
    }

    public static String encodeChunked(byte[] src, int offset, int length, int chunkChars, String separator) {

        // The default 76 characters give 57 bytes per chunk, and since 57 is a multiple of 3 each
        // full chunk encodes to exactly 76 characters with no padding. A chunkChars of 1 or less
        // gives 0 and throws.
        int bytesPerChunk = chunkChars * 3 / 4;
        if (bytesPerChunk <= 0) {
            throw new IllegalArgumentException();
        }

        int numChunks = (length + bytesPerChunk - 1) / bytesPerChunk;

        int outLength = (length + 2) / 3 * 4;
        // This is only a capacity hint for the StringBuilder: the encoded characters plus one
        // separator per chunk. Zero-length input skips the loop and returns "".
        int totalCapacity = outLength + numChunks * separator.length();
        StringBuilder dst = new StringBuilder(totalCapacity);

        for (int bytesConsumed = 0; bytesConsumed < length; ) {
            int chunkLength = Math.min(length - bytesConsumed, bytesPerChunk);
            char[] chunk = Base64Codec.encodeChars(src, offset + bytesConsumed, chunkLength);
            dst.append(chunk);
            dst.append(separator);
            bytesConsumed += chunkLength;
        }
        return dst.toString();
    }

    /**
     * getBytes here and new String in decodeToText both use the platform default charset, so
     * non-ASCII text round-trips only when both sides share that charset.
     */
    public static String encodeToText(String data) {
        return new String(encodeToChars(data.getBytes()));
    }


}
