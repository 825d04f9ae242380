/*
 * Lets a Swing file chooser show folders for browsing, plus files whose lowercased names end in
 * eml.
 */
package com.quadaria.bikini.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class EmlFileFilter extends FileFilter {
  public static String description = "Mail Files (*.eml)";

  public EmlFileFilter() {
    super();
  }

  public boolean accept(File file) {
    if (file.isDirectory()) {
      return true;
    }

    String fileName = file.getName().toLowerCase();
    // Case is ignored, so "MAIL.EML" is accepted.
    return fileName.endsWith("eml");
  }

  public String getDescription() {
    return description;
  }

}
