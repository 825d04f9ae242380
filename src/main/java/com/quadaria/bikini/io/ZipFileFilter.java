/*
 * Shows folders, and files whose lowercased names end in zip, in a Swing file chooser.
 */
package com.quadaria.bikini.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ZipFileFilter extends FileFilter {
	public static String description = "Zipped Archives (*.zip)";
	
	public ZipFileFilter() {
		super();
	}
  
  public boolean accept(File file) {
    if(file.isDirectory()) {
      return true;
    }
    
    String fileName = file.getName().toLowerCase();
    return fileName.endsWith("zip");
  }

  public String getDescription() {
    return description;
  }
  
  /**
   * Includes the dot, which accept does not require, for appending to names.
   */
  public static String getExtension() {
    return ".zip";
  }
    
}
