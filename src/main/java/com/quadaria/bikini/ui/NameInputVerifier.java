/*
 * Accepts a text field's content only when it contains none of a fixed set of punctuation
 * characters, such as slash, colon, at sign, dot, hyphen or parentheses; letters, digits, spaces
 * and underscores pass.
 */
package com.quadaria.bikini.ui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class NameInputVerifier extends InputVerifier {

	public boolean verify(JComponent jComponent) {
		// The component must be a JTextField, or the cast throws ClassCastException; an empty
		// field passes.
		JTextField textField = (JTextField) jComponent;
		String value = textField.getText();

		// The chain is true on the first listed character found, and the ternary turns that into a
		// rejection.
		return			value.indexOf("<") > -1
						|| value.indexOf(">") > -1
						|| value.indexOf("#") > -1
						|| value.indexOf("%") > -1
						|| value.indexOf("\"") > -1
						|| value.indexOf("{") > -1
						|| value.indexOf("}") > -1
						|| value.indexOf("|") > -1
						|| value.indexOf("\\") > -1
						|| value.indexOf("^") > -1
						|| value.indexOf("[") > -1
						|| value.indexOf("]") > -1
						|| value.indexOf("`") > -1
						|| value.indexOf(";") > -1
						|| value.indexOf("/") > -1
						|| value.indexOf("?") > -1
						|| value.indexOf(":") > -1
						|| value.indexOf("@") > -1
						|| value.indexOf("&") > -1
						|| value.indexOf("=") > -1
						|| value.indexOf("+") > -1
						|| value.indexOf("$") > -1
						|| value.indexOf("-") > -1
						|| value.indexOf(".") > -1
						|| value.indexOf("!") > -1
						|| value.indexOf("(") > -1
						|| value.indexOf(")") > -1
						|| value.indexOf("*") > -1
			? false : true;
	}

}
