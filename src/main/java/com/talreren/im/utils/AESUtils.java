/*
 * AES in CBC mode with PKCS5 padding, using a caller-supplied key and a fixed IV literal. Both are
 * zero-padded through padToBlockSize. Both methods return null on any failure, so the same key
 * must be passed to encrypt and to decrypt.
 */
package com.talreren.im.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    public static boolean encryptEnabled = true;
    public static boolean decryptEnabled = true;

    public static String cachedKey;

    /**
     * AES加密
     *
     * @param content 待加密内容
     * @param key     密钥
     * @return 加密数据
     */
    public static byte[] encrypt(String content, String key) {
        byte[] encryptedText = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            int blockSize = cipher.getBlockSize();
            // The key bytes are zero-padded to a 16-byte multiple. A 16-byte key stays AES-128, a
            // 20-byte key becomes 32 bytes (AES-256), and a 40-byte key becomes 48 bytes, which
            // init rejects, so the method returns null.
            SecretKeySpec secretKeySpec = new SecretKeySpec(padToBlockSize(key, blockSize), "AES");
            // Both methods use the same IV literal, which lets ciphertext from encrypt be
            // decrypted with the same key.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(padToBlockSize("9greqde7banhkxfv", blockSize));
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            // The content is zero-padded before PKCS5 adds its own padding. A 5-byte "hello"
            // becomes 16 bytes and yields 32 bytes of ciphertext. Decrypting returns the 16 padded
            // bytes, including their trailing zeros.
            encryptedText = cipher.doFinal(padToBlockSize(content, blockSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedText;
    }

    /**
     * AES解密
     *
     * @param encryptedContent 加密数据
     * @param key              密钥
     * @return 解密数据
     */
    public static byte[] decrypt(byte[] encryptedContent, String key) {
        byte[] decryptedText = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            int blockSize = cipher.getBlockSize();
            SecretKeySpec secretKeySpec = new SecretKeySpec(padToBlockSize(key, blockSize), "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(padToBlockSize("9greqde7banhkxfv", blockSize));
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            // A wrong key or damaged input usually fails the padding check, which is caught here
            // and returns null.
            decryptedText = cipher.doFinal(encryptedContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptedText;
    }

    // Zero-pads the bytes of value up to a multiple of blockSize
    public static byte[] padToBlockSize(String value, int blockSize) {
        byte[] result = null;
        // getBytes uses the platform default charset, so non-ASCII text can give different lengths
        // on different platforms. A null value throws, and encrypt and decrypt catch that and
        // return null.
        byte[] values = value.getBytes();
        int length = values.length;
        // Example with blockSize 16: 20 bytes gives overhang 4, so the result is 20 + 12 = 32
        // bytes. 32 bytes gives overhang 0 and stays 32. An empty string gives an empty array.
        int overhang = values.length % blockSize;
        if (overhang == 0) {
            result = new byte[length];
        } else {
            result = new byte[length + (blockSize - overhang)];
        }
        System.arraycopy(values, 0, result, 0, values.length);
        return result;
    }
}
