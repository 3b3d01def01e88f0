/*
 * Holds AES string helpers and hex conversion between byte arrays and lowercase strings. encrypt
 * and decrypt share a key built from encryptedKey through FormatUtil.decode. They carry ciphertext
 * as hex by way of bytesToHex and hexToBytes. encryptWithPassword instead derives its key from an
 * id and returns Base64.
 */
package com.eltarix.widgets.uucloud.util;

import android.text.TextUtils;
import android.util.Base64;

import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

	public static String encryptedKey = "FS0z37BO9Y4BjjhnMn+erw==";

	public CryptoUtil() {

	}

	/*
	 * ID와 패스워드를 같이 암호화할때
	 */
	public static String encryptWithPassword(String id, String password) {
		// The result stays null for an empty id or password, and on any exception.
		String retStr = null;

		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(password)) {
			try {
				int paddingSize = 16;
				MessageDigest passHash = MessageDigest.getInstance("MD5");
				// The MD5 digest is 16 bytes, which gives an AES-128 key.
				passHash.update(id.getBytes(), 0, id.length());

				byte[] digest = passHash.digest();
				SecretKeySpec skeySpec = new SecretKeySpec(digest, "AES");
				Cipher cipher = Cipher.getInstance("AES", "BC");
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

				byte[] tmp = password.getBytes();

				// The password is zero-filled to one 16-byte block. A password longer than 16
				// bytes overruns buf, and the exception leaves the result null.
				byte[] buf = new byte[paddingSize];

				for (int i = 0; i < tmp.length; i++) {
					buf[i] = tmp[i];
				}

				byte[] encryptedStr = cipher.doFinal(buf);

				// Only the first 16 bytes of the cipher output are kept.
				for (int i = 0; i < buf.length; i++) {
					buf[i] = encryptedStr[i];
				}

				// Base64.DEFAULT ends the string with a line break.
				retStr = Base64.encodeToString(buf, Base64.DEFAULT);
			} catch (Exception e) {
				Logger2.error(e);
			}
		}

		return retStr;
	}

	public static String bytesToHex(byte[] src) {
		if (src == null || src.length == 0)
			return null;

		StringBuffer stringBuffer = new StringBuffer(src.length * 2);

		for (int i = 0; i < src.length; i++) {
			// The prefixed "0" pads single digits. For example, 0x0A gives "00a" and the last two
			// characters are "0a", while 0xFF gives "0ff" and then "ff".
			String hexa = "0" + Integer.toHexString(0xFF & src[i]);
			stringBuffer.append(hexa.substring(hexa.length() - 2));
		}

		return stringBuffer.toString();
	}

	public static byte[] hexToBytes(String src) {
		if (src == null || src.length() == 0) {
			return null;
		}

		// An odd length drops the last character, so "0aff1" gives {0x0A, (byte)0xFF}.
		byte[] hexas = new byte[src.length() / 2];

		for (int i = 0; i < hexas.length; i++) {
			hexas[i] = (byte) Integer.parseInt(src.substring(2 * i, 2 * i + 2), 16);
		}

		return hexas;
	}

	/*
	 * AES 암호화 메소드
	 */
	public static String encrypt(String plain) {
		// Empty input returns null, but a failure returns "", so callers see two different
		// results.
		String retStr = null;

		if (TextUtils.isEmpty(plain)) {
			return null;
		}

		try {
			SecretKeySpec skeySpec = new SecretKeySpec(FormatUtil.decode(encryptedKey).getBytes(), "AES");

			Cipher cipher = Cipher.getInstance("AES");

			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			retStr = bytesToHex(cipher.doFinal(plain.getBytes()));
		} catch (Exception e) {
			Logger2.error(e);
			retStr = "";
		}

		return retStr;
	}

	/*
	 * AES 복호화 메소드
	 */
	public static String decrypt(String em) {
		String retStr = null;

		if (TextUtils.isEmpty(em)) {
			return null;
		}

		try {
			SecretKeySpec skeySpec = new SecretKeySpec(FormatUtil.decode(encryptedKey).getBytes(), "AES");

			Cipher cipher = Cipher.getInstance("AES");

			cipher.init(Cipher.DECRYPT_MODE, skeySpec);

			// Input that is not valid hex, or was not made with this key, ends in the catch block
			// and returns null.
			retStr = new String(cipher.doFinal(hexToBytes(em)));
		} catch (Exception e) {
			Logger2.error(e);
		}

		return retStr;
	}
}
