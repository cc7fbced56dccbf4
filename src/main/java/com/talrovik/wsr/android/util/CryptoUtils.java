/*
 * Hashes strings to SHA-1 hex, and encrypts or decrypts strings with AES. Both directions use the
 * same key: the hex key from AppConfig, decoded and then cut down by compactKey. encrypt returns
 * hex text that decrypt turns back into the original string, with UTF-8 on both sides. For null or
 * empty input, encrypt and decrypt return ""; any other failure is logged and gives null. sha1Hex
 * gives "" on failure.
 */
package com.talrovik.wsr.android.util;

import android.util.Log;

import com.talrovik.wsr.android.AppConfig;
import com.talrovik.wsr.android.hex.Hex;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

	/**
	 * Creates SHA1 hash in hexadecimal string
	 */
	public static String sha1Hex(String message) {
		String sha1 = "";
		try {
			MessageDigest crypt = MessageDigest.getInstance("SHA-1");
			crypt.reset();
			crypt.update(message.getBytes("UTF-8"));
			// A SHA-1 digest is 20 bytes, so the result is 40 hex characters.
			sha1 = toHex(crypt.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sha1;
	}

	private static String toHex(byte[] bytes) {
		Formatter formatter = new Formatter();
		for (byte b : bytes) {
			// %02x prints a byte unsigned with two digits: (byte) -1 gives "ff" and (byte) 10
			// gives "0a".
			formatter.format("%02x", b);
		}
		String result = formatter.toString();
		formatter.close();
		return result;
	}

	/**
	 * Encrypts the value with AES and returns it hex encoded
	 */
	public static String encrypt(String value) {
		String out = null;
		if (value == null || value.length() == 0) {
			return "";
		}
		try {
			String base = AppConfig.getCryptoKey();
			// The decoded key is compacted to 24 bytes, which is a valid AES key length (AES-192).
			byte[] baseKey = compactKey(Hex.decodeString(base));
			Cipher aesEncryptionCipher = Cipher.getInstance("AES");
			aesEncryptionCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(baseKey, "AES"));
			byte[] encryptedBytes = aesEncryptionCipher.doFinal(value.getBytes("UTF-8"));
			out = new String(Hex.encode(encryptedBytes), "UTF-8");

		} catch (Exception e) {
			Log.e("Crypt", "", e);
		}
		return out;
	}

	/**
	 * Decrypts a hex encoded value made by encrypt
	 */
	public static String decrypt(String value) {
		String out = null;
		if (value == null || value.length() == 0) {
			return "";
		}
		try {
			String base = AppConfig.getCryptoKey();
			byte[] baseKey = compactKey(Hex.decodeString(base));
			Cipher aesDecryptionCipher = Cipher.getInstance("AES");
			aesDecryptionCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(baseKey, "AES"));
			// Reverses encrypt: the hex text is decoded to cipher bytes before decrypting.
			byte[] decodedBytes = aesDecryptionCipher.doFinal(Hex.decode(value.getBytes("UTF-8")));
			out = new String(decodedBytes, "UTF-8");

		} catch (Exception e) {
			Log.e("Crypt", "", e);
		}
		return out;
	}

	/**
	 * Compacts the incoming byte array to a 24 byte key by skipping the bytes
	 * at positions 0, 1, 19 to 22, 30 and 31.
	 */
	public static byte[] compactKey(byte[] key) {
		// Expects a 32-byte key: skipping its 8 listed positions leaves exactly 24 bytes. A
		// shorter input leaves the trailing slots at 0. An input of more than 32 bytes runs past
		// index 23 and throws ArrayIndexOutOfBoundsException.
		byte[] compactedKey = new byte[24];
		int index = 0;
		for (int i = 0; i < key.length; i++)
			switch (i) {
			case 0:
			case 1:
			case 19:
			case 20:
			case 21:
			case 22:
			case 30:
			case 31:
				break;
			default:
				compactedKey[index++] = key[i];
			}
		return compactedKey;
	}
}
