package com.mitavex.tv.utilsapp;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a random 16-byte IV sent in front of the ciphertext.
 */
public class Cryptos {

    private static final String AES = "AES";
    private static final String AES_CBC = "AES/CBC/PKCS5Padding";
    private static final int IV_SIZE = 16;

    /**
     * @return IV followed by the ciphertext
     * @throws RuntimeException when the key or cipher is unusable
     */
    public static byte[] aesEncrypt(byte[] input, byte[] key) {
        try {
            byte[] iv = new byte[IV_SIZE];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(AES_CBC);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, AES), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(input);
            byte[] out = new byte[IV_SIZE + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_SIZE);
            System.arraycopy(encrypted, 0, out, IV_SIZE, encrypted.length);
            return out;
        } catch (Exception e) {
            throw new RuntimeException("aesEncrypt failed", e);
        }
    }

    /**
     * @param input IV followed by the ciphertext
     * @return the plain text as UTF-8
     * @throws RuntimeException when the input is too short, or the key or data is wrong
     */
    public static String aesDecrypt(byte[] input, byte[] key) {
        try {
            if (input == null || input.length < IV_SIZE) {
                throw new IllegalArgumentException("input shorter than the IV");
            }
            byte[] iv = Arrays.copyOfRange(input, 0, IV_SIZE);
            Cipher cipher = Cipher.getInstance(AES_CBC);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, AES), new IvParameterSpec(iv));
            byte[] plain = cipher.doFinal(input, IV_SIZE, input.length - IV_SIZE);
            return new String(plain, Charset.forName("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException("aesDecrypt failed", e);
        }
    }
}
