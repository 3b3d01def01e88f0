/*
 * Encrypts strings to single-line Base64 and back, using a cipher and key algorithm named in
 * CharTables, a key cut or padded to 16 bytes, and a fixed IV. decrypt reverses encrypt only when
 * it is given the same key string.
 */
package com.kt.SimpleLogin.simplelogin_lib;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 문자열 암복호화 (키는 16 byte 로 맞추어 사용)
 */
class StringCipher {

    /**
     * Shared by encrypt and decrypt, so both sides build the same IvParameterSpec without storing
     * an IV alongside the ciphertext.
     */
    static byte[] iv = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * 암호화
     */
    static String encrypt(String value, String key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        byte[] padded_key = padKey(key.getBytes());

        byte[] clean = value.getBytes(StringDecoder.decodeDefault(CharTables.charTable108));

        // Encrypt
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec keyspec = new SecretKeySpec(padded_key, StringDecoder.decodeAlt(CharTables.charTable33));
        Cipher cipher = Cipher.getInstance(StringDecoder.decodeAlt(CharTables.charTable34));
        cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivSpec);
        byte[] encrypted = cipher.doFinal(clean);

        // NO_WRAP keeps the Base64 output on one line, with no line breaks.
        String encryptedString = Base64.encodeToString(encrypted, Base64.NO_WRAP);

        return encryptedString;

    }

    private static byte[] padKey(byte[] key) {
        // Copies at most the first 16 key bytes, so a 5-byte key fills indexes 0 to 4 and leaves 5
        // to 15 zero, and a key longer than 16 bytes loses its tail.
        byte[] padded_key = new byte[16];
        System.arraycopy(key, 0, padded_key, 0, Math.min(key.length, 16));

        return padded_key;
    }

    /**
     * 복호화
     */
    static String decrypt(String value, String key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        byte[] padded_key = padKey(key.getBytes());

        byte[] clean = Base64.decode(value, 0);

        // Decrypt
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec keyspec = new SecretKeySpec(padded_key, StringDecoder.decodeAlt(CharTables.charTable33));

        Cipher cipher = Cipher.getInstance(StringDecoder.decodeAlt(CharTables.charTable34));
        cipher.init(Cipher.DECRYPT_MODE, keyspec, ivSpec);
        byte[] decrypted = cipher.doFinal(clean);

        // Decodes with the same charset that encrypt used for the plaintext bytes, so the original
        // string comes back.
        String newString = new String(decrypted, StringDecoder.decodeDefault(CharTables.charTable108));

        return newString;

    }
}
