/*
 * Accepts only directories, for java.io listing calls such as File.listFiles that take a
 * FileFilter.
 */
package com.quadaria.bikini.io;

import java.io.File;
import java.io.FileFilter;

public class DirectoryFilter implements FileFilter {

  public DirectoryFilter() {
    super();
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.io.FileFilter#accept(java.io.File)
   */
  public boolean accept(File file) {
    return (file.isDirectory());
  }

}
