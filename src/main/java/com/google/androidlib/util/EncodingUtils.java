/*
 * Percent-encodes strings for URLs and re-reads text as UTF-8. encodeURL scans for runs of
 * characters that isAllowed rejects. It turns each such run into UTF-8 bytes and writes every byte
 * as a percent sign and two uppercase hex digits, while allowed runs are copied unchanged. toUTF8
 * goes through changeCharSet, which re-reads the platform-default bytes of a string as UTF-8.
 */
package com.google.androidlib.util;

import java.io.UnsupportedEncodingException;

/**
 * url 编码, utf-8 转换
 */
public class EncodingUtils {
    public static final String UTF8 = "UTF-8";
    private static final int NOT_FOUND = -1;
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String encodeURL(String s) {
        if (s == null) {
            return null;
        }

        // Kept null, so isAllowed accepts only ASCII letters, digits and the fixed set of marks.
        String charset = null;

        int i = 0; // index of first character to encode
        int imax = s.length();

        StringBuilder buf = null;

        while (i < imax) {
            int j = i; // index of first character not to encode
            while (j < imax) {
                char ch = s.charAt(j);
                if (!isAllowed(ch, charset))
                    break;
                j++;
            }

            if (j == imax) // no character to encode
            {
                if (i == 0) // first time around
                {
                    return s; // just return the string as is
                }
                buf.append(s.substring(i, j)); // buf must be non-null by now.
                break;
            }

            if (buf == null) // delay creation - often return early
            {
                buf = new StringBuilder();
            }

            if (j > i) // preceding characters don't need encoding
            {
                buf.append(s.substring(i, j));
            }

            // coalesce the characters that need encoding
            i = j;
            while (i < imax) {
                char ch = s.charAt(i);
                if (isAllowed(ch, charset)) {
                    break;
                }
                i++;
            }

            try {
                // Encoding a whole run at once keeps a surrogate pair together, so getBytes sees a
                // full code point; for example "é" becomes "%C3%A9".
                byte[] bytes = s.substring(j, i).getBytes(UTF8);

                for (int k = 0; k < bytes.length; k++) {
                    buf.append('%');
                    // Masking before the shift stops a negative byte from sign-extending; byte
                    // 0xC3 gives 0xC0 >> 4 = 12, so 'C'.
                    buf.append(HEX_DIGITS[(bytes[k] & 0xf0) >> 4]);
                    buf.append(HEX_DIGITS[(bytes[k] & 0xf)]);
                }
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch is not expected to run.
                throw new AssertionError(e);
            }
        }

        return ((buf != null) ? buf.toString() : s);
    }

    public static String toUTF8(String src) {
        // If the charset is rejected, the input is returned unchanged.
        String res = src;
        try {
            res = changeCharSet(src, UTF8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return res;
    }

    private static String changeCharSet(String str, String newCharset)
            throws UnsupportedEncodingException {
        // When the platform default is already UTF-8, the bytes decode back to the same text; null
        // comes back as null.
        if (str != null) {
            //用默认字符编码编码字符串。
            byte[] bs = str.getBytes();
            //用新的字符编码生成字符串
            return new String(bs, newCharset);
        }
        return str;
    }

    private static boolean isAllowed(char c, String allow) {
        // The allow string adds extra accepted characters on top of the fixed set; NOT_FOUND is
        // the value indexOf returns when there is no match.
        return ((c >= 'A' && c <= 'Z') ||
                (c >= 'a' && c <= 'z') ||
                (c >= '0' && c <= '9') ||
                ("_-!.~'()*".indexOf(c) != NOT_FOUND) ||
                (allow != null && allow.indexOf(c) != NOT_FOUND));
    }
}
