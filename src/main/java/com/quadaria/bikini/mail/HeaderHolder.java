/*
 * Serializable type whose implementations supply a string identifier through getId.
 */
package com.quadaria.bikini.mail;

import java.io.Serializable;

public interface HeaderHolder extends Serializable {
	String getId();
}
