package com.wellevik.lib.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

final public class NativeCrypto {

    /**
     * Encrypt data
     * @param key secret key
     * @param bytes data to be encrypted
     * @param offset length value written to the log
     * @return encrypted string
     * @throws java.security.InvalidAlgorithmParameterException
     * @throws java.security.InvalidKeyException
     * @throws java.security.NoSuchAlgorithmException
     * @throws javax.crypto.BadPaddingException
     * @throws javax.crypto.IllegalBlockSizeException
     * @throws javax.crypto.NoSuchPaddingException
     */
    public static String encryptB642(byte[] key, byte[] bytes, int offset)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // do encryption by AesCipher
        Logger.d(NativeCrypto.class, "NativeUtil::encryptB64() len = " + offset);
        // The offset parameter is only logged; encryption always covers the whole of bytes.
        return AesCipher.encrypt(bytes, key);
    }

    /**
     * Get fixed key used for decryption.
     * @return fixed key
     */
    public static byte[] getFixedKey2() {

        // A new 32-byte array is returned on every call, so a caller changing it does not affect
        // later calls.
        Logger.d(NativeCrypto.class, "NativeUtil::getFixedKey()");
        // replace with the real 32-byte key
        return new byte[32];
    }

    /**
     * Decode data
     * @param bytes data to be decoded
     * @return decoded byte array
     * @throws java.security.InvalidAlgorithmParameterException
     * @throws java.security.InvalidKeyException
     * @throws java.security.NoSuchAlgorithmException
     * @throws javax.crypto.BadPaddingException
     * @throws javax.crypto.IllegalBlockSizeException
     * @throws javax.crypto.NoSuchPaddingException
     */
    public static byte[] decrypt2(byte[] bytes)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // do decryption by AesCipher
        Logger.d(NativeCrypto.class, "NativeUtil::decrypt() len = " + bytes.length);

        // Decryption always uses getFixedKey2; a null bytes fails in the log line before AesCipher
        // is called.
        return AesCipher.decrypt(bytes, getFixedKey2());
    }
}
