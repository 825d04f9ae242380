/*
 * Builds a Swing HTML style sheet from the style.css resource under AppLauncher.CSS_PATH; the
 * second constructor loads those rules first and then links the given base sheet.
 */
package com.quadaria.bikini.ui;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import javax.swing.text.html.StyleSheet;

import com.quadaria.bikini.AppLauncher;

public class AppStyleSheet extends StyleSheet {

	private URL styleUrl;

	public AppStyleSheet() {
		loadStyles();
	}

	public AppStyleSheet(StyleSheet base) {
		this();
		addStyleSheet(base);
	}

	private void loadStyles() {
		try {
			styleUrl = this.getClass().getResource(
					new StringBuffer().append(AppLauncher.CSS_PATH).append("style.css").toString());
			// The resource URL is passed as the reference for relative URLs inside the CSS; read
			// failures are only printed, leaving whatever rules were parsed.
			loadRules(new BufferedReader(new InputStreamReader(styleUrl.openStream())), styleUrl);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
