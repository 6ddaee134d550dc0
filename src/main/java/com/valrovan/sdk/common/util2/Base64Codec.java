/*
 * Converts between bytes and standard Base64 text using the alphabet A–Z, a–z, 0–9, '+', '/' with
 * '=' padding. A static initializer builds ENCODE_TABLE and its inverse DECODE_TABLE once. The
 * encode and decode methods only read these tables, so the class keeps no mutable state. Every
 * decode path ends in decodeRaw and every encode path ends in encodeChars. The String helpers
 * convert through the platform default charset, and encodeLines splits the encoded text into
 * fixed-width lines.
 */
package com.valrovan.sdk.common.util2;

public class Base64Codec {

    private static final char[] ENCODE_TABLE = new char[64];

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Indexed by character code. Only the 64 alphabet characters hold their value from 0 to 63;
     * every other slot stays -1, which decodeRaw rejects as illegal. Characters above 127 are
     * rejected before they are used as an index.
     */
    private static final byte[] DECODE_TABLE = new byte[128];

    static {
        char c;
        int c2 = 0;
        // Indices 0–25 get 'A'–'Z', 26–51 get 'a'–'z' and 52–61 get the digits. Index 62 gets '+'
        // and index 63 gets '/'.
        for (c = 'A'; c <= 'Z'; c = (char) (c + 1)) {
            ENCODE_TABLE[c2] = c;
            c2++;
        }
        for (c = 'a'; c <= 'z'; c = (char) (c + 1)) {
            ENCODE_TABLE[c2] = c;
            c2++;
        }
        for (c = '0'; c <= '9'; c = (char) (c + 1)) {
            ENCODE_TABLE[c2] = c;
            c2++;
        }
        ENCODE_TABLE[c2] = '+';
        c2++;
        ENCODE_TABLE[c2] = '/';
        for (c2 = 0; c2 < DECODE_TABLE.length; c2++) {
            DECODE_TABLE[c2] = (byte) -1;
        }
        for (int i = 0; i < 64; i++) {
            DECODE_TABLE[ENCODE_TABLE[i]] = (byte) i;
        }
    }

    private Base64Codec() {
    }

    public static byte[] decode(String str) {
        return decode(str.toCharArray());
    }

    public static byte[] decode(char[] buf) {
        return decodeRaw(buf, 0, buf.length);
    }

    public static byte[] decodeRaw(char[] buf, int offset, int length) {
        // The check runs on the padded length, before any '=' is stripped, so unpadded input such
        // as 6 characters is rejected.
        if (length % 4 != 0) {
            throw new IllegalArgumentException(
                    "Length of Base64 encoded input string is not a multiple of 4.");
        }
        // Trailing '=' characters are dropped so that resultLen counts only real bytes. For 'QQ=='
        // the length becomes 2 and resultLen = 2*3/4 = 1.
        while (length > 0 && buf[(offset + length) - 1] == '=') {
            length--;
        }
        int resultLen = (length * 3) / 4;
        byte[] result = new byte[resultLen];
        int end = offset + length;
        int resultIndex = 0;
        while (offset < end) {
            char c0 = buf[offset++];
            char c1 = buf[offset++];
            // 缺失的字符按 'A'（值为 0）补齐
            char c2 = offset < end ? buf[offset++] : 'A';
            char c3 = offset < end ? buf[offset++] : 'A';
            if (c0 > 127 || c1 > 127 || c2 > 127 || c3 > 127) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }

            int b0 = DECODE_TABLE[c0];
            int b1 = DECODE_TABLE[c1];
            int b2 = DECODE_TABLE[c2];
            int b3 = DECODE_TABLE[c3];
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }

