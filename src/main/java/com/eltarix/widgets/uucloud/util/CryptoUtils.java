/*
 * Produces hex-encoded message digests, resolving the encoded algorithm names with
 * FormatUtil.decode on each call. hexDigest returns null when the algorithm is unavailable, while
 * the other methods log through Logger2 and return an empty string.
 */
package com.eltarix.widgets.uucloud.util;

import com.wellevik.lib.util.HexCodec;
import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptoUtils
{
	public static String digestAlgorithm = "LREth+EXrA==";

	public static String hexDigest(String source)
	{
		MessageDigest digest;
		try
		{
			digest = java.security.MessageDigest.getInstance(FormatUtil
					.decode(digestAlgorithm));
			// getBytes() uses the platform default charset, whereas keyedHexDigest and
			// saltedDigest hash the UTF-8 bytes of their text.
			digest.update(source.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			// Each byte is masked to 0..255 and offset by 256 so it prints as three hex digits,
			// and then the leading 1 is dropped. For example, byte 0x0A gives 266, then "10a",
			// then "0a", so every byte yields two digits.
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(Integer.toString(
						(messageDigest[i] & 0xFF) + 256, 16).substring(1));
			return hexString.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static String latin1DigestAlgorithm = "LREth+I=";

	static public String keyedHexDigest(String source, String key)
	{
		String digest = "";
		try
		{
			// The key is hashed first, and the hex text of that hash is fed in ahead of the UTF-8
			// source bytes.
			byte saltBytes[] = unsaltedDigest(key).getBytes();

			MessageDigest sha = MessageDigest.getInstance(FormatUtil
					.decode(digestAlgorithm));
			sha.reset();
			sha.update(saltBytes);
			digest = HexCodec.encode(sha.digest(source.getBytes("UTF-8")));
		}
		catch (Exception e)
		{
			Logger2.error(e);
		}
		return digest;
	}

	static public String latin1Digest(String input)
	{
		String result = "";

		try
		{
			MessageDigest messageDigest = java.security.MessageDigest
					.getInstance(FormatUtil.decode(latin1DigestAlgorithm));

			// ISO-8859-1 encodes one byte per character, so input.length() equals the byte count
			// and the whole string is hashed.
			messageDigest.update(input.getBytes("iso-8859-1"), 0, input
					.length());

			byte hash[] = messageDigest.digest();

			result = HexCodec.encode(hash);

		}
		catch (Exception ex)
		{
			Logger2.error(ex);
		}
		return result;
	}

	static private String saltedDigest(String plaintext, String salt)
	{
		String digest = "";
		try
		{
			MessageDigest messageDigest = java.security.MessageDigest
					.getInstance(FormatUtil.decode(digestAlgorithm));
			messageDigest.reset();
			if (!salt.equals(""))
			{
				messageDigest.update(salt.getBytes());
			}
			digest = HexCodec.encode(messageDigest.digest(plaintext
					.getBytes("UTF-8")));
		}
		catch (Exception ex)
		{
			Logger2.error(ex);
		}
		return digest;
	}

	private static String unsaltedDigest(String plaintext)
	{
		return saltedDigest(plaintext, "");
	}
}
