/*
 * Encrypts and decrypts UTF-8 text with DES, using a key made from the UTF-8 bytes of the key
 * string. Ciphertext goes through the package's Base64 helper: encoded on output, decoded on
 * input. Exceptions inside the try blocks are printed and turned into an empty string.
 */
package com.calsalio.campus.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesEncryptUtils {

    /**
     * 加密，失败时返回空字符串
     */
    public static String desEncrypt(String key, String sSrc) {
        String baseString = "";
        try {
            byte[] bytes = key.getBytes("UTF-8");
            SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "DES");
            // The bare "DES" transformation uses the provider's default mode and padding, so both
            // sides must run on providers with the same defaults.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte cipherText[] = cipher.doFinal(sSrc.getBytes("UTF-8"));
            baseString = Base64.encode(cipherText);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return baseString;
    }

    /**
     * 解密，失败时返回空字符串
     */
    public static String desDecrypt(String key, String sSrc) {
        String deCrypto = "";
        // This runs outside the try block, so any exception from Base64.decode reaches the caller
        // instead of giving an empty string.
        byte[] baseDecode = Base64.decode(sSrc);
        try {
            byte[] bytes = key.getBytes("UTF-8");
            SecretKeySpec secretKeySpec = new SecretKeySpec(bytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            deCrypto = new String(cipher.doFinal(baseDecode), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deCrypto;
    }

}
