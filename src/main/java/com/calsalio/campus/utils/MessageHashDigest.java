/*
 * Wraps one java.security.MessageDigest, either MD5 or SHA-1, and returns its result as a hex
 * string, lowercase unless isToUpper is set. Every digest overload feeds bytes through update and
 * finishes with digest(), which also resets the underlying digest. So an instance can be reused
 * for one hash after another, but calls must not interleave. The stream overloads read in
 * 1024-byte chunks and can copy the bytes to a file or stream as they go. I/O errors are printed
 * and give null.
 */
package com.calsalio.campus.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class MessageHashDigest implements IMessageHashDigest {
    private String mType;

    /**
     * Left null when getInstance throws NoSuchAlgorithmException; every update and digest call
     * goes through it.
     */
    private MessageDigest messageDigest;

    private boolean isToUpper = false;

    private MessageHashDigest(String type, boolean isToUpper) {
        mType = type;
        this.isToUpper = isToUpper;
        try {
            messageDigest = MessageDigest.getInstance(mType);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * get MD5 message hash digest or SHA-1 message hash digest
     *
     * @param type this type is  "MD5" or "SHA-1"
     * @return IMessageHashDigest
     */
    public static IMessageHashDigest getInstance(String type) {
        // Defaults to lowercase hex.
        return getInstance(type, false);
    }

    /**
     * get MD5 message hash digest or SHA-1 message hash digest
     *
     * @param type this type is  "MD5" or "SHA-1"
     * @return IMessageHashDigest
     */
    public static IMessageHashDigest getInstance(String type, boolean isToUpper) {
        IMessageHashDigest md = null;
        // Only the exact, case-sensitive "MD5" and "SHA-1" are accepted. Any other string throws
        // IllegalStateException, and a null type throws NullPointerException from the string
        // switch.
        switch (type) {
            case "MD5":
                md = new MessageHashDigest("MD5", isToUpper);
                break;
            case "SHA-1":
                md = new MessageHashDigest("SHA-1", isToUpper);
                break;
            default:
                throw new IllegalStateException("MessageHashDigest : type param error");
        }
        return md;
    }

    /**
     * get message hash digest of a file
     *
     * @return hash code
     */
    @Override
    public String digest(File file) {
        // A file that does not exist returns null.
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                // The buffer is sized from available() and filled with a single read. An empty
                // file gives an empty buffer, and digest(byte[]) turns that into null.
                byte[] buffer = new byte[in.available()];
                in.read(buffer);
                return digest(buffer);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * get message hash digest
     */
    @Override
    public String digest(byte[] input) {
        // Null or empty input returns null rather than the hash of zero bytes.
        if (input != null && input.length > 0) {
            update(input);
            return digest();
        }
        return null;
    }

    /**
     * get message hash digest of inputStream, copying it to a file
     *
     * @param output path of the output file
     * @param input input stream
     */
    @Override
    public String digest(String output,InputStream input){
        if (TextUtils.isEmpty(output)){
            return null;
        }
        File file = new File(output);
        FileOutputStream outputStream = null;
        try {
            byte[] buffer = new byte[1024];
            // FileOutputStream truncates any file already at this path.
            outputStream = new FileOutputStream(file);
            int length = -1;
            // Each chunk is hashed and written with the same length, so the copy and the hash
            // cover the same bytes.
            while (-1 != (length = input.read(buffer))) {
                update(buffer, 0, length);
                outputStream.write(buffer, 0, length);
                outputStream.flush();
            }
            // The hash is taken before the finally block closes both streams. The method owns the
            // caller's input stream and always closes it here.
            return digest();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * get message hash digest of a string
     */
    @Override
    public String digest(String input) {
        if (!TextUtils.isEmpty(input)) {
            // getBytes() uses the platform default charset, so the hash depends on it.
            return digest(input.getBytes());
        }
        return null;
    }

    /**
     * get message hash digest of inputStream, copying it to the output stream
     * @param input input stream
     * @param output output stream
     */
    @Override
    public String digest(InputStream input, OutputStream output) {
        InputStream in = input;
        String result = null;
        try {
            byte[] buffer = new byte[1024];
            int length = -1;
            // The streams are closed only after a full read; after an IOException neither is
            // closed here.
            while (-1 != (length = in.read(buffer))) {
                update(buffer, 0, length);
                output.write(buffer, 0, length);
                output.flush();
            }
            // digest() also resets the shared state, ready for the next input.
            result = digest();
            output.close();
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * get message hash digest of inputStream
     * @param input inputStream
     */
    @Override
    public String digest(InputStream input) {
        String result = null;
        InputStream in = input;
        try {
            byte[] buffer = new byte[1024];
            int length = -1;
            while (-1 != (length = in.read(buffer))) {
                update(buffer, 0, length);
            }
            result = digest();
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 继续更新需要生成摘要的字节
     */
    @Override
    public void update(byte[] input) {
        // Adds to the running digest until digest() is called.
        messageDigest.update(input);
    }

    /**
     * 继续更新需要生成摘要的字节
     *
     * @param input  the array of bytes
     * @param offset offset in provided array
     * @param len    length after offset to include
     */
    @Override
    public void update(byte[] input, int offset, int len) {
        messageDigest.update(input, offset, len);
    }

    /**
     * 生成消息摘要
     */
    @Override
    public String digest() {
        // MessageDigest.digest() returns the hash and resets the digest. Upper-casing hex with
        // Locale.CHINA changes only the letters a to f.
        String result = ByteToHashCode.bytesToHexString(messageDigest.digest());
        return isToUpper ? result.toUpperCase(Locale.CHINA) : result;
    }

}
