package com.quadaria.bikini.registration;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The Class KeyGenerator.
 * 
 */
public class KeyGenerator {
	private static KeyGenerator instance = null;
	private static MessageDigest md = null;

	
	/**
	 * Instantiates a new KeyGenerator.
	 * 
	 */
	private KeyGenerator() {
		try {
			// If MD5 is unavailable, md stays null and generateKey returns null.
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException nsae) {
		}
	}

	/**
	 * Gets the single instance of KeyGenerator.
	 * 
	 * @return single instance of KeyGenerator
	 */
	public static KeyGenerator getInstance() {
		if (instance == null) {
			instance = new KeyGenerator();
		}
		return instance;
	}

	/**
	 * Prepare input.
	 * 
	 * @param ls
	 *            the ls
	 * @return the string
	 */
	protected String prepareInput(String ls) {
		// Inputs shorter than two characters are rejected; otherwise "1" is prefixed, so "ab"
		// becomes "1ab".
		if (ls.length() < 2) {
			return null;
		}
		StringBuffer sb = new StringBuffer("1");
		sb.append(ls);
		return sb.toString();
	}


	/**
	 * Generate key.
	 * 
	 * @param inString
	 *            the in string
	 * @return the string
	 * @throws RegistrationException
	 *             the registration exception
	 */
	public String generateKey(String inString) throws RegistrationException {
		byte[] digest = null;
		if (md != null) {
			String inputString = prepareInput(inString);
			if (inputString == null) {
				throw new RegistrationException("Invalid Email Part");
			}
			// getBytes uses the platform default charset, so non-ASCII input may produce different
			// keys on different platforms.
			digest = md.digest(inputString.getBytes());

			StringBuffer sb = new StringBuffer();

			// Each byte is made positive (-128 becomes 128) and appended in decimal. If that code
			// is a letter, its upper-case form comes first, e.g. byte -65 gives "A65" and byte 7
			// gives "7".
			for (int i = 0; i < digest.length; i++) {
				Byte b = new Byte(digest[i]);
				int n = b.intValue();
				if (n < 0) {
					n = n * -1;
				}
				if (Character.isLetter((char)n)) {
					sb.append(Character.toUpperCase((char)n));
				}
				Integer numVal = new Integer(n);
				sb.append(numVal);
			}
			return formatKey(sb);
		}
		return null;
	}

	/**
	 * Format key.
	 * 
	 * @param sb the sb
	 * @return the string
	 */
	private String formatKey(StringBuffer sb) {
		// Needs at least 20 characters in sb, or substring throws. Output is five groups of four
		// separated by hyphens, 24 characters in all.
		StringBuffer keyBuf = new StringBuffer(21);
		for (int i = 0; i < 4; i++) {
			keyBuf.append(sb.substring(i, i + 1));
		}
		keyBuf.append("-");

		for (int i = 4; i < 8; i++) {
			keyBuf.append(sb.substring(i, i + 1));
		}
		keyBuf.append("-");

		for (int i = 8; i < 12; i++) {
			keyBuf.append(sb.substring(i, i + 1));
		}
		keyBuf.append("-");

		for (int i = 12; i < 16; i++) {
			keyBuf.append(sb.substring(i, i + 1));
		}
		keyBuf.append("-");

		for (int i = 16; i < 20; i++) {
			keyBuf.append(sb.substring(i, i + 1));
		}

		return keyBuf.toString();
	}
}
