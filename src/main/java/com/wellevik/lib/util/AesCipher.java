/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, using the caller's
 * key and the one shared initialization vector in both directions. encrypt returns the ciphertext
 * as single-line Base64 text, but decrypt takes raw ciphertext bytes, so Base64 text must be
 * decoded before it is passed back. At verbose log level both methods also log each byte in hex.
 */
package com.wellevik.lib.util;

import android.util.Base64;
import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	
	/**
	 * Renders a byte as uppercase hex with a 0x prefix and a trailing space; %X treats a negative
	 * byte as unsigned, so -1 gives "0xFF ".
	 */
	private static String formatHexByte(byte b) {

		String s = "";

		s += String.format("0x%02X ", b);

		return s;
	}
	
	/**
	 * Both methods read this 16-byte vector, the AES block size that CBC requires; if it changes,
	 * the first block of earlier ciphertext no longer decrypts to its plaintext.
	 */
	private static byte[] iv = { 0x43, 0x6D, 0x22, (byte) 0x9A, 0x22, (byte) 0xF8,
			(byte) 0xCF, (byte) 0xFE, 0x15, 0x21, 0x0B, 0x38, 0x01,
			(byte) 0xA7, (byte) 0xFC, 0x0E };

	public static String encrypt(byte[] src, byte[] aes_key)
			throws InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {

		IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
		SecretKeySpec secretKeySpec = new SecretKeySpec(aes_key,
				"AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);

		byte[] vResult = cipher.doFinal(src);
		
		if (Logger.mLogLevel == Log.VERBOSE) {
			for (byte t: vResult)
				Logger.d(AesCipher.class, "Encode >>>" + formatHexByte(t));
			Logger.d(AesCipher.class, "Encode >>>" + Base64.encodeToString(vResult, Base64.NO_WRAP));
		}
		
		return Base64.encodeToString(vResult, Base64.NO_WRAP);
	}

	public static byte[] decrypt(byte[] src, byte[] aes_key)
			throws InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {

		byte[] init_vector = iv;
		IvParameterSpec ivParameterSpec = new IvParameterSpec(init_vector);
		SecretKeySpec secretKeySpec = new SecretKeySpec(aes_key,
				"AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
		
		if (Logger.mLogLevel == Log.VERBOSE) {
			int i=0;
			for (byte t:src){
				Logger.d(AesCipher.class, i++ + " : " + formatHexByte(t));
			}
		}
		
		return cipher.doFinal(src);
	}
}
