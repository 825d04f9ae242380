/*
 * Lets a Swing file chooser show folders for browsing, plus files whose lowercased names end in
 * csv.
 */
package com.quadaria.bikini.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class CsvFileFilter extends FileFilter {
	public static String description = "Text File (Comma Separated Values)";
	
	public CsvFileFilter() {
		super();
	}
  
  public boolean accept(File file) {
    if(file.isDirectory()) {
      return true;
    }
    
    String fileName = file.getName().toLowerCase();
    // No dot is required, so a name such as "datacsv" also passes.
    return fileName.endsWith("csv");
  }

  public String getDescription() {
    return description;
  }
    
}
