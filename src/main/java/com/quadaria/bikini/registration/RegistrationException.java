package com.quadaria.bikini.registration;

/**
 * RegistrationException class.
 * 
 */
public class RegistrationException extends Exception {

	public RegistrationException() {
		super();
	}

	/**
	 * Instantiates a new registration exception.
	 * 
	 * @param msg
	 *            the msg
	 */
	public RegistrationException(String msg) {
		// Checked; KeyGenerator.generateKey throws it with "Invalid Email Part" for input under
		// two characters.
		super(msg);
	}
}
