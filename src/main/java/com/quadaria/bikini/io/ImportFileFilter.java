/*
 * Filter for a file chooser that shows every directory, so the user can browse, and only files
 * whose names end in the default extension.
 */
package com.quadaria.bikini.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ImportFileFilter extends FileFilter {
  public static String description = "Offensive Content Lists (*"
      + FileExtensions.getDefaultExtension() + ")";

  public ImportFileFilter() {
    super();
  }

  public boolean accept(File file) {
    if (file.isDirectory()) {
      return true;
    }

    // Lower-casing the name first lets "LIST.XML" match ".xml".
    String fileName = file.getName().toLowerCase();
    return fileName.endsWith(FileExtensions.getDefaultExtension());
  }

  public String getDescription() {
    return description;
  }

}