            // Each group of four 6-bit values b0..b3 yields up to three bytes. The resultIndex
            // checks stop a short final group from writing past resultLen.
            int o1 = (b1 & 15) << 4 | b2 >>> 2;
            int o2 = (b2 & 3) << 6 | b3;
            result[resultIndex++] = (byte) (b0 << 2 | b1 >>> 4);
            if (resultIndex < resultLen) {
                result[resultIndex++] = (byte) o1;
            }
            if (resultIndex < resultLen) {
                result[resultIndex++] = (byte) o2;
            }
        }
        return result;
    }

    public static byte[] decodeIgnoringWhitespace(String s) {
        char[] buf = new char[s.length()];
        int bufIndex = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only space, CR, LF and tab are removed. Any other character passes through for
            // decodeRaw to validate.
            if (!(c == ' ' || c == '\r' || c == '\n' || c == '\t')) {
                int bufIndex2 = bufIndex + 1;
                buf[bufIndex] = c;
                bufIndex = bufIndex2;
            }
        }
        return decodeRaw(buf, 0, bufIndex);
    }

    public static String decodeToString(String str) {
        // The decoded bytes become text in the platform default charset.
        return new String(decode(str));
    }

    public static char[] encodeToChars(byte[] data) {
        return encodeChars(data, 0, data.length);
    }

    public static char[] encodeToChars(byte[] data, int length) {
        return encodeChars(data, 0, length);
    }

    public static char[] encodeChars(byte[] data, int offset, int length) {
        // 不含填充字符的输出长度
        int len = ((length * 4) + 2) / 3;
        // buf has the padded size. For length 4, len = (16+2)/3 = 6 and buf holds ((4+2)/3)*4 = 8
        // chars, so the last group writes two table characters and then '=' twice.
        char[] buf = new char[((length + 2) / 3) * 4];
        int i = offset;
        int end = length + offset;
        int j = 0;
        while (i < end) {
            int b0 = data[i++] & 255;
            // Missing bytes in the final group count as 0. They only reach output positions that
            // len marks as padding.
            int b1 = i < end ? data[i++] & 255 : 0;
            int b2 = i < end ? data[i++] & 255 : 0;
            int o0 = b0 >>> 2;
            int o1 = ((b0 & 3) << 4) | (b1 >>> 4);
            int o2 = ((b1 & 15) << 2) | (b2 >>> 6);
            int o3 = b2 & 63;
            buf[j++] = ENCODE_TABLE[o0];
            buf[j++] = ENCODE_TABLE[o1];
            buf[j] = j < len ? ENCODE_TABLE[o2] : '=';
            j++;
            buf[j] = j < len ? ENCODE_TABLE[o3] : '=';
            j++;
        }
        return buf;
    }

    public static String encodeLines(byte[] data) {
        return encodeLines(data, 0, data.length, 76, LINE_SEPARATOR);
    }

    public static String encodeLines(byte[] data, int offset, int length, int lineLen,
            String lineBreak) {
        // With the default 76 chars this gives 57 bytes per line, which is exactly 19 groups of 4
        // chars. A lineLen below 2 makes it 0, and that is rejected.
        int bytesPerLine = (lineLen * 3) / 4;
        if (bytesPerLine <= 0) {
            throw new IllegalArgumentException();
        }
        // Sized for the line breaks plus the padded text. For length 100 and 57 bytes per line
        // that is 2 breaks plus 136 chars.
        int capacity = ((((length + bytesPerLine) - 1) / bytesPerLine) * lineBreak.length()) + (
                ((length + 2) / 3) * 4);
        StringBuilder buf = new StringBuilder(capacity);
        // Every line, the last one included, is followed by lineBreak. A length of zero yields an
        // empty string.
        for (int i = 0; i < length; i += bytesPerLine) {
            char[] line = encodeChars(data, offset + i, Math.min(length - i, bytesPerLine));
            buf.append(line);
            buf.append(lineBreak);
        }
        return buf.toString();
    }

    public static String encodeString(String s) {
        // The input text becomes bytes in the platform default charset.
        return new String(encodeToChars(s.getBytes()));
    }
}
