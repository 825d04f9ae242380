/*
 * Keeps application settings as key/value pairs in a properties file inside a ".cabana" folder
 * under the user's home directory, and maps message status strings to display colors and fonts.
 * All state is static: one Properties set and one File. Both are fixed when the class loads, and
 * the folder is created at that moment if it is absent. Callers run loadProperties before reading
 * stored values, change values with setProperty, and call saveProperties to write the whole set
 * back. Read and write failures are swallowed, so a missing file on first run simply leaves the
 * set empty.
 */
package com.quadaria.bikini;

import com.quadaria.bikini.ui.Fonts;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class AppSettings {
    
    /**
     * Evaluated once during class initialisation, which calls getDataDirectory and so creates the
     * data folder before any static method of this class runs.
     */
    protected static File propertiesFile = new File(getDataDirectory()+File.separator+"cabana.properties");
    protected static Properties properties = new Properties();
    
    
    protected AppSettings(){}
    
    
    public static String getDataDirectory(){
    	
        String home = System.getProperties().getProperty("user.home"); 
        
        String dataDir = home+File.separator+".cabana";
        File dir = new File(dataDir);
        // mkdir creates only the last folder level, so the home directory must already exist.
        if (!dir.exists()){
            dir.mkdir();
        }
        
        return dataDir+File.separator;
    }
    
    
    public static File getPropertiesFile(){
        return propertiesFile;
    }
    
    
    public static void loadProperties(){
        try {
            // Loading adds entries to the current set, so keys set in memory but absent from the
            // file are kept.
            properties.load(new FileInputStream(propertiesFile));
        } catch (IOException e){
            // Couldn't read properties from file.
        }
    }
    
    
    public static String getProperty(String name){
        return properties.getProperty(name);
    }
    
    
    public static void setProperty(String name, String value){
        properties.setProperty(name, value);
    }
    
    
    public static void saveProperties(){
        try {
            // Writes every key in the set; with a null comment, Properties.store adds only its own
            // timestamp line as a header.
            properties.store(new FileOutputStream(propertiesFile), null);
        } catch (IOException e){
            // Couldn't write properties to file.
        }    
    }
    
    
    /**
     * A null status makes status.equals throw, and the catch leaves the result null. "sent",
     * "not-sent" and any unrecognised status get the same color as "read".
     */
    public static Color getStatusColor(String status) {
        Color statusColor = null;
        try {
            if (status.equals("delete")) {
                statusColor = AppConstants.COLOR_RED;
            } else if (status.equals("read")) {
                statusColor = AppConstants.COLOR_WHITE_ALT;
            } else if (status.equals("unread")) {
                statusColor = AppConstants.COLOR_LIGHT_GRAY;
            } else if (status.equals("download")) {
                statusColor = AppConstants.COLOR_GREEN;
            } else if (status.equals("leave")) {
                statusColor = AppConstants.COLOR_YELLOW;
            } else if (status.equals("restore")) {
                statusColor = AppConstants.COLOR_SELECTED;
            } else if (status.equals("bounce")) {
                statusColor = AppConstants.COLOR_HEADER_BLUE;
            } else if (status.equals("not-sent") || status.equals("sent")) {
                statusColor = AppConstants.COLOR_WHITE_ALT;
            } else {
                statusColor = AppConstants.COLOR_WHITE_ALT;
            }
        } catch (java.lang.NullPointerException e){
        }
        return statusColor;
    }
    
    
    /**
     * Gets an appropriate Fonts Font object for a given message status.
     */
    public static Font getStatusFont(String status){
        // Comparing from the literal side lets a null status fall through to the default font
        // instead of throwing.
        if ("unread".equals(status)){
            return Fonts.getBoldLabelFont();
        } else if ("read".equals(status)){
            return Fonts.getButtonFont();
        } else if ("not-sent".equals(status)){
            return Fonts.getBoldLabelFont();
        } else if ("sent".equals(status)){
            return Fonts.getButtonFont();
        } else {
            // Default font option for any other status.
            return Fonts.getSmallPlainFont();    
        }
    }

}
