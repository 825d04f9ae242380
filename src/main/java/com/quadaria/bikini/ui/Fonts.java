/*
 * Holds one shared set of AWT fonts in the Dialog and Courier New faces, at 12 to 16 points, and
 * hands the same instance to every caller through static getters. Several getters share one font:
 * getDefaultFont, getPlainFont and getLabelFont all return defaultFont. The class also keeps a
 * single application-wide string that any caller can set and read.
 */
package com.quadaria.bikini.ui;

import java.awt.Font;

/**
 * Defines and retrieves application-wide fonts.  All members are static; the class is not instantiable.
 */
public class Fonts {
    
    private static Font defaultFont = new Font("Dialog", Font.PLAIN, 12);
    private static Font italicFont = new Font("Dialog", Font.ITALIC, 12);
    private static Font plainFont = new Font("Dialog", Font.PLAIN, 12);
    private static Font monoFont = new Font("Courier New", Font.PLAIN, 12);
    private static Font monoHeadingFont = new Font("Courier New", Font.BOLD, 14);
    private static Font labelFont = new Font("Dialog", Font.PLAIN, 12);
    private static Font monoSmallFont = new Font("Courier New", Font.PLAIN, 12);
    private static Font boldFont = new Font("Dialog", Font.BOLD, 12);
    private static Font headingFont = new Font("Dialog", Font.BOLD, 16);
    private static Font boldLabelFont = new Font("Dialog", Font.BOLD, 12);
    private static Font buttonFont = new Font("Dialog", Font.PLAIN, 12);
    private static Font titleFont = new Font("Dialog", Font.BOLD, 16);
    /**
     * Starts null and stays null until setCurrentValue is called. There is one value for the whole
     * application, not one per window.
     */
    private static String currentValue = null;
    
    
    // the ctor
    
    private Fonts() {};
    
    
    // public methods
    
    public static void setCurrentValue(String s) {
        currentValue = s;
    }
    
    public static String getCurrentValue() {
        return currentValue;
    }

    public static Font getDefaultFont() {
        return defaultFont;
    }

    public static Font getPlainFont() {
        // Returns defaultFont, the same instance that getDefaultFont gives.
        return defaultFont;
    }

    public static Font getLabelFont() {
        // Returns defaultFont, so the labels, checkbox and buttons that the panels style with this
        // getter use the default font.
        return defaultFont;
    }

    public static Font getItalicFont() {
        return italicFont;
    }

    public static Font getDescriptionFont() {
        // Returns labelFont. No other getter exposes that field.
        return labelFont;
    }

    public static Font getSmallPlainFont() {
        // Returns plainFont. No other getter exposes that field.
        return plainFont;
    }

    public static Font getMonoFont() {
        return monoFont;
    }

    public static Font getMonoHeadingFont() {
        return monoHeadingFont;
    }

    public static Font getMonoSmallFont() {
        return monoSmallFont;
    }

    public static Font getBoldFont() {
        return boldFont;
    }
    
    public static Font getBoldLabelFont() {
        return boldLabelFont;
    }

    public static Font getButtonFont() {
        return buttonFont;
    }

    public static Font getHeadingFont() {
        return headingFont;
    }

    public static Font getTitleFont() {
        return titleFont;
    }
    
}
